/*
 * Holds the reply to a status report: a model that says through otaFlag whether an OTA is pending,
 * and an OtaInfo describing the firmware. Both nested classes expose public fields beside their
 * accessors, and their toString methods build readable one-line dumps for logging.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IotReportDevicesStatusRespData extends BaseDataBean implements IMTOPDataObject {
    /**
     * Firmware description: version, byte size, download url, product key and a verify method with
     * its value.
     */
    public static class OtaInfo {

        public String version;
        /**
         * size and productKey are ints, so each stays 0 when never set.
         */
        public int size;
        public String url;
        public int productKey;
        public String verifyMethod;
        public String verifyValue;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getProductKey() {
            return productKey;
        }

        public void setProductKey(int productKey) {
            this.productKey = productKey;
        }

        public String getVerifyMethod() {
            return verifyMethod;
        }

        public void setVerifyMethod(String verifyMethod) {
            this.verifyMethod = verifyMethod;
        }

        public String getVerifyValue() {
            return verifyValue;
        }

        public void setVerifyValue(String verifyValue) {
            this.verifyValue = verifyValue;
        }

        /**
         * Concatenation prints a null string as the word null, even inside the quotes. For
         * example, version "1.2", size 100 and nothing else set gives OtaInfo{version='1.2',
         * size=100, url='null', productKey=0, verifyMethod='null', verifyValue='null'}.
         */
        @Override
        public String toString() {
            return "OtaInfo{" +
                    "version='" + version + '\'' +
                    ", size=" + size +
                    ", url='" + url + '\'' +
                    ", productKey=" + productKey +
                    ", verifyMethod='" + verifyMethod + '\'' +
                    ", verifyValue='" + verifyValue + '\'' +
                    '}';
        }
    }


    /**
     * Pairs the OTA flag with its firmware info. otaInfo can be null while otaFlag is false, the
     * primitive default.
     */
    public static class OnlineRespModel {

        public OtaInfo otaInfo;
        public boolean otaFlag;

        public OtaInfo getOtaInfo() {
            return otaInfo;
        }

        public void setOtaInfo(OtaInfo otaInfo) {
            this.otaInfo = otaInfo;
        }

        public boolean isOtaFlag() {
            return otaFlag;
        }

        public void setOtaFlag(boolean otaFlag) {
            this.otaFlag = otaFlag;
        }

        /**
         * Concatenation calls OtaInfo.toString for the nested value, and a null otaInfo prints as
         * otaInfo=null.
         */
        @Override
        public String toString() {
            return "OnlineRespModel{" +
                    "otaInfo=" + otaInfo +
                    ", otaFlag=" + otaFlag +
                    '}';
        }
    }

    /**
     * Stays null until set, so getModel can return null.
     */
    private OnlineRespModel model;

    public OnlineRespModel getModel() {
        return model;
    }

    public void setModel(OnlineRespModel model) {
        this.model = model;
    }
}
