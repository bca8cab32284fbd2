// Stand-in for WindVane's ILog (where the container's log goes).
package android.taobao.windvane.util.log;

public interface ILog {
    void d(String tag, String message);

    void d(String tag, String message, Throwable throwable);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);

    void i(String tag, String message);

    void i(String tag, String message, Throwable throwable);

    boolean isLogLevelEnabled(int priority);

    void v(String tag, String message);

    void v(String tag, String message, Throwable throwable);

    void w(String tag, String message);

    void w(String tag, String message, Throwable throwable);
}
