// Stand-in for the Aliyun OSS Android SDK's client-side error (network failure, cancel, bad input).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
