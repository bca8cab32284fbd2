/*
 * Holds the reply to a device deletion: a boolean model plus an optional Extensions block with a
 * network key index, a device key and a primary unicast address, read through plain getters and
 * setters.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IotDeleteDeviceRespData extends BaseDataBean implements IMTOPDataObject {

    /**
     * A primitive field, so it stays false whenever it is never set.
     */
    private boolean model;

    public boolean getModel() {
        return model;
    }

    public void setModel(boolean model) {
        this.model = model;
    }

    /**
     * The fields are public and also have accessors. The two ints stay 0 and deviceKey stays null
     * until set.
     */
    public static class Extensions {
        public int netKeyIndex;
        public String deviceKey;
        public int primaryUnicastAddress;

        public int getNetKeyIndex() {
            return netKeyIndex;
        }

        public void setNetKeyIndex(int netKeyIndex) {
            this.netKeyIndex = netKeyIndex;
        }

        public String getDeviceKey() {
            return deviceKey;
        }

        public void setDeviceKey(String deviceKey) {
            this.deviceKey = deviceKey;
        }

        public int getPrimaryUnicastAddress() {
            return primaryUnicastAddress;
        }

        public void setPrimaryUnicastAddress(int primaryUnicastAddress) {
            this.primaryUnicastAddress = primaryUnicastAddress;
        }
    }

    /**
     * Stays null unless set, so callers must check it before reading the nested values.
     */
    private Extensions extensions;

    public Extensions getExtensions() {
        return extensions;
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }
}
