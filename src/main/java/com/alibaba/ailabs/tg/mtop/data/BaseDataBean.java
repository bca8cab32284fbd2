/*
 * Serializable base that carries trace id, message code and message text beside a success flag.
 * Subclasses inherit these fields with their getters and setters.
 */
package com.alibaba.ailabs.tg.mtop.data;

import java.io.Serializable;

/**
 * The data part of an mtop answer; subclasses add their model.
 */
public class BaseDataBean implements Serializable {
    private String traceId;
    /**
     * Starts true, so an answer that never sets success reads as successful.
     */
    private boolean success = true;
    private String msgCode;
    private String msgInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
