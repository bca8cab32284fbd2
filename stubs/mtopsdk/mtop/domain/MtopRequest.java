// Stand-in for mtopsdk's request: API name, version, flags and the data as a JSON string.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public class MtopRequest implements Serializable {
    private String apiName;
    private String version;
    private String data = "{}";
    public boolean needEcode;
    public boolean needSession;

    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public void setNeedEcode(boolean needEcode) { this.needEcode = needEcode; }
    public void setNeedSession(boolean needSession) { this.needSession = needSession; }
}
