/*
 * Holds a product's key/value extend properties as parsed by fastjson, and an isInside flag. This
 * class never derives the flag from the properties; a caller must set it through setIsInside.
 */
package com.aliyun.iot.data.find;

import java.io.Serializable;
import java.util.List;

/**
 * Product information answered for a product key (parsed with fastjson): its extend properties,
 * and whether the product is an inside (voice-enabled) one, which the caller works out from them.
 */
public class DistributionData implements Serializable {

    public List<ExtendPropertiesBean> extendProperties;

    /**
     * Stays false unless setIsInside is called or the parsed data sets the public field.
     */
    public boolean isInside;

    public List<ExtendPropertiesBean> getExtendProperties() {
        return extendProperties;
    }

    public void setIsInside(boolean isInside) {
        this.isInside = isInside;
    }

    /**
     * One key/value attribute of the product.
     */
    public static class ExtendPropertiesBean implements Serializable {
        public String extendAttrKey;
        public String extendAttrValue;

        public String getExtendAttrKey() {
            return extendAttrKey;
        }

        public String getExtendAttrValue() {
            return extendAttrValue;
        }
    }
}
