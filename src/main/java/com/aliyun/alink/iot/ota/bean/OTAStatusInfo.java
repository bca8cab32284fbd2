/*
 * Upgrade progress for one device, carried as otaUpgradeDTO and usable as a state-change payload
 * because it extends BaseOTAStatusInfo.
 */
package com.aliyun.alink.iot.ota.bean;

import com.aliyun.alink.iot.ota.api.BaseOTAStatusInfo;

public class OTAStatusInfo extends BaseOTAStatusInfo {
    public String iotId;
    public String pk;
    public String dn;
    /**
     * Filled by convert from OtaProgress.step as text; the first convert leaves it null.
     */
    public String step; // "100"
    public String desc;
    public boolean needConfirm;
    public String upgradeStatus;   //ota upgrade status  0:TO_BE_UPGRADED: 待升级; 1:UPGRADING:升级中;  3:升级失败,  4:升级成功

    /**
     * pk and dn are not included in the printed form.
     */
    @Override
    public String toString() {
        return "OTAStatusInfo{" +
                "iotId='" + iotId + '\'' +
                ", step='" + step + '\'' +
                ", desc='" + desc + '\'' +
                ", needConfirm=" + needConfirm +
                ", upgradeStatus='" + upgradeStatus + '\'' +
                '}';
    }
}
