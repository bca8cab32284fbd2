/*
 * Immutable description of a home-screen shortcut: ID, optional extras Bundle, icon as bitmap or
 * resource ID, and label. It is made through the nested Builder, whose build() rejects a shortcut
 * with neither kind of icon. newBuilder(BoneShortcut) copies every field into a fresh Builder, so
 * a caller can replace one part, such as the Bundle, and rebuild.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.graphics.Bitmap;
import android.os.Bundle;

public class BoneShortcut {
    private Bundle bundle;

    private String id;

    /**
     * Zero means no resource icon; build() relies on this to detect a missing icon.
     */
    private int iconResId;

    private Bitmap bitmap;

    private String label;

    public static class Builder {

        private Bundle bundle;

        private String id;

        private int iconResId;

        private Bitmap bitmap;

        private String label;

        private Builder(String id) {
            this.id = id;
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Builder setIcon(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setIcon(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setLable(String lable) {
            this.label = lable;
            return this;
        }

        public BoneShortcut build() {
            // Either icon suffices; BoneShortcutHelper prefers the bitmap when both are set.
            if (bitmap == null && iconResId == 0) {
                throw new IllegalArgumentException("icon have to exised");
            }

            return new BoneShortcut(this);
        }

    }

    private BoneShortcut(Builder builder) {
        this.bundle = builder.bundle;
        this.id = builder.id;
        this.iconResId = builder.iconResId;
        this.bitmap = builder.bitmap;
        this.label = builder.label;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLabel() {
        return label;
    }

    public static Builder newBuilder(String id) {
        return new Builder(id);
    }

    /**
     * Both setIcon overloads are applied, so the copy keeps the bitmap and the resource ID alike
     * and passes build() again.
     */
    public static Builder newBuilder(BoneShortcut oldShortcut) {
        return newBuilder(oldShortcut.getId())
                .setBundle(oldShortcut.bundle)
                .setIcon(oldShortcut.bitmap)
                .setIcon(oldShortcut.iconResId)
                .setLable(oldShortcut.label);
    }
}
