// Stand-in for the mtop remote business built from a plain MtopRequest.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class RemoteBusiness extends MtopBusiness {
    protected RemoteBusiness(Mtop mtop, MtopRequest request) {
        super(mtop, request);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(Mtop.instance(null, null, ttid), request);
    }
}
