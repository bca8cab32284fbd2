/*
 * Adds one field, image, to BaseDeviceModel, with a getter and no setter.
 */
package com.aliyun.iot.modules.api.model;

/**
 * A sub-device of a gateway; image is its product picture.
 */
public class SubDeviceModel extends BaseDeviceModel {
    public String image;

    public String getImage() {
        return image;
    }
}
