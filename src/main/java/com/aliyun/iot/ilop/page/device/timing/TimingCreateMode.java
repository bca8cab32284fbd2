/*
 * Plain data holders for the list items of the timing creation page: selectable name/value options
 * and device properties with their value and unit.
 */
package com.aliyun.iot.ilop.page.device.timing;

/**
 * 定时创建页面用到的列表数据
 */

public class TimingCreateMode {

    /**
     * 名称+值的选项（重复方式、枚举属性值），isCheck 表示是否选中
     */
    public static class NameValueItem {
        public String name;
        public String value;
        /**
         * The item starts unselected unless it is built through the three-argument constructor.
         */
        public boolean isCheck;

        public NameValueItem() {
        }

        public NameValueItem(String name, String value, boolean isCheck) {
            this.name = name;
            this.value = value;
            this.isCheck = isCheck;
        }
    }

    /**
     * 定时执行的属性：名称、标识符、当前值和单位
     */
    public static class PropertyItem {
        public String name;
        public String identify;
        public String value;
        public String unit;
    }
}
