/*
 * Describes one device found during discovery or provisioning, with product, naming, network,
 * binding and result fields, plus an optional lazily created map of extra values. It can pass
 * between Android components as a Parcelable, where writeToParcel and the Parcel constructor
 * handle the same 22 fields in the same order; categoryKey, resetFlag, pageUrl, devType,
 * extraDeviceInfo and the two result flags are not parceled and come back at their defaults.
 * equals and dataEquals decide whether two records name the same device by trying identifier pairs
 * in turn: product key with device name or id, mac with modelType, and the last six mac characters
 * against the other record's id.
 */
package com.aliyun.iot.data.find;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DeviceFindData implements Serializable, Parcelable {

    public String categoryKey;

    /**
     * 发现设备，可离线配网设备
     */
    public boolean resetFlag;

    /**
     * 设备Id
     */
    public String id;

    /**
     * 产品Id
     */
    public String productId;

    /**
     * 产品Key
     */
    public String productKey;

    /**
     * 产品名称
     */
    public String productName;

    /**
     * 设备名称
     */
    public String deviceName;

    /**
     * mac地址
     */
    public String mac;

    /**
     * type类型
     */
    public int type;

    /**
     * 网络类型
     */
    public int netType;

    /**
     * 设备状态
     */
    public String deviceStatus;

    public String token;

    /**
     * 设备类型
     */
    public String modelType;

    /**
     * 备注,添加的设备
     */
    public String desc;

    /**
     * 发现设备，可设置界面的地址
     */
    public String addr;

    /**
     * 发现设备，json串
     */
    public String deviceModelJson;


    /**
     * iotId 绑定Id
     */
    public String iotId;

    /**
     * 发现设备，网关下子设备
     */
    public String subDeviceId;

    /**
     * 发现设备，网关下子设备的端口
     */
    public int port;


    /**
     * 是否是局域网设备
     */
    public boolean isLocal;

    /**
     * add device from . eg. qrcode
     */
    public String addDeviceFrom;

    /**
     * 产品图片
     */
    public String image;

    //绑定接口返回的regIotId 和 iotId 相同  是设备侧生成的iotDeviceId
    public String regIotId;

    //返回的iotDeviceId
    public String deviceId;

    // 当前发现的设备在发现module中的DeviceType
    private String devType;



    public boolean isResetFlag() {
        return resetFlag;
    }

    public void setResetFlag(boolean resetFlag) {
        this.resetFlag = resetFlag;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSubDeviceId() {
        return subDeviceId;
    }

    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getDeviceModelJson() {
        return deviceModelJson;
    }

    public void setDeviceModelJson(String deviceModelJson) {
        this.deviceModelJson = deviceModelJson;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The map is created on first use, so extraDeviceInfo stays null until a value is stored; a
     * second put with the same key replaces the earlier value.
     */
    public void setExtraDeviceInfo(String key, Object value) {
        if(extraDeviceInfo == null)
            extraDeviceInfo = new HashMap();
        extraDeviceInfo.put(key, value);
    }

    /**
     * Returns null when the map was never created, when key is null or empty, or when nothing is
     * stored under key, so a null result does not tell these cases apart.
     */
    public Object getExtraDeviceInfo(String key) {
        if(extraDeviceInfo == null || TextUtils.isEmpty(key))
            return null;
        return extraDeviceInfo.get(key);
    }

    public String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Raw map of arbitrary values; serializing this object throws NotSerializableException if any
     * stored value is not serializable.
     */
    public Map extraDeviceInfo = null;
    
    //绑定结果
    public boolean isBindSuccess = false;
    
    //配网结果
    public boolean isWiFiSuccess = false;


    public boolean isBindSuccess() {
        return isBindSuccess;
    }

    public void setBindSuccess(boolean bindSuccess) {
        isBindSuccess = bindSuccess;
    }

    public boolean isWiFiSuccess() {
        return isWiFiSuccess;
    }

    public void setWiFiSuccess(boolean wiFiSuccess) {
        isWiFiSuccess = wiFiSuccess;
    }

    @Override
    public String toString() {
        // Prints 18 fields; productId, image, addDeviceFrom, deviceId, categoryKey, devType,
        // pageUrl and the result flags are left out, and type is printed in quotes although it is
        // an int.
        return "DeviceFindData{" +
                "id='" + id + '\'' +
                ", productKey='" + productKey + '\'' +
                ", productName='" + productName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", netType=" + netType +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", token='" + token + '\'' +
                ", modelType='" + modelType + '\'' +
                ", desc='" + desc + '\'' +
                ", addr='" + addr + '\'' +
                ", deviceModelJson='" + deviceModelJson + '\'' +
                ", iotId='" + iotId + '\'' +
                ", regIotId='" + regIotId + '\'' +
                ", subDeviceId='" + subDeviceId + '\'' +
                ", port=" + port +
                ", isLocal=" + isLocal +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Also returns false for null, because instanceof is false for null.
        if (!(obj instanceof DeviceFindData)) {
            return false;
        }

        DeviceFindData deviceFindData = (DeviceFindData)obj;
        // 两个设备不同的modelType
        if(!TextUtils.isEmpty(deviceFindData.modelType) || !TextUtils.isEmpty(this.modelType)){
            // mac 地址相同，找到同一个设备
            if(!TextUtils.isEmpty(this.mac) && this.mac.equalsIgnoreCase(deviceFindData.mac)){

                ALog.d("DeviceFindData","same device from tmp and other");
                return true;
            }
        }

        // type不同，不是同一个设备
        if(deviceFindData.type != this.type){
            return false;
        }

        // isEqualString treats an empty left value as a mismatch, so two records that both lack
        // productKey, or both lack deviceName, never match through these pairs.
        if (isEqualString(deviceFindData.productKey, this.productKey) && isEqualString(deviceFindData.deviceName, this.deviceName)) {
            return true;
        } else if (isEqualString(deviceFindData.productKey, this.productKey) && isEqualString(deviceFindData.id, this.id)) {
            return true;
        } else if (isEqualStringIgnoreCase(deviceFindData.mac, this.mac) && isEqualString(deviceFindData.modelType, this.modelType)) {
            return true;
        } else {
            //mini特殊处理
            if (isEqualString(deviceFindData.productId, this.modelType) && isEqualString(deviceFindData.id, this.mac)) {
                return true;
            }


            //直接比较mac最后6个字符
            if (!TextUtils.isEmpty(this.modelType) && isEqualString(deviceFindData.productKey, this.productKey) && !TextUtils.isEmpty(this.mac) && this.mac.length() > 6) {
                if (isEqualString(this.mac.substring(this.mac.length() - 6), deviceFindData.id)) {
                    ALog.d("--DeviceFindData--", "本地对象是tmp model type");
                    return true;
                }
            }

            // The previous rule with the roles swapped: the suffix comes from the argument's mac
            // and is compared with this record's id.
            if (!TextUtils.isEmpty(deviceFindData.modelType) && isEqualString(deviceFindData.productKey, this.productKey) && !TextUtils.isEmpty(deviceFindData.mac) && deviceFindData.mac.length() > 6) {
                if (isEqualString(deviceFindData.mac.substring(deviceFindData.mac.length() - 6), this.id)) {
                    ALog.d("--DeviceFindData--", "传进来的对象是tmp model type");
                    return true;
                }
            }

            return false;
        }
    }


    /**
     * Same matching rules as equals, but without the early mac shortcut and the type check, and
     * with an extra productKey plus mac rule. The argument must be non-null, since its fields are
     * read directly.
     */
    public boolean dataEquals(DeviceFindData deviceFindData) {
        if (isEqualString(deviceFindData.productKey, this.productKey) && isEqualString(deviceFindData.deviceName, this.deviceName)) {
            return true;
        } else if (isEqualString(deviceFindData.productKey, this.productKey) && isEqualString(deviceFindData.id, this.id)) {
            return true;
        } else if (isEqualString(deviceFindData.productKey, this.productKey) && isEqualStringIgnoreCase(deviceFindData.mac, this.mac)) {
            return true;
        } else if (isEqualStringIgnoreCase(deviceFindData.mac, this.mac) && isEqualString(deviceFindData.modelType, this.modelType)) {
            return true;
        } else {
            //mini特殊处理
            if (isEqualString(deviceFindData.productId, this.modelType) && isEqualString(deviceFindData.id, this.mac)) {
                return true;
            }


            //直接比较mac最后6个字符
            if (!TextUtils.isEmpty(this.modelType) && isEqualString(deviceFindData.productKey, this.productKey) && !TextUtils.isEmpty(this.mac) && this.mac.length() > 6) {
                if (isEqualString(this.mac.substring(this.mac.length() - 6), deviceFindData.id)) {
                    ALog.d("--DeviceFindData--", "本地对象是tmp model type");
                    return true;
                }
            }

            if (!TextUtils.isEmpty(deviceFindData.modelType) && isEqualString(deviceFindData.productKey, this.productKey) && !TextUtils.isEmpty(deviceFindData.mac) && deviceFindData.mac.length() > 6) {
                if (isEqualString(deviceFindData.mac.substring(deviceFindData.mac.length() - 6), this.id)) {
                    ALog.d("--DeviceFindData--", "传进来的对象是tmp model type");
                    return true;
                }
            }

            return false;
        }
    }
    /**
     * Returns false whenever str1 is null or empty, even if str2 is empty too; otherwise a
     * case-sensitive equals, which is false for a null str2.
     */
    private boolean isEqualString(String str1, String str2) {
        if (TextUtils.isEmpty(str1)) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Same empty-string rule as isEqualString, with case ignored in the comparison.
     */
    private boolean isEqualStringIgnoreCase(String str1, String str2) {
        if (TextUtils.isEmpty(str1)) {
            return false;
        } else {
            return str1.equalsIgnoreCase(str2);
        }
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: the Parcel constructor reads the same fields in
        // exactly this sequence. Adding, removing or reordering a field here needs the same change
        // there, or every later value is read into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.productId);
        dest.writeString(this.productKey);
        dest.writeString(this.productName);
        dest.writeString(this.deviceName);
        dest.writeString(this.mac);
        dest.writeInt(this.type);
        dest.writeInt(this.netType);
        dest.writeString(this.deviceStatus);
        dest.writeString(this.token);
        dest.writeString(this.modelType);
        dest.writeString(this.desc);
        dest.writeString(this.addr);
        dest.writeString(this.deviceModelJson);
        dest.writeString(this.iotId);
        dest.writeString(this.subDeviceId);
        dest.writeInt(this.port);
        // isLocal is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.addDeviceFrom);
        dest.writeString(this.image);
        dest.writeString(this.regIotId);
        dest.writeString(this.deviceId);
    }

    //此函数用来判断通过line发现的设备是否是配网发现的设备生成的
    public boolean merged(){

        // True only for type 0 with netType 3 or 7, the codes DeviceData.getNetTypeString names
        // NET_WIFI and NET_ETHERNET; type 0 with netType 4 gives false.
        return  getType() == 0  && (getNetType() == 3 || getNetType() == 7);
    }

    /**
     * Declared explicitly because declaring the Parcel constructor removes Java's implicit no-arg
     * constructor.
     */
    public DeviceFindData() {
    }

    /**
     * Reads fields in writeToParcel's order. Fields that are not parceled keep their initial
     * values, so isBindSuccess stays false and extraDeviceInfo stays null.
     */
    public DeviceFindData(Parcel in) {
        this.id = in.readString();
        this.productId = in.readString();
        this.productKey = in.readString();
        this.productName = in.readString();
        this.deviceName = in.readString();
        this.mac = in.readString();
        this.type = in.readInt();
        this.netType = in.readInt();
        this.deviceStatus = in.readString();
        this.token = in.readString();
        this.modelType = in.readString();
        this.desc = in.readString();
        this.addr = in.readString();
        this.deviceModelJson = in.readString();
        this.iotId = in.readString();
        this.subDeviceId = in.readString();
        this.port = in.readInt();
        // Any non-zero byte reads as true.
        this.isLocal = in.readByte() != 0;
        this.addDeviceFrom = in.readString();
        this.image = in.readString();
        this.regIotId = in.readString();
        this.deviceId = in.readString();
    }



    public String getAddDeviceFrom() {
        return addDeviceFrom;
    }

    public void setAddDeviceFrom(String addDeviceFrom) {
        this.addDeviceFrom = addDeviceFrom;
    }

    public String getRegIotId() {
        return regIotId;
    }

    public void setRegIotId(String regIotId) {
        this.regIotId = regIotId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static final String NEED_CONNECT = "need_connect";
    public static final String NEED_BIND = "need_bind";

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public static Creator<DeviceFindData> getCREATOR() {
        return CREATOR;
    }

    /**
     * Android's Parcelable mechanism looks up this public static field by the name CREATOR to
     * rebuild instances, so it must keep that name.
     */
    public static final Creator<DeviceFindData> CREATOR = new Creator<DeviceFindData>() {
        @Override
        public DeviceFindData createFromParcel(Parcel source) {
            return new DeviceFindData(source);
        }

        @Override
        public DeviceFindData[] newArray(int size) {
            // Returns an array of nulls of the requested length, used when an array of these
            // records is read from a parcel.
            return new DeviceFindData[size];
        }
    };
}
