// Part of the SecurityGuard stand-in: the slide-to-verify check done on the device. init places
// the piece and its target at random inside the given area and reports them (what 1, status
// 101); verification passes (what 2, status 100, with a token) when the last recorded touch ends
// within the tolerance of the target, otherwise it places them again (what 2, status 103).
package com.taobao.wireless.security.sdk.nocaptcha;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.Random;
import java.util.UUID;

public class NoCaptchaComponent implements INoCaptchaComponent {
    public static final int STATUS_INIT_SUCCESS = 101;
    public static final int STATUS_VERIFY_SUCCESS = 100;
    public static final int STATUS_VERIFY_RETRY = 103;
    public static final float TOLERANCE = 60f;
    private final Random random = new Random();
    private Handler handler;
    private float width;
    private float height;
    private float x1, y1, x2, y2;
    private float lastX = -1, lastY = -1;

    @Override
    public synchronized void initNoCaptcha(String appKey, String scene, float width, float height, int level, Handler handler) {
        this.handler = handler;
        this.width = Math.max(1f, width);
        this.height = Math.max(1f, height);
        place();
        send(1, STATUS_INIT_SUCCESS, null);
    }

    private void place() {
        x1 = random.nextFloat() * width;
        y1 = random.nextFloat() * height;
        x2 = random.nextFloat() * width;
        y2 = random.nextFloat() * height;
        lastX = -1;
        lastY = -1;
    }

    @Override
    public synchronized void putNoCaptchaTraceRecord(MotionEvent event) {
        if (event == null) return;
        lastX = event.getX();
        lastY = event.getY();
    }

    @Override
    public synchronized void noCaptchaVerification(String appKey) {
        boolean hit = lastX >= 0 && Math.hypot(lastX - x2, lastY - y2) <= TOLERANCE;
        if (hit) {
            send(2, STATUS_VERIFY_SUCCESS, UUID.randomUUID().toString());
        } else {
            place();
            send(2, STATUS_VERIFY_RETRY, null);
        }
    }

    private void send(int what, int status, String token) {
        if (handler == null) return;
        Message message = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt("status", status);
        data.putFloat("x1", x1);
        data.putFloat("y1", y1);
        data.putFloat("x2", x2);
        data.putFloat("y2", y2);
        if (token != null) {
            data.putString("token", token);
            data.putString("sig", Integer.toHexString(token.hashCode()));
            data.putString("sessionId", UUID.randomUUID().toString());
        }
        message.setData(data);
        handler.sendMessage(message);
    }
}
