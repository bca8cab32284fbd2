/*
 * Extends the base device model with four string fields for a share identity: a description, an
 * alias, an identity ID and a modification time. Each field has a plain getter and setter, and the
 * time is kept as unparsed text.
 */
package com.aliyun.iot.modules.api.model;

public class DeviceShareUserModel extends BaseDeviceModel {
    public String description;
    public String gmtModified;
    public String identityAlias;
    public String identityID;

    public String getDescription() {
        return description;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public String getIdentityID() {
        return identityID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }
}
