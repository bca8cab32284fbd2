/*
 * Describes one device property used in a scene: which device and property, the value and how it
 * is compared, display text, status and a delay in seconds. Instances can be copied field by
 * field, compared on device, property, value and compare symbol, checked for validity by status,
 * and moved through an Android Parcel. getTypedValue turns the stored string value into an
 * Integer, Double or the original string for callers that need a typed value.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.Util;

public class DevicePropertyAction extends TCA implements Parcelable {

    public String iotId;
    public String deviceName;
    public String nickName;
    public String propertyName;
    public String identifier;
    public String identifierName;
    public String value;
    public String valueDescription;
    public String imageUrl;
    public String compareSymbol;
    public String status;
    public int propertyType;
    public String productKey;
    public String eventCode;
    /**
     * Plain int, so an unset delay is 0 and is parcelled as 0.
     */
    public int delayedExecutionSeconds;

    /**
     * 复制 属性
     */
    public void copyProperty(DevicePropertyAction ac){
        // Copies every field except status and eventCode, which keep the receiver's current
        // values.
        this.iotId = ac.getIotId();
        this.deviceName = ac.deviceName;
        this.nickName = ac.nickName;
        this.propertyName = ac.propertyName;
        this.identifier = ac.identifier;
        this.identifierName = ac.identifierName;
        this.value = ac.value;
        this.valueDescription = ac.valueDescription;
        this.imageUrl = ac.imageUrl;
        this.compareSymbol = ac.compareSymbol;
        this.propertyType = ac.propertyType;
        this.productKey = ac.productKey;
        this.delayedExecutionSeconds = ac.delayedExecutionSeconds;
    }

    /**
     * Match requires the same iotId, identifier, value and compareSymbol; names, descriptions,
     * image, type and delay are ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof DevicePropertyAction){
            DevicePropertyAction action = (DevicePropertyAction) obj;
            // The argument's iotId, identifier and value must be non-null for this check to run;
            // compareSymbol goes through "" concatenation so a null on both sides compares "null"
            // with "null" and matches.
            if(action.getIotId().equals(iotId) && action.getIdentifier().equals(identifier) && action.getValue().equals(value) && ("" + action.getCompareSymbol()).equals(compareSymbol + "")){
                return true;
            }else{
               return false;
            }
        }
        return false;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIdentifierName() {
        return identifierName;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public String getIotId() {
        return iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getValue() {
        return value;
    }

    public String getValueDescription() {
        return valueDescription;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public String getCompareSymbol() {
        return compareSymbol;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getStatus() {
        return status;
    }

    public String getEventCode() {
        return eventCode;
    }

    public int getDelayedExecutionSeconds() {
        return delayedExecutionSeconds;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifierName(String identifierName) {
        this.identifierName = identifierName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueDescription(String valueDescription) {
        this.valueDescription = valueDescription;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public void setCompareSymbol(String compareSymbol) {
        this.compareSymbol = compareSymbol;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDelayedExecutionSeconds(int delayedExecutionSeconds) {
        this.delayedExecutionSeconds = delayedExecutionSeconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Status "2" or "0" marks the action invalid; any other value, including null, counts as
     * valid.
     */
    public boolean isValid(){
        if("2".equals(status) || "0".equals(status)){
            return false;
        }
        return true;
    }

    /**
     * Returns null for a null or empty value, an Integer for all-digit text, a Double when
     * Util.isDoubleOrFloat accepts the text, and otherwise the string itself; e.g. "42" gives
     * Integer 42 and "on" gives "on".
     */
    public Object getTypedValue(){
        try {
            if (TextUtils.isEmpty(value)){
                return null;
            }
            // isDigitsOnly rejects a leading minus, so "-5" falls through to the double check; a
            // long digit string such as "99999999999" passes here but overflows parseInt, and the
            // catch below then returns the raw string.
            if (TextUtils.isDigitsOnly(value)){
                return Integer.parseInt(value);
            }else if (Util.isDoubleOrFloat(value)){
                return Double.parseDouble(value);
            }else {
                return value;
            }
        }catch (Exception e){
            // Any parse failure is logged and the caller still receives the original string, so
            // this method does not throw from parsing.
            ALog.e("数据转换",e.toString());
            return value;
        }
    }

    @Override
    public String toString() {
        return "DevicePropertyAction{" +
                "iotId='" + iotId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", propertyName='" + propertyName + '\'' +
                ", status='" + status + '\'' +
                ", identifier='" + identifier + '\'' +
                ", identifierName='" + identifierName + '\'' +
                ", value='" + value + '\'' +
                ", valueDescription='" + valueDescription + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", compareSymbol='" + compareSymbol + '\'' +
                ", propertyType=" + propertyType +
                ", delayedExecutionSeconds=" + delayedExecutionSeconds +
                '}';
    }

    /**
     * Parcel layout is positional: status sits between compareSymbol and propertyType, and
     * eventCode is last; the Parcel constructor reads the same order, so a new field must be added
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iotId);
        dest.writeString(this.deviceName);
        dest.writeString(this.nickName);
        dest.writeString(this.propertyName);
        dest.writeString(this.identifier);
        dest.writeString(this.identifierName);
        dest.writeString(this.value);
        dest.writeString(this.valueDescription);
        dest.writeString(this.imageUrl);
        dest.writeString(this.compareSymbol);
        dest.writeString(this.status);
        dest.writeInt(this.propertyType);
        dest.writeString(this.productKey);
        dest.writeInt(this.delayedExecutionSeconds);
        dest.writeString(this.eventCode);
    }

    public DevicePropertyAction() {
    }

    /**
     * Mirrors writeToParcel one read per field; the two readInt calls must line up with the two
     * writeInt calls for propertyType and delayedExecutionSeconds.
     */
    public DevicePropertyAction(Parcel in) {
        this.iotId = in.readString();
        this.deviceName = in.readString();
        this.nickName = in.readString();
        this.propertyName = in.readString();
        this.identifier = in.readString();
        this.identifierName = in.readString();
        this.value = in.readString();
        this.valueDescription = in.readString();
        this.imageUrl = in.readString();
        this.compareSymbol = in.readString();
        this.status = in.readString();
        this.propertyType = in.readInt();
        this.productKey = in.readString();
        this.delayedExecutionSeconds = in.readInt();
        this.eventCode = in.readString();
    }

    public static final Parcelable.Creator<DevicePropertyAction> CREATOR = new Parcelable.Creator<DevicePropertyAction>() {
        @Override
        public DevicePropertyAction createFromParcel(Parcel source) {
            return new DevicePropertyAction(source);
        }

        @Override
        public DevicePropertyAction[] newArray(int size) {
            return new DevicePropertyAction[size];
        }
    };
}
