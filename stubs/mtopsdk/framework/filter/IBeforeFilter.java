// Stand-in for mtopsdk's before-request filter ("CONTINUE" goes on, "STOP" ends the request).
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IBeforeFilter {
    String doBefore(MtopContext mtopContext);

    String getName();
}
