/*
 * Product category DTO whose identity rests only on its id. equals and hashCode both use id, so
 * two categories with the same id but different names count as one in sets and as map keys.
 * defaultRootCategory makes a fallback root with id 0 and the key Others.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

/**
 * A product category; root categories have no super category. Two categories are equal when
 * their ids are.
 */
@Keep
public class Category {

    /**
     * Any category whose id is 0 equals the fallback, because equality compares ids alone.
     */
    public static final long DEFAULT_ROOT_ID = 0L;

    private long id;

    private long superId;

    private String categoryKey;

    private String categoryName;

    private String imageUrl;

    /**
     * 未找到一级分类时的兜底分类
     */
    public static Category defaultRootCategory() {
        Category category = new Category();
        category.setId(DEFAULT_ROOT_ID);
        // No super id or image is set, so superId stays 0 and imageUrl stays null.
        category.setCategoryKey("Others");
        category.setCategoryName("其他");
        return category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSuperId() {
        return superId;
    }

    public void setSuperId(long superId) {
        this.superId = superId;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets subclasses compare equal by id too, and a null argument fails this test
        // and gives false.
        if (!(o instanceof Category)) {
            return false;
        }
        return id == ((Category) o).id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit id into an int, e.g. id 5 gives 5; equal ids always give
        // equal hashes, so it agrees with equals.
        return Long.hashCode(id);
    }
}
