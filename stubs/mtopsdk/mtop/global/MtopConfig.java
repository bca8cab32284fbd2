// Stand-in for mtopsdk's per-instance configuration.
package mtopsdk.mtop.global;

import mtopsdk.framework.manager.FilterManager;
import mtopsdk.framework.manager.impl.InnerFilterManagerImpl;
import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public volatile FilterManager filterManager = new InnerFilterManagerImpl();
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    public String ttid;
}
