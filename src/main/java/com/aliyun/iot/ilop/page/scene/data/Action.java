/*
 * Pairs a uri string with a params payload of caller-chosen type T, held in public fields mirrored
 * by plain accessors.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class Action<T> {

    public String uri;

    public T params;

    public T getParams() {
        return params;
    }

    public String getUri() {
        return uri;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
