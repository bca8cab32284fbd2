// Stand-in for mtopsdk's per-instance configuration.
package mtopsdk.mtop.global;

import mtopsdk.framework.manager.FilterManager;
import mtopsdk.framework.manager.impl.InnerFilterManagerImpl;
import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public final String instanceId;
    public volatile FilterManager filterManager = new InnerFilterManagerImpl();
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    public String ttid;
    public String utdid;
    public String appVersion;
    public int onlineAppKeyIndex;
    public int dailyAppkeyIndex;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}
