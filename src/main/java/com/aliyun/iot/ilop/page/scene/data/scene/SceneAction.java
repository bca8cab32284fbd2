/*
 * Refers to a scene by id, with name, icon, color, status and an int switch type for display and
 * control. Equality is by scene id alone, validity is decided by status, and all six fields go
 * through an Android Parcel in fixed order.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class SceneAction extends TCA implements Parcelable{

    public String sceneId;
    public String name;
    public String icon;
    public String status;
    public String color;
    /**
     * Parcelled as an int after the five strings; an unset value is 0.
     */
    public int swtichType;

    /**
     * Only sceneId decides equality, so two references to the same scene with different names or
     * status are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof SceneAction){
            SceneAction sceneAction = (SceneAction)obj;
            // The argument's sceneId must be non-null; this object's sceneId may be null, in which
            // case the result is false.
            if(sceneAction.getSceneId().equals(sceneId)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getStatus() {
        return status;
    }

    public int getSwtichType() {
        return swtichType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwtichType(int swtichType) {
        this.swtichType = swtichType;
    }


    /**
     * Same rule as the device property action: status "2" or "0" is invalid, anything else, null
     * included, is valid.
     */
    public boolean isValid(){
        if("2".equals(status) || "0".equals(status)){
            return false;
        }
        return true;
    }

    /**
     * Only id, name and icon are shown; color, status and swtichType are left out of the text.
     */
    @Override
    public String toString() {
        return "SceneAction{" +
                "sceneId='" + sceneId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings sceneId, name, icon, color, status, then the int; the Parcel constructor reads in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sceneId);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.color);
        dest.writeString(this.status);
        dest.writeInt(this.swtichType);
    }

    public SceneAction() {
    }

    public SceneAction(Parcel in) {
        this.sceneId = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.color = in.readString();
        this.status = in.readString();
        this.swtichType = in.readInt();
    }

    public static final Parcelable.Creator<SceneAction> CREATOR = new Parcelable.Creator<SceneAction>() {
        @Override
        public SceneAction createFromParcel(Parcel source) {
            return new SceneAction(source);
        }

        @Override
        public SceneAction[] newArray(int size) {
            return new SceneAction[size];
        }
    };
}
