/*
 * Raw progress report for one device's upgrade. The three-argument OTADeviceInfo.convert merges it
 * with a FirmwareFile into an OTADeviceInfo. status must be one of the four listed values for
 * upgradeStatus to be set.
 */
package com.aliyun.alink.iot.ota.bean;

public class OtaProgress {
    public String iotId;
    public String moduleName;
    public String currentVersion;
    public String firmwareVersion;
    /**
     * Kept as an int here and turned into a string by convert.
     */
    public int step;
    public String desc;
    public String otaType;
    public boolean needConfirm;
    // TO_BE_UPGRADED, UPGRADING, FAILED or SUCCEEDED
    public String status;

    /**
     * iotId is not printed.
     */
    @Override
    public String toString() {
        return "OtaProgress{" +
                "moduleName='" + moduleName + '\'' +
                ", currentVersion='" + currentVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", step=" + step +
                ", desc='" + desc + '\'' +
                ", otaType='" + otaType + '\'' +
                ", needConfirm=" + needConfirm +
                ", status='" + status + '\'' +
                '}';
    }
}
