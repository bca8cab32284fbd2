package com.aliyun.alink.linksdk.logextra.bean;

/**
 * The cloud's answer to "init device file store": where and with which signed policy a device
 * log file is uploaded.
 */
public class InitDeviceFileStoreApi {

    public static class Reponse {
        private String fileStoreId;
        private String accessKey;
        private String dir;
        private String host;
        private String policy;
        private String signature;
        private String expire;

        public String getFileStoreId() { return fileStoreId; }
        public void setFileStoreId(String fileStoreId) { this.fileStoreId = fileStoreId; }
        public String getAccessKey() { return accessKey; }
        public void setAccessKey(String accessKey) { this.accessKey = accessKey; }
        public String getDir() { return dir; }
        public void setDir(String dir) { this.dir = dir; }
        public String getHost() { return host; }
        public void setHost(String host) { this.host = host; }
        public String getPolicy() { return policy; }
        public void setPolicy(String policy) { this.policy = policy; }
        public String getSignature() { return signature; }
        public void setSignature(String signature) { this.signature = signature; }
        public String getExpire() { return expire; }
        public void setExpire(String expire) { this.expire = expire; }
    }
}
