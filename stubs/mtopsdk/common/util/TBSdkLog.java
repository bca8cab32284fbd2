// Stand-in for mtopsdk's log switch (the in-process gateway writes no TLog, so the switch changes nothing).
package mtopsdk.common.util;

public class TBSdkLog {
    public static void setTLogEnabled(boolean enabled) {
    }
}
