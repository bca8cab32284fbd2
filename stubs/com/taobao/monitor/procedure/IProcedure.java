// Stand-in for the APM monitor SDK's IProcedure (a page's performance record).
package com.taobao.monitor.procedure;

public interface IProcedure {
    boolean isAlive();

    IProcedure addProperty(String key, Object value);

    IProcedure stage(String name, long time);
}
