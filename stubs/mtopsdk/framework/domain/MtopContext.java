// Stand-in for mtopsdk's per-request context that the filters see.
package mtopsdk.framework.domain;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

public class MtopContext {
    public MtopRequest mtopRequest;
    public MtopResponse mtopResponse;
    public MtopStatistics stats = new MtopStatistics();
}
