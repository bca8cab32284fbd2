/*
 * Read-only bean: each public field has a getter and none has a setter, so the fields themselves
 * are the only way it gets filled.
 */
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

    public String getProductName() {
        return productName;
    }

    public String getProductIcon() {
        return productIcon;
    }
}
