// Stand-in for WindVane's IExtJsApiSuccessCallBack (success that may keep the callback alive).
package android.taobao.windvane.jsbridge;

public interface IExtJsApiSuccessCallBack extends IJsApiSuccessCallBack {
    void successAndKeepAlive(String result);
}
