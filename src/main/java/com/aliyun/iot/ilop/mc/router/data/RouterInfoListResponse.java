/*
 * Empty class: declares no fields, methods or constructors beyond the default.
 */
package com.aliyun.iot.ilop.mc.router.data;

public class RouterInfoListResponse {
}
