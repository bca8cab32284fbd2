// Stand-in for mtopsdk's per-request statistics.
package mtopsdk.mtop.util;

public class MtopStatistics {
    public String eagleEyeTraceId;
    public String pageUrl;
    public long startTime;
    public long endTime;

    public long getTotalTime() {
        return endTime - startTime;
    }
}
