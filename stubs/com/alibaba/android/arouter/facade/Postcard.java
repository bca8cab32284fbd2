// Stand-in for ARouter's Postcard: a route path and uri with the extras to start its page with.
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class Postcard {
    private final String path;
    private final Uri uri;
    private final Bundle extras = new Bundle();

    public Postcard(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() { return path; }
    public Uri getUri() { return uri; }
    public Bundle getExtras() { return extras; }

    /**
     * Merges the bundle into the extras already set, whereas ARouter's Postcard replaces its
     * bundle with the one given.
     */
    public Postcard with(Bundle bundle) {
        if (bundle != null) extras.putAll(bundle);
        return this;
    }

    public Postcard withString(String key, String value) { extras.putString(key, value); return this; }
    public Postcard withInt(String key, int value) { extras.putInt(key, value); return this; }
    public Postcard withParcelable(String key, Parcelable value) { extras.putParcelable(key, value); return this; }
    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) { extras.putParcelableArrayList(key, value); return this; }

    public Object navigation(Context context) {
        return navigation(context, null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, this, callback);
    }

    @Override
    public String toString() {
        return "Postcard{path=" + path + ", uri=" + uri + ", extras=" + extras + "}";
    }
}
