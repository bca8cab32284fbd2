package com.aliyun.sdk.lighter.enhance.preloadUI.loading;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Describes an image source as a Uri, a Drawable or a color, tagged with the caller-supplied Type.
 * Each constructor sets only its own payload field, so the other fields keep their defaults of
 * null or 0. Readers should check the type before choosing which getter to use.
 */
public class ImageInfo {

    public enum Type {
        Color,
        Drawable,
        Image
    }

    public Type type;
    public Uri uri;
    public Drawable drawable;
    public int color;

    public ImageInfo(Type type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public ImageInfo(Type type, Drawable drawable) {
        this.type = type;
        this.drawable = drawable;
    }

    public ImageInfo(Type type, int color) {
        this.type = type;
        this.color = color;
    }

    public Type getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getColor() {
        return color;
    }
}
