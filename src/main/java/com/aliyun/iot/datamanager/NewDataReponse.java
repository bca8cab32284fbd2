/*
 * Base for responses that DataManager can cache, with the key under which local storage saved the
 * object; it is Serializable through its parent.
 */
package com.aliyun.iot.datamanager;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class NewDataReponse extends BaseApiResponse {
    private String dataStoreKey;

    public String getDataStoreKey() {
        return dataStoreKey;
    }

    public void setDataStoreKey(String dataStoreKey) {
        this.dataStoreKey = dataStoreKey;
    }
}
