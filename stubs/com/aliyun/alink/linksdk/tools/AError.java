// Stand-in for the linksdk tools' error (code, sub code, message, sub message).
package com.aliyun.alink.linksdk.tools;

public class AError {
    private int code;
    private int subCode;
    private String msg;
    private String subMsg;
    private String domain;
    private Object originResponseObject;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public int getSubCode() { return subCode; }
    public void setSubCode(int subCode) { this.subCode = subCode; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getSubMsg() { return subMsg; }
    public void setSubMsg(String subMsg) { this.subMsg = subMsg; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public Object getOriginResponseObject() { return originResponseObject; }
    public void setOriginResponseObject(Object o) { this.originResponseObject = o; }

    @Override
    public String toString() {
        return "AError{code=" + code + ", subCode=" + subCode + ", msg=" + msg + ", subMsg=" + subMsg + "}";
    }
}
