// Stand-in for the APM monitor SDK's ProcedureManagerProxy. No APM runs here: there is no live
// procedure for any page, so callers record nothing.
package com.taobao.monitor.procedure;

import androidx.fragment.app.Fragment;

public class ProcedureManagerProxy {
    public static final ProcedureManagerProxy PROXY = new ProcedureManagerProxy();

    public IProcedure getFragmentProcedure(Fragment fragment) {
        return null;
    }

    public IProcedure getCurrentActivityProcedure() {
        return null;
    }
}
