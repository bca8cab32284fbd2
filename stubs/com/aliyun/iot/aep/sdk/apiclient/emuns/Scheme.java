// Stand-in for the aep apiclient's request scheme enum (HTTP/HTTPS of the API gateway).
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTP,
    HTTPS
}
