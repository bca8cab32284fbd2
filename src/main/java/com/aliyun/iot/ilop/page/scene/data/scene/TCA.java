/*
 * Gives every trigger, condition and action bean a public uri with a setter, which subclasses
 * carry beside their own data.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcelable;

/**
 * Base of the trigger, condition and action beans of a scene (TCA): each one is passed between
 * the pages as a Parcelable and remembers the rule uri it was read from.
 */
public abstract class TCA implements Parcelable {

    public String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }
}
