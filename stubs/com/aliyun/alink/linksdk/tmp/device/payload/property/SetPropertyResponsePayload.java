// Stand-in for the linksdk thing model's answer payload of a property set.
package com.aliyun.alink.linksdk.tmp.device.payload.property;

import com.aliyun.alink.linksdk.tmp.device.payload.CommonResponsePayload;

public class SetPropertyResponsePayload extends CommonResponsePayload {
}
