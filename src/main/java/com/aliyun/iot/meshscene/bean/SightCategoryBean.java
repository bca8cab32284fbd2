/*
 * Holds one category entry: a key, a display name and an image URL string. It is Serializable, and
 * each getter maps a null field to "", so callers can use the result without a null check.
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;

public class SightCategoryBean implements Serializable {

    public String categoryKey;
    public String categoryName;
    public String imageUrl;

    public String getCategoryKey() {
        return categoryKey == null ? "" : categoryKey;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
