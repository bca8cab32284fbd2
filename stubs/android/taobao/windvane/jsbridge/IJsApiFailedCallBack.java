// Stand-in for WindVane's IJsApiFailedCallBack.
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
