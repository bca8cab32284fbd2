/*
 * Records a class name under a type key and a lookup name.
 */
package com.aliyun.iot.customize;

public interface ClassStore {
    String TYPE_FRAGMENT = "fragment";
    String TYPE_ACTIVITY = "activity";

    void registerClass(String type, String name, String className);
}
