// Stand-in for mtopsdk's gateway instance; requests go to the in-process cloud.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopConfig;

public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();
    private final MtopConfig mtopConfig;
    private Context context;

    private Mtop() {
        mtopConfig = new MtopConfig();
    }

    public static synchronized Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null ? "INNER" : instanceId;
        Mtop mtop = INSTANCES.get(id);
        if (mtop == null) {
            mtop = new Mtop();
            INSTANCES.put(id, mtop);
        }
        if (context != null) {
            mtop.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        if (ttid != null && !ttid.isEmpty()) {
            mtop.mtopConfig.ttid = ttid;
        }
        return mtop;
    }

    public static Mtop instance(Context context) {
        return instance(null, context, null);
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    /** Set up once an instance call gave it the app's context. */
    public boolean checkMtopSDKInit() {
        return context != null;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            mtopConfig.envMode = envMode;
        }
        return this;
    }

    /** The in-process gateway signs nothing with the device id. */
    public Mtop registerUtdid(String utdid) {
        return this;
    }
}
