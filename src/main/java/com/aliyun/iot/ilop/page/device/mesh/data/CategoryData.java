/*
 * Holds a scene category's key, name and image as a serializable bean, with each getter turning a
 * null field into an empty string.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

import java.io.Serializable;

public class CategoryData implements Serializable {

    /**
     * categoryKey : MeshLight
     * categoryName : aaaa
     * categoryImage : aaaa
     */
    public String categoryKey;
    public String categoryName;
    public String categoryImage;

    public String getCategoryKey() {
        // Callers can use the result without a null check, but an unset key and an empty key look
        // the same.
        return categoryKey == null ? "" : categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage == null ? "" : categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
