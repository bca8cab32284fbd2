/*
 * Holds product details from the lookup by product key. DistributeViewModel turns it into the
 * device center's DeviceInfo, and ManualProductInfoRes extends it to carry the same fields in a
 * Parcel.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

/**
 * Product information looked up by product key.
 */
@Keep
public class ProductInfoRes {

    private String productKey;

    /**
     * Not carried by the ManualProductInfoRes parcel, so it is null after unparcelling.
     */
    private String productId;

    private String name;

    private String image;

    /**
     * A primitive long, so it reads 0 when the answer has no category id.
     */
    private long categoryId;

    private String categoryKey;

    private String categoryName;

    /**
     * Kept as plain text; its values are not checked here.
     */
    private String netType;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
