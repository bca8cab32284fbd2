// Stand-in for the linksdk thing model's output parameters (name to typed value).
package com.aliyun.alink.linksdk.tmp.api;

import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.util.HashMap;

public class OutputParams extends HashMap<String, ValueWrapper> {
}
