/*
 * Holds one task property for rendering: its key, its name, its raw value and the display name of
 * that value, with null strings read as empty.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

public class MeshScenesTaskProperData {
    /**
     * 根据productKey，domain , type , 匹配WebProductProperties数据的pdKey，
     * 根据 WebProductProperties的Key，来获取target内容,
     * 获取渲染内容在  name或者name的array
     */
    //{"name":"性别","val":[{"val":"MALE","desc":"男"},{"val":"FEMALE","desc":"女"}],"key":"Sex","type":"enum"}
    public String properKey;//属性key
    public String properName;//属性名称
    /**
     * Typed as Object, so callers must cast it; its getter returns it unchanged, possibly null,
     * while the three string getters turn null into an empty string.
     */
    public Object properValue;//属性值
    public String properValueName;//属性值显示的名称

    public String getProperKey() {

        return properKey == null ? "" : properKey;
    }

    public void setProperKey(String properKey) {
        this.properKey = properKey;
    }

    public String getProperName() {
        return properName == null ? "" : properName;
    }

    public void setProperName(String properName) {
        this.properName = properName;
    }

    public Object getProperValue() {
        return properValue;
    }

    public void setProperValue(Object properValue) {
        this.properValue = properValue;
    }

    public String getProperValueName() {
        return properValueName == null ? "" : properValueName;
    }

    public void setProperValueName(String properValueName) {
        this.properValueName = properValueName;
    }
}
