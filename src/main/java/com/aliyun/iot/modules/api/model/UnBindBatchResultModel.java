/*
 * Carries the reply to a batch unbind request: a list of per-device failures and a list of mesh
 * node records, on top of the fields inherited from BaseApiResponse. Both lists are stored and
 * returned as given references and are null until set. The two nested bean classes are static, so
 * they can be created without an enclosing result instance.
 */
package com.aliyun.iot.modules.api.model;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

public class UnBindBatchResultModel extends BaseApiResponse{

    /**
     * Null when never set; getFailedList returns this same reference, not a copy.
     */
    public List<failedListBean> failedList;

    public List<MeshNodeInfoListBean> meshNodeInfoList;

    public List<failedListBean> getFailedList() {
        return failedList;
    }

    public List<MeshNodeInfoListBean> getMeshNodeInfoList() {
        return meshNodeInfoList;
    }

    public void setFailedList(List<failedListBean> failedList) {
        this.failedList = failedList;
    }

    public void setMeshNodeInfoList(List<MeshNodeInfoListBean> meshNodeInfoList) {
        this.meshNodeInfoList = meshNodeInfoList;
    }

    /**
     * One failed entry: a numeric code, a message and a data string. It has only getters, so it is
     * filled by writing the public fields.
     */
    public static class failedListBean {

        public int code;
        public String message;
        public String data;
        public int getCode() {
            return code;
        }

        // data carries the iotId of the device that failed
        public String getIotId() {
            return data;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * One mesh node record from the reply. It holds the unicast address, product and network key
     * index, retry count, acknowledgement flag, MAC and device key, each exposed by a plain getter
     * and setter.
     */
    public static class MeshNodeInfoListBean {

        public int primaryUnicastAddress;
        public int pid;
        public String subDeviceId;
        /**
         * Read through isUnAcknowledged; false until set.
         */
        public boolean unAcknowledged;
        public int retryCount;
        public int netKeyIndex;
        public String mac;
        public String deviceKey;
        public String productKey;

        public String getDeviceKey() {
            return deviceKey;
        }

        public String getMac() {
            return mac;
        }

        public int getNetKeyIndex() {
            return netKeyIndex;
        }

        public int getPid() {
            return pid;
        }

        public int getPrimaryUnicastAddress() {
            return primaryUnicastAddress;
        }

        public String getProductKey() {
            return productKey;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public String getSubDeviceId() {
            return subDeviceId;
        }

        public boolean isUnAcknowledged() {
            return unAcknowledged;
        }

        public void setDeviceKey(String deviceKey) {
            this.deviceKey = deviceKey;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setNetKeyIndex(int netKeyIndex) {
            this.netKeyIndex = netKeyIndex;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setPrimaryUnicastAddress(int primaryUnicastAddress) {
            this.primaryUnicastAddress = primaryUnicastAddress;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public void setSubDeviceId(String subDeviceId) {
            this.subDeviceId = subDeviceId;
        }

        public void setUnAcknowledged(boolean unAcknowledged) {
            this.unAcknowledged = unAcknowledged;
        }
    }

}
