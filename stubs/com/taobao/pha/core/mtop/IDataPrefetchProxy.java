// Stand-in for the PHA SDK's IDataPrefetchProxy.
package com.taobao.pha.core.mtop;

public interface IDataPrefetchProxy {
}
