/*
 * Holds one icon choice: a drawable resource id shown in the grid and a selection flag that starts
 * false. It also has url and color strings, which the presenter in this package fills only with an
 * empty url.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

public class ChoiceIconImgBean {
    public String url;
    public String color;
    public boolean isSelect = false;
    public int id;

    public ChoiceIconImgBean() {
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ChoiceIconImgBean(String url,int id){
        this.url = url;
        this.id = id;
    }


}
