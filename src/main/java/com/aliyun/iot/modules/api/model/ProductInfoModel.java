package com.aliyun.iot.modules.api.model;

/**
 * A product that control groups can be made of.
 */
public class ProductInfoModel extends BaseModel {
    public String productKey;
    public String productName;
    public String productIcon;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }
}
