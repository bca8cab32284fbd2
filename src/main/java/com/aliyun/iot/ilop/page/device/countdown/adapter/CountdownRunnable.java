/*
 * Shows a seconds countdown in a TextView as HH:MM:SS, optionally followed by a label. It does
 * this by reposting itself on a Handler every second and lowering the remaining seconds by one on
 * each run. Callers stop it by removing its callbacks from the handler. Its fields are public, so
 * an owner can point one instance at another view and time.
 */
package com.aliyun.iot.ilop.page.device.countdown.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

public class CountdownRunnable implements Runnable {
    public static final int INTERVAL = 1;
    public TextView holder;
    public int secondUntilFinished;
    public Handler handler;
    public String powerSwitch;

    public CountdownRunnable(Handler handler, TextView holder, int secondUntilFinished) {
        this.handler = handler;
        this.holder = holder;
        this.secondUntilFinished = secondUntilFinished;
    }

    /**
     * Splits the seconds into hours, minutes and seconds and pads each part to two digits. For
     * example, 3725 gives second 5 and minute 62, then hour 1 and minute 2, so "01:02:05". Hours
     * of 100 or more print all their digits.
     */
    private String getTimeString() {
        int jumSecond = secondUntilFinished;

        int second = jumSecond % 60;
        int minute = jumSecond / 60;

        int hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute - hour * 60;
        }

        String hourStr;
        if (hour >= 10) {
            hourStr = String.valueOf(hour);
        } else if (hour > 0) {
            hourStr = "0" + hour;
        } else {
            hourStr = "00";
        }

        String minuteStr = "";
        if (minute >= 10) {
            minuteStr = String.valueOf(minute);
        } else if (minute > 0) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "00";
        }

        String secondStr = "";
        if (second >= 10) {
            secondStr = String.valueOf(second);
        } else if (second > 0) {
            secondStr = "0" + second;
        } else {
            secondStr = "00";
        }

        String out = hourStr + ":" + minuteStr + ":" + secondStr;
        return out;
    }

    @Override
    public void run() {
        // At zero or below the text is cleared, and the decrement and repost below still happen.
        if (secondUntilFinished <= 0) {
            holder.setText("");
        } else {
            String info;
            if (TextUtils.isEmpty(powerSwitch)) {
                info = getTimeString();
            } else {
                info = getTimeString() + " " + powerSwitch;
            }
            holder.setText(info);
        }
        secondUntilFinished = secondUntilFinished - INTERVAL;
        handler.postDelayed(this, 1000);
    }
}
