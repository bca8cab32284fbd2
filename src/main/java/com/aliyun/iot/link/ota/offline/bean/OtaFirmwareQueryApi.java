/*
 * Groups the request and response bodies of the one call as nested classes with public fields.
 */
package com.aliyun.iot.link.ota.offline.bean;

/**
 * /living/ota/firmware/get: the firmware a device (product key, device name) can upgrade to.
 */
public class OtaFirmwareQueryApi {

    public static class Request {
        public String productKey;
        public String deviceName;

        /**
         * Both values are stored as given; neither is checked here.
         */
        public Request(String productKey, String deviceName) {
            this.productKey = productKey;
            this.deviceName = deviceName;
        }
    }

    public static class Response {
        /**
         * url locates the firmware file; md5 and version describe that file.
         */
        public String url;
        public String md5;
        public String version;
    }
}
