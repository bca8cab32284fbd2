// Stand-in for the thing-model SDK's SwitchManager: knows which property identifiers are on/off switches.
package com.aliyun.alink.linksdk.tmp.utils;

import java.util.Arrays;
import java.util.List;

public class SwitchManager {
    private static final List<String> SWITCHES = Arrays.asList(
            "allPowerstate", "powerstate", "PowerSwitch", "LightSwitch", "WorkSwitch",
            "powerstate1", "powerstate2", "powerstate3");

    public static boolean hasSwitch(String identifier) {
        return identifier != null && SWITCHES.contains(identifier);
    }
}
