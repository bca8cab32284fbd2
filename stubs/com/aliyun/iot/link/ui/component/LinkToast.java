// Stand-in for the Link UI kit's LinkToast (com.aliyun.iot.link.ui): a short toast over android.widget.Toast.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.widget.Toast;

public class LinkToast {
    private final Toast mToast;

    private LinkToast(Context context, CharSequence text) {
        mToast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, Toast.LENGTH_SHORT);
    }

    public static LinkToast makeText(Context context, CharSequence text) {
        return new LinkToast(context, text);
    }

    public static LinkToast makeText(Context context, int resId) {
        return new LinkToast(context, context.getString(resId));
    }

    public LinkToast setGravity(int gravity) {
        mToast.setGravity(gravity, 0, 0);
        return this;
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}
