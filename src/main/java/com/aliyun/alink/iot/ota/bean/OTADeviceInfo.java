/*
 * Pairs firmware details with upgrade status for one device, as delivered to
 * IOTAQueryStatusCallback.onResponse. Two convert factories build it: one from a FirmwareFile
 * alone, and one that also merges an OtaProgress. Both factories return a pair of non-null parts
 * even when copying fails partway.
 */
package com.aliyun.alink.iot.ota.bean;

import java.io.Serializable;

public class OTADeviceInfo implements Serializable {
    public OTADeviceDetailInfo otaFirmwareDTO = null;
    public OTAStatusInfo otaUpgradeDTO = null;

    public OTADeviceInfo() {
    }

    public OTADeviceInfo(OTADeviceDetailInfo otaFirmwareDTO, OTAStatusInfo otaUpgradeDTO) {
        this.otaFirmwareDTO = otaFirmwareDTO;
        this.otaUpgradeDTO = otaUpgradeDTO;
    }

    /**
     * Builds the pair from firmware data only, so upgradeStatus, step and needConfirm keep their
     * defaults.
     */
    public static OTADeviceInfo convert(String iotId, FirmwareFile firmwareFile) {
        OTADeviceDetailInfo dto = new OTADeviceDetailInfo();
        OTAStatusInfo statusInfo = new OTAStatusInfo();

        // If firmwareFile is null, the first read throws and the exception is swallowed. The
        // result is then two empty objects, and iotId is not set either.
        try {
            dto.url = firmwareFile.url;
            dto.currentVersion = firmwareFile.currentVersion;
            dto.version = firmwareFile.firmwareVersion;
            dto.desc = firmwareFile.details;
            dto.iotId = iotId;
            dto.name = firmwareFile.moduleName;
            // equalsIgnoreCase returns false for a null signMethod, so a missing method leaves md5
            // null without throwing.
            if ("MD5".equalsIgnoreCase(firmwareFile.signMethod)) {
                dto.md5 = firmwareFile.sign;
            }
            dto.size = firmwareFile.size;

            statusInfo.desc = firmwareFile.details;
            statusInfo.iotId = iotId;
        } catch (Exception e) {

        }

        return new OTADeviceInfo(dto, statusInfo);
    }

    /**
     * Takes the versions, module name and step from otaProgress, and the url, size, sign and
     * details from firmwareFile.
     */
    public static OTADeviceInfo convert(String iotId, FirmwareFile firmwareFile, OtaProgress otaProgress) {
        OTADeviceDetailInfo dto = new OTADeviceDetailInfo();
        OTAStatusInfo statusInfo = new OTAStatusInfo();

        // A null argument or a null status throws partway through. The catch keeps whatever fields
        // were already copied. For example, with a null otaProgress only dto.url is set.
        try {
            dto.url = firmwareFile.url;
            dto.currentVersion = otaProgress.currentVersion;
            dto.version = otaProgress.firmwareVersion;
            dto.desc = firmwareFile.details;
            dto.iotId = iotId;
            dto.name = otaProgress.moduleName;
            if ("MD5".equalsIgnoreCase(firmwareFile.signMethod)) {
                dto.md5 = firmwareFile.sign;
            }
            dto.size = firmwareFile.size;

            statusInfo.desc = otaProgress.desc;
            statusInfo.iotId = iotId;
            statusInfo.needConfirm = otaProgress.needConfirm;
            // The int step becomes text, for example 100 becomes "100".
            statusInfo.step = String.valueOf(otaProgress.step);

            // Maps the progress status to the numeric codes listed on OTAStatusInfo.upgradeStatus.
            // For example, "FAILED" becomes "3". Matching is case-sensitive.
            switch (otaProgress.status) {
                case "TO_BE_UPGRADED":
                    statusInfo.upgradeStatus = "0";
                    break;
                case "UPGRADING":
                    statusInfo.upgradeStatus = "1";
                    break;
                case "FAILED":
                    statusInfo.upgradeStatus = "3";
                    break;
                case "SUCCEEDED":
                    statusInfo.upgradeStatus = "4";
                    break;
                // Any other status, including "failed" in lower case, leaves upgradeStatus null.
                default:
                    break;
            }
        } catch (Exception e) {

        }

        return new OTADeviceInfo(dto, statusInfo);
    }

    @Override
    public String toString() {
        return "OTADeviceInfo{" +
                "otaFirmwareDTO=" + (otaFirmwareDTO == null ? "null" : otaFirmwareDTO.toString()) +
                ", otaUpgradeDTO=" + (otaUpgradeDTO == null ? "null" : otaUpgradeDTO.toString()) +
                '}';
    }
}
