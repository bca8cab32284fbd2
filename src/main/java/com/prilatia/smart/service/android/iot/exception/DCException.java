/*
 * Carries an optional DCErrorCode as a checked exception, taking its message and cause from that
 * code when one is set.
 */
package com.prilatia.smart.service.android.iot.exception;

import androidx.annotation.Nullable;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class DCException extends Exception {

    @Nullable
    public DCErrorCode dcErrorCode;

    public DCException(String msg){
        super(msg);
    }
    public DCException(@Nullable DCErrorCode dcErrorCode) {
        // A null code gets a fixed fallback message, so getMessage never reads a missing code.
        super(dcErrorCode == null ? "配网失败，请稍后重试" : dcErrorCode.msg);
        this.dcErrorCode = dcErrorCode;
    }

    @Nullable
    @Override
    public synchronized Throwable getCause() {
        // The code's own exception is preferred over any chained cause. The String constructor
        // leaves the code null, so normal chaining applies there.
        return dcErrorCode == null ? super.getCause() : dcErrorCode.exception;
    }

}
