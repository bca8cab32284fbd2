// Stand-in for mtopsdk's log switch.
package mtopsdk.common.util;

public class TBSdkLog {
    private static boolean tLogEnabled;

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }
}
