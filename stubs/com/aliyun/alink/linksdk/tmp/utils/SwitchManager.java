// Stand-in for the linksdk thing model's switch property names.
package com.aliyun.alink.linksdk.tmp.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SwitchManager {
    private static final List<String> SWITCH_LIST = Collections.unmodifiableList(Arrays.asList(
            "allPowerstate", "powerstate", "powerstate1", "powerstate2", "powerstate3", "PowerSwitch", "LightSwitch", "WorkSwitch"));

    public static boolean hasSwitch(String identifier) {
        return identifier != null && SWITCH_LIST.contains(identifier);
    }
}
