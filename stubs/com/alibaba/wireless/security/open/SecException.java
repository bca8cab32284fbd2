// Stand-in for SecurityGuard's SecException: a failed security operation, with its error code.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    /**
     * Kept with no getter here, unlike SecurityGuard's SecException, which gives it through
     * getErrorCode().
     */
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
