// Stand-in for mtopsdk's response object base (api, v, ret and the data that subclasses type).
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    private String api;
    private String v;
    private String[] ret;

    public abstract Object getData();

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String[] getRet() { return ret; }
    public void setRet(String[] ret) { this.ret = ret; }
}
