/*
 * Mutable holder for the manual-adding screen. Each field stays null until its setter is called.
 * The getters return the stored list or map itself, so changes a caller makes to it are seen by
 * every other holder of the same object.
 */
package com.prilatia.smart.service.android.ui.vo;

import com.prilatia.smart.service.android.iot.dto.Category;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;

import java.util.List;
import java.util.Map;

/**
 * What the manual adding screen shows: the root categories, the sub-categories of each root
 * category id, and the products of each sub-category id.
 */
public class DeviceManualVo {

    private List<Category> rootCategories;

    /**
     * Looked up by a root category's id to get the second level under it.
     */
    private Map<Long, List<Category>> categoryRelationMap;

    /**
     * Looked up by a sub-category's id, taken from categoryRelationMap's lists.
     */
    private Map<Long, List<ManualProductInfoRes>> productListMap;

    public List<Category> getRootCategories() {
        return rootCategories;
    }

    public void setRootCategories(List<Category> rootCategories) {
        this.rootCategories = rootCategories;
    }

    public Map<Long, List<Category>> getCategoryRelationMap() {
        return categoryRelationMap;
    }

    public void setCategoryRelationMap(Map<Long, List<Category>> categoryRelationMap) {
        this.categoryRelationMap = categoryRelationMap;
    }

    public Map<Long, List<ManualProductInfoRes>> getProductListMap() {
        return productListMap;
    }

    public void setProductListMap(Map<Long, List<ManualProductInfoRes>> productListMap) {
        this.productListMap = productListMap;
    }
}
