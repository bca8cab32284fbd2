/*
 * Plain holder for one firmware entry, with every field kept as a string. OTADeviceInfo.convert
 * copies these fields into the detail and status objects.
 */
package com.aliyun.alink.iot.ota.bean;

public class FirmwareFile {
    public String moduleName;
    public String currentVersion;
    public String status;
    public String firmwareVersion;
    public String size;
    /**
     * convert copies sign into md5 only when signMethod equals "MD5" ignoring case, for example
     * "md5". With "SHA256" the sign is dropped.
     */
    public String sign;
    public String signMethod;
    public String url;
    public String details;
    public String otaType; //wifi

    @Override
    public String toString() {
        return "FirmwareFile{" +
                "moduleName='" + moduleName + '\'' +
                ", currentVersion='" + currentVersion + '\'' +
                ", status='" + status + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", size='" + size + '\'' +
                ", sign='" + sign + '\'' +
                ", signMethod='" + signMethod + '\'' +
                ", url='" + url + '\'' +
                ", details='" + details + '\'' +
                ", otaType='" + otaType + '\'' +
                '}';
    }
}
