// Stand-in for the linksdk thing model's "net types a device supports" request and its answer.
package com.aliyun.alink.linksdk.tmp.device.request.other;

import com.aliyun.alink.linksdk.tmp.device.request.GateWayResponse;

import java.util.List;

public class GetDeviceNetTypesSupportedRequest {
    public static class GetDeviceNetTypesSupportedResponse extends GateWayResponse<List<String>> {
    }
}
