/*
 * Two-way mapping between the product catalogue response and a LitePal row, so the catalogue can
 * be stored locally and read back. create copies every field of a ManualProductInfoRes into a new
 * row, and convert builds a fresh response from a row. The seven fields are copied one for one in
 * both directions. A field added to one side must be added to create, convert and the field list
 * together, or it is lost on a round trip.
 */
package com.prilatia.smart.service.android.dao;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row caching one product of the manual adding catalogue.
 */
@Keep
public class ManualProductDo extends LitePalSupport {

    private String productKey;

    private String name;

    private String image;

    private long categoryId;

    private String categoryKey;

    private String categoryName;

    private String netType;

    @Nullable
    public static ManualProductDo create(@Nullable ManualProductInfoRes res) {
        // A null response gives null instead of an empty row; unlike HomeElementDo, no key field
        // is checked, so a row with a null productKey can be made.
        if (res == null) {
            return null;
        }
        ManualProductDo productDo = new ManualProductDo();
        productDo.setProductKey(res.getProductKey());
        productDo.setName(res.getName());
        productDo.setImage(res.getImage());
        productDo.setCategoryId(res.getCategoryId());
        productDo.setCategoryKey(res.getCategoryKey());
        productDo.setCategoryName(res.getCategoryName());
        productDo.setNetType(res.getNetType());
        return productDo;
    }

    /**
     * Returns a new object on each call that is not linked to the row, so changes to the result
     * are not written back.
     */
    public ManualProductInfoRes convert() {
        ManualProductInfoRes res = new ManualProductInfoRes();
        res.setProductKey(productKey);
        res.setName(name);
        res.setImage(image);
        res.setCategoryId(categoryId);
        res.setCategoryKey(categoryKey);
        res.setCategoryName(categoryName);
        res.setNetType(netType);
        return res;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
