/*
 * Checked exception with no state of its own. Each of the five constructors passes its arguments
 * straight to the matching Exception constructor, so message, cause, suppression and stack trace
 * behave exactly as in Exception.
 */
package com.prilatia.smart.service.android.iot.exception;

public class OtaException extends Exception {

    public OtaException() {
        super();
    }

    public OtaException(String message) {
        super(message);
    }

    public OtaException(String message, Throwable cause) {
        super(message, cause);
    }

    public OtaException(Throwable cause) {
        super(cause);
    }

    public OtaException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
