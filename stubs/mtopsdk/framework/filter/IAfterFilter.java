// Stand-in for mtopsdk's after-response filter.
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IAfterFilter {
    String doAfter(MtopContext mtopContext);

    String getName();
}
