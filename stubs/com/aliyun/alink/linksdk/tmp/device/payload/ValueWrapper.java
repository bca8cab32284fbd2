// Stand-in for the linksdk thing model's typed value wrappers (service arguments).
package com.aliyun.alink.linksdk.tmp.device.payload;

import java.util.Map;

public class ValueWrapper<T> {
    public String type;
    public T value;

    public ValueWrapper(String type, T value) {
        this.type = type;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public static class IntValueWrapper extends ValueWrapper<Integer> {
        public IntValueWrapper(Integer value) {
            super("int", value);
        }
    }

    public static class StructValueWrapper extends ValueWrapper<Map<String, ValueWrapper>> {
        public StructValueWrapper(Map<String, ValueWrapper> value) {
            super("struct", value);
        }
    }
}
