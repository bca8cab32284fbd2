/*
 * Holds one colour choice as two colour strings, a fill and a ring background, both passed to
 * Color.parseColor when bound. It also holds a selection flag that starts false;
 * ChoiceColorAdapter shows the ring only while this flag is true.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

public class ChoiceIconColorBean {
        public String color;
        public String bgColor;
        public boolean isSelect;

        public ChoiceIconColorBean(String color,String bg){
            this.color = color;
            this.bgColor = bg;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getColor() {
            return color;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
}
