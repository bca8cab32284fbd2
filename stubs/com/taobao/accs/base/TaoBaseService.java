// Stand-in for ACCS's TaoBaseService: here only its ConnectInfo (the state of the push
// connection).
package com.taobao.accs.base;

public abstract class TaoBaseService {
    public static class ConnectInfo {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public boolean connected;
        public int errorCode;
        public String errordetail;

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost) {
            this.host = host;
            this.isInapp = isInapp;
            this.isCenterHost = isCenterHost;
        }

        @Override
        public String toString() {
            return "ConnectInfo{host='" + host + "', isInapp=" + isInapp + ", isCenterHost=" + isCenterHost
                    + ", connected=" + connected + ", errorCode=" + errorCode + ", errorDetail='" + errordetail + "'}";
        }
    }
}
