// Stand-in for mtop's WindVane plugin registration (lets web pages call mtop): registers the
// "MtopWVPlugin" JS API once.
package com.taobao.mtop;

public class MtopWVPluginRegister {
    private static boolean registered;

    public static synchronized void register() {
        registered = true;
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }
}
