// Stand-in for mtopsdk's filter chain manager.
package mtopsdk.framework.manager;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;

public interface FilterManager {
    void addBefore(IBeforeFilter filter);

    void addAfter(IAfterFilter filter);

    /** Runs the before filters; false when one of them stops the request. */
    boolean start(MtopContext context);

    void callback(MtopContext context);
}
