/*
 * Bound to the main looper, so handleMessage runs on the main thread whichever thread sent the
 * message.
 */
package com.aliyun.iot.utils.badge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.iot.utils.BadgeManager;

/**
 * Takes the unread counts that ObtainUnreadMessageBusinessListener read from the cloud to the main
 * thread and hands them to BadgeManager, which sets the badge once all three are known.
 */
public class ShowBadgeHanlder extends Handler {
    public static final int MSG_UNREAD = 1;

    public ShowBadgeHanlder() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes, or an obj that isn't an int array, are ignored; the array is read
        // as the device, share and announcement counts at indexes 0 to 2.
        if (msg.what == MSG_UNREAD && msg.obj instanceof int[]) {
            int[] unread = (int[]) msg.obj;
            BadgeManager.getBadgeManager().setUnreadNum(unread[0], unread[1], unread[2]);
        }
    }
}
