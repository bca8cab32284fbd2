/*
 * Success report passed to bindSuccess, carrying the product key, device name, cloud device id and
 * the page route returned by the bind API.
 */
package com.aliyun.iot.component.bind;

public class BindResult {
    public String pk;
    public String dn;
    public String iotId;
    public String pageRouterUrl;

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setPageRouterUrl(String pageRouterUrl) {
        this.pageRouterUrl = pageRouterUrl;
    }

    public String getPk() {
        return pk;
    }

    public String getDn() {
        return dn;
    }

    public String getIotId() {
        return iotId;
    }

    public String getPageRouterUrl() {
        return pageRouterUrl;
    }

    /**
     * Puts all four fields on one line for logging, each value in single quotes; a null field
     * prints as null.
     */
    @Override
    public String toString() {
        return "BindResult{" +
                "pk='" + pk + '\'' +
                ", dn='" + dn + '\'' +
                ", iotId='" + iotId + '\'' +
                ", pageRouterUrl='" + pageRouterUrl + '\'' +
                '}';
    }
}
