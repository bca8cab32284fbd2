// Stand-in for ACCS's AccsException: a failed client set-up.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
