// Stand-in for the aep SDK log's IALogCloud: where ALog hands its lines when a cloud log sink is set.
package com.aliyun.iot.aep.sdk.log;

public interface IALogCloud {
    void setLevel(byte level);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, String throwable);

    void e(String tag, String msg, Exception exception);

    void d(String tag, String msg, boolean b);

    void i(String tag, String msg, boolean b);

    void w(String tag, String msg, boolean b);

    void e(String tag, String msg, boolean b);

    void e(String tag, String msg, String throwable, boolean b);

    void e(String tag, String msg, Exception exception, boolean b);

    void configCloudLog(String a, String b, String c, String d);
}
