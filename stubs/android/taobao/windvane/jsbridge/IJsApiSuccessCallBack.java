// Stand-in for WindVane's IJsApiSuccessCallBack.
package android.taobao.windvane.jsbridge;

public interface IJsApiSuccessCallBack {
    void succeed(String result);
}
