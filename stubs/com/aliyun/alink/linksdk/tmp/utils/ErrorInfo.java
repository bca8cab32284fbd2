// Stand-in for the linksdk thing model's error (code and message).
package com.aliyun.alink.linksdk.tmp.utils;

public class ErrorInfo {
    private int errorCode;
    private String errorMsg;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
