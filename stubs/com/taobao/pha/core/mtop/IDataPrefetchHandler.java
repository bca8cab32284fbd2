// Stand-in for the PHA SDK's IDataPrefetchHandler (fetches a page's data ahead of it; the container
// here asks for no prefetch).
package com.taobao.pha.core.mtop;

public interface IDataPrefetchHandler {
}
