/*
 * Keeps one shared statistics sink whose calls pass through a null-checking Proxy to whatever
 * IBizStat was registered.
 */
package com.taobao.slide.stat;

public class MonitorProxy {
    public static volatile IBizStat bizStat;

    public static void setBizStatMonitor(IBizStat proxy) {
        // Even a null argument gets wrapped, so bizStat is non-null after any set call, and its
        // commit methods then do nothing.
        bizStat = new MonitorProxy.Proxy(proxy);
    }

    public static IBizStat getBizStat() {
        return bizStat;
    }

    public static class Proxy implements IBizStat {
        public IBizStat bizStat = null;

        public Proxy(IBizStat obj) {
            this.bizStat = obj;
        }

        @Override
        public void commitUse(BizStatData data) {
            if (this.bizStat != null) {
                this.bizStat.commitUse(data);
            }

        }

        @Override
        public void commitDownload(BizStatData data) {
            if (this.bizStat != null) {
                this.bizStat.commitDownload(data);
            }

        }
    }
}
