// Stand-in for ARouter's Postcard: a route path or uri with the extras, flags and animation to
// start its page with.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

public class Postcard {
    private String path;
    private Uri uri;
    private Bundle extras = new Bundle();
    private int flags = -1;
    private int enterAnim = -1;
    private int exitAnim = -1;
    private Class<?> destination;
    private Object tag;

    public Postcard(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public Uri getUri() { return uri; }
    public Bundle getExtras() { return extras; }
    public int getFlags() { return flags; }
    public int getEnterAnim() { return enterAnim; }
    public int getExitAnim() { return exitAnim; }
    public Class<?> getDestination() { return destination; }
    public void setDestination(Class<?> destination) { this.destination = destination; }
    public Object getTag() { return tag; }
    public Postcard setTag(Object tag) { this.tag = tag; return this; }

    public Postcard with(Bundle bundle) {
        if (bundle != null) extras.putAll(bundle);
        return this;
    }

    public Postcard withString(String key, String value) { extras.putString(key, value); return this; }
    public Postcard withInt(String key, int value) { extras.putInt(key, value); return this; }
    public Postcard withLong(String key, long value) { extras.putLong(key, value); return this; }
    public Postcard withBoolean(String key, boolean value) { extras.putBoolean(key, value); return this; }
    public Postcard withSerializable(String key, Serializable value) { extras.putSerializable(key, value); return this; }
    public Postcard withParcelable(String key, Parcelable value) { extras.putParcelable(key, value); return this; }
    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) { extras.putParcelableArrayList(key, value); return this; }
    public Postcard withBundle(String key, Bundle value) { extras.putBundle(key, value); return this; }
    public Postcard withFlags(int flag) { this.flags = flag; return this; }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return navigation(context, null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, this, -1, callback);
    }

    public void navigation(Activity activity, int requestCode) {
        ARouter.getInstance().navigation(activity, this, requestCode, null);
    }

    public void navigation(Activity activity, int requestCode, NavigationCallback callback) {
        ARouter.getInstance().navigation(activity, this, requestCode, callback);
    }

    @Override
    public String toString() {
        return "Postcard{path=" + path + ", uri=" + uri + ", extras=" + extras + "}";
    }
}
