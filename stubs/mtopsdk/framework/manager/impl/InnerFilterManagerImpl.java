// Stand-in for mtopsdk's default filter chain (before filters, then after filters, in order added).
package mtopsdk.framework.manager.impl;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.framework.manager.FilterManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InnerFilterManagerImpl implements FilterManager {
    protected final List<IBeforeFilter> beforeFilters = new CopyOnWriteArrayList<>();
    protected final List<IAfterFilter> afterFilters = new CopyOnWriteArrayList<>();

    @Override
    public void addBefore(IBeforeFilter filter) {
        beforeFilters.add(filter);
    }

    @Override
    public void addAfter(IAfterFilter filter) {
        afterFilters.add(filter);
    }

    @Override
    public boolean start(MtopContext context) {
        for (IBeforeFilter f : beforeFilters) {
            if ("STOP".equals(f.doBefore(context))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void callback(MtopContext context) {
        for (IAfterFilter f : afterFilters) {
            if ("STOP".equals(f.doAfter(context))) {
                return;
            }
        }
    }
}
