// Stand-in for mtopsdk's account site binding (instance id to account site).
package mtopsdk.mtop.intf;

import java.util.concurrent.ConcurrentHashMap;

public class MtopAccountSiteUtils {
    private static final ConcurrentHashMap<String, String> SITES = new ConcurrentHashMap<>();

    public static void bindInstanceId(String instanceId, String accountSite) {
        SITES.put(instanceId, accountSite);
    }
}
