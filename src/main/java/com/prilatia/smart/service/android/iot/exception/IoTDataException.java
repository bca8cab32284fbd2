/*
 * Checked exception for data errors; the no-argument form supplies a fixed message.
 */
package com.prilatia.smart.service.android.iot.exception;

public class IoTDataException  extends Exception{

    public IoTDataException() {
        super("数据错误，请稍后重试");
    }

    public IoTDataException(String msg) {
        super(msg);
    }
}
