/*
 * Every field starts null and is only set through the setters, so a caller should check each value
 * before building the upload form from it.
 */
package com.aliyun.alink.linksdk.logextra.bean;

/**
 * Answer of living/device/file/create: where and with which form fields a device's log file is
 * posted (host, dir as the object key, policy, access key, signature) and the file store id that
 * the status update names.
 */
public class InitDeviceFileStoreApi {

    /**
     * A getter and setter pair for most fields makes it a bean whose properties bean-style JSON
     * binding can fill by name.
     */
    public static class Reponse {
        private String fileStoreId;
        private String accessKey;
        private String dir;
        private String expire;
        private String host;
        private String signature;
        private String policy;

        public String getFileStoreId() {
            return fileStoreId;
        }

        public void setFileStoreId(String fileStoreId) {
            this.fileStoreId = fileStoreId;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getPolicy() {
            return policy;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }
    }
}
