/*
 * Two fixed, unmodifiable lists of switch identifiers, with three lookups. hasSwitch matches
 * exactly and case-sensitively against SWITCH_LIST, hasSwitchV1 matches whole identifiers ignoring
 * case against SWITCH_LIST_V1, and hasPowerstate parses thing-model JSON looking only for the
 * lowercase powerstate identifier.
 */
package com.aliyun.iot;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The thing-model property identifiers that are a device's on/off switch.
 */
public class SwitchManager {
    public static final String POWERSTATE = "powerstate";

    /**
     * Unmodifiable, so callers of getSwitchList cannot change it; adding an identifier means
     * editing both lists.
     */
    private static final List<String> SWITCH_LIST = Collections.unmodifiableList(Arrays.asList(
            "powerstate", "powerstate1", "powerstate2", "powerstate3",
            "PowerSwitch", "LightSwitch", "WorkSwitch"));

    /**
     * The same switches matched as substrings of a property payload (case ignored), so the
     * numbered ones come first: "powerstate1" is found before "powerstate".
     */
    private static final List<String> SWITCH_LIST_V1 = Collections.unmodifiableList(Arrays.asList(
            "powerstate1", "powerstate2", "powerstate3", "powerstate",
            "PowerSwitch", "LightSwitch", "WorkSwitch"));

    public static List<String> getSwitchList() {
        return SWITCH_LIST;
    }

    public static List<String> getSwitchListV1() {
        return SWITCH_LIST_V1;
    }

    public static boolean hasSwitch(String identifier) {
        // An exact match: PowerSwitch counts, powerswitch does not.
        return identifier != null && SWITCH_LIST.contains(identifier);
    }

    public static boolean hasSwitchV1(String identifier) {
        if (identifier == null) {
            return false;
        }
        // The whole identifier must equal a key apart from case, so POWERSTATE1 matches and
        // powerstate12 does not.
        for (String key : SWITCH_LIST_V1) {
            if (key.equalsIgnoreCase(identifier)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the thing model (tsl json) has a "powerstate" property.
     */
    public static boolean hasPowerstate(String tsl) {
        // Null or empty text gives false without parsing.
        if (TextUtils.isEmpty(tsl)) {
            return false;
        }
        try {
            JSONObject object = JSON.parseObject(tsl);
            // A document without a properties array, such as one with only services, gives false.
            JSONArray properties = object == null ? null : object.getJSONArray("properties");
            if (properties == null) {
                return false;
            }
            for (int i = 0; i < properties.size(); i++) {
                JSONObject property = properties.getJSONObject(i);
                if (property != null && POWERSTATE.equals(property.getString("identifier"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached after a full scan without a match, and also after any parse or cast error, which
        // the empty catch swallows; malformed text therefore answers false too.
        return false;
    }
}
