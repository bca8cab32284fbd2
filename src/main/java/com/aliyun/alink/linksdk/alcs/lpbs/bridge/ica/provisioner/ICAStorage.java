/*
 * Keeps an access key and token per id, and returns them later as auth parameters for that id.
 */
package com.aliyun.alink.linksdk.alcs.lpbs.bridge.ica.provisioner;

import com.aliyun.alink.linksdk.alcs.data.ica.ICAAuthParams;

public interface ICAStorage {
    void saveAccessInfo(String id, String accessKey, String accessToken);

    ICAAuthParams getAccessInfo(String id);
}
