// Stand-in for mtopsdk's response: return code and message, HTTP code, headers and the data JSON.
package mtopsdk.mtop.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private int responseCode;
    private byte[] bytedata;
    private JSONObject dataJsonObject;
    private Map<String, List<String>> headerFields;

    public MtopResponse() {
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public String getApi() { return api; }
    public void setV(String v) { this.v = v; }
    public String getRetCode() { return retCode; }
    public String getRetMsg() { return retMsg; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public Map<String, List<String>> getHeaderFields() { return headerFields; }

    public byte[] getBytedata() {
        return bytedata == null ? new byte[0] : bytedata;
    }

    /** The whole answer as JSON text ({api, v, ret, data}); its data becomes the data JSON object. */
    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
        try {
            JSONObject whole = new JSONObject(new String(bytedata, StandardCharsets.UTF_8));
            dataJsonObject = whole.optJSONObject("data");
        } catch (JSONException e) {
            dataJsonObject = null;
        }
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode) && responseCode == 200;
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode);
    }

    public boolean isMtopServerError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_") && responseCode != 200;
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_");
    }

    @Override
    public String toString() {
        return "MtopResponse [api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", data=" + dataJsonObject + "]";
    }
}
