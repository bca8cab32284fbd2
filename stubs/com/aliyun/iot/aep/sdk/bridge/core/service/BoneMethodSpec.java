// Stand-in for the BoneKit SDK's BoneMethodSpec (a JS service method's name and parameter types).
package com.aliyun.iot.aep.sdk.bridge.core.service;

import java.util.ArrayList;
import java.util.List;

public class BoneMethodSpec {
    public String name;
    public List<? extends Class> parameterTypes = new ArrayList<>();
}
