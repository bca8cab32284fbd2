// Stand-in for mtopsdk's account site binding (instance id to account site); the in-process gateway
// serves one account site, so the binding changes nothing.
package mtopsdk.mtop.intf;

public class MtopAccountSiteUtils {
    public static void bindInstanceId(String instanceId, String accountSite) {
    }
}
