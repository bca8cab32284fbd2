// Stand-in for the PHA SDK's IDataPrefetchFactory.
package com.taobao.pha.core.phacontainer;

import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.mtop.IDataPrefetchHandler;
import com.taobao.pha.core.mtop.IDataPrefetchProxy;

public interface IDataPrefetchFactory {
    IDataPrefetchHandler createDataPrefetchHandler(String type);

    IDataPrefetchProxy createDataPrefetchProxy(AppController controller, String pageId);
}
