// Stand-in for ARanger's IPCException: a failed cross-process call.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
    public IPCException(String message) {
        super(message);
    }
}
