// Stand-in for WindVane's WVResult: the answer of a JS API call, {"ret": code, ...data}.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String NO_METHOD = "HY_NO_HANDLER";
    public static final WVResult RET_NO_METHOD = new WVResult(NO_METHOD);

    private String ret;
    private final JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    void setResultIfUnset(String value) {
        if (ret == null) {
            ret = value;
        }
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value instanceof com.alibaba.fastjson.JSON ? new JSONObject(value.toString()) : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject(data.toString());
            json.put("ret", ret == null ? SUCCESS : ret);
            return json.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + ret + "\"}";
        }
    }
}
