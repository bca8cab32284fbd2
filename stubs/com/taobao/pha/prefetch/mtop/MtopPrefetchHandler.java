// Stand-in for the PHA SDK's mtop data prefetch handler (the container here asks for no prefetch).
package com.taobao.pha.prefetch.mtop;

import com.taobao.pha.core.mtop.IDataPrefetchHandler;

public class MtopPrefetchHandler implements IDataPrefetchHandler {
}
