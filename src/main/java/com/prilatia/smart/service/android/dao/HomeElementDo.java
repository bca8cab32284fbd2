/*
 * Maps a HomeElement into a LitePal row for local caching. The element id and product key are
 * copied into their own columns, and the whole element is serialised to JSON with fastjson into
 * content, so element fields without a column still reach the row.
 */
package com.prilatia.smart.service.android.dao;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.prilatia.smart.service.android.iot.dto.HomeElement;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row caching one home element; the element itself is kept as JSON.
 */
@Keep
public class HomeElementDo extends LitePalSupport {

    private String elementId;

    private String productKey;

    private String content;

    /**
     * Null for a null element or one without an element id.
     */
    @Nullable
    public static HomeElementDo create(@Nullable HomeElement element) {
        // A null element id also yields null, so every row made here has an element id.
        if (element == null || element.getElementId() == null) {
            return null;
        }
        HomeElementDo elementDo = new HomeElementDo();
        elementDo.setElementId(element.getElementId());
        elementDo.setProductKey(element.getProductKey());
        // fastjson serialises the element through its getters, so elementId and productKey appear
        // in content as well as in their own columns.
        elementDo.setContent(JSON.toJSONString(element));
        return elementDo;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
