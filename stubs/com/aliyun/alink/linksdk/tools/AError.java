// Stand-in for the linksdk tools' AError: an error code, message and sub-code with its message.
package com.aliyun.alink.linksdk.tools;

public class AError {
    public static final int AKErrorSuccess = 0;
    public static final int AKErrorUnknownError = 4201;

    private int code;
    private String msg;
    private int subCode;
    private String subMsg;
    private String domain;
    private Object originResponseObject;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public int getSubCode() { return subCode; }
    public void setSubCode(int subCode) { this.subCode = subCode; }
    public String getSubMsg() { return subMsg; }
    public void setSubMsg(String subMsg) { this.subMsg = subMsg; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public Object getOriginResponseObject() { return originResponseObject; }
    public void setOriginResponseObject(Object originResponseObject) { this.originResponseObject = originResponseObject; }

    @Override
    public String toString() {
        return "AError{code=" + code + ", msg=" + msg + ", subCode=" + subCode + ", subMsg=" + subMsg + "}";
    }
}
