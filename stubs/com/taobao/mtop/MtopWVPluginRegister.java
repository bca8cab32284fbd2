// Stand-in for mtop's WindVane plugin registration (lets web pages call mtop). No page here calls
// mtop through the bridge, so no "MtopWVPlugin" JS API is registered; such a call would get
// HY_NO_HANDLER from the bridge.
package com.taobao.mtop;

public class MtopWVPluginRegister {
    public static void register() {
    }
}
