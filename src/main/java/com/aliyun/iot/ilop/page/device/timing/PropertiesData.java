/*
 * Turns a JSON response describing a device's properties into the settings a local-timer editor
 * needs, reading only the property whose identifier is "LocalTimer". From that property, the timer
 * count goes into size and the presence of Targets and TimezoneOffset fields goes into two flags.
 * Every other field that is not text, not date and not one of the fixed timer fields goes into
 * list. A response whose code is not 200 yields an empty instance, while any exception during
 * parsing, such as a missing key, yields null, so callers must handle both.
 */
package com.aliyun.iot.ilop.page.device.timing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertiesData {
    /**
     * Set when a LocalTimer field has identifier "Targets", whether or not that field later ends
     * up in list.
     */
    public boolean hasTarget = false;
    /**
     * Set before TimezoneOffset is skipped below, so the flag records the field even though it
     * never appears in list.
     */
    public boolean hasTimezone = false;
    public List<Property> list = new ArrayList<>();
    /**
     * Stays 0 when no LocalTimer property is present; if several are present, the last one wins
     * and their fields all accumulate in list.
     */
    public int size;

    public static PropertiesData fromJSON(String json) {
        PropertiesData propertiesData = new PropertiesData();
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            // getInteger returns an Integer that is unboxed for this comparison, so a response
            // without a code throws and the catch returns null.
            if (jsonObject.getInteger("code") != 200) {
                return propertiesData;
            }

            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray properties = data.getJSONArray("properties");
            for (int i = 0; i < properties.size(); i++) {
                JSONObject item = properties.getJSONObject(i);
                String identifier = item.getString("identifier");
                // All other properties are ignored entirely.
                if (!"LocalTimer".equals(identifier)) {
                    continue;
                }

                propertiesData.size = item.getJSONObject("dataType").getJSONObject("specs")
                        .getInteger("size");

                JSONArray specs = item.getJSONObject("dataType").getJSONObject("specs")
                        .getJSONObject("item").getJSONArray("specs");
                for (int j = 0; j < specs.size(); j++) {
                    JSONObject spec = specs.getJSONObject(j);
                    String specIdentifier = spec.getString("identifier");
                    String name = spec.getString("name");
                    String type = spec.getJSONObject("dataType").getString("type");
                    JSONObject specsJson = spec.getJSONObject("dataType").getJSONObject("specs");

                    // Each spec value is stored in its string form, so nested objects are kept as
                    // JSON text and numbers as strings.
                    Map<String, String> specMap = new HashMap<>();
                    for (String key : specsJson.keySet()) {
                        specMap.put(key, specsJson.getString(key));
                    }

                    if ("Targets".equals(specIdentifier)) {
                        propertiesData.hasTarget = true;
                    }

                    if ("TimezoneOffset".equals(specIdentifier)) {
                        propertiesData.hasTimezone = true;
                    }


                    // Fields of text or date type are never turned into entries, whatever their
                    // identifier.
                    if (type.equals("text")) {
                        continue;
                    } else if (type.equals("date")) {
                        continue;
                    }

                    // Enable, Timer, IsValid and TimezoneOffset are fixed fields of every timer
                    // and are dropped even when their type would qualify.
                    if (specIdentifier.equals("Enable")) {
                        continue;
                    }

                    if (specIdentifier.equals("Timer")) {
                        continue;
                    }

                    if (specIdentifier.equals("IsValid")) {
                        continue;
                    }

                    if (specIdentifier.equals("TimezoneOffset")) {
                        continue;
                    }


                    // Example: a bool Enable, a text Timer, an array Targets and a bool
                    // PowerSwitch give hasTarget true and a list of Targets then PowerSwitch.
                    Property p = new Property(specIdentifier, type, name, specMap);
                    propertiesData.list.add(p);
                }
            }
        } catch (Exception e) {
            // Any failure, including a NullPointerException from a missing object or identifier,
            // returns null rather than the partly filled instance.
            e.printStackTrace();
            return null;
        }
        return propertiesData;
    }

    /**
     * One editable timer field: its identifier, type name, display name and the flattened specs of
     * its data type.
     */
    public static class Property {

        public String identifier;
        public String type;
        public String name;
        public Map<String, String> specs;

        public Property(String identifier, String type, String name, Map<String, String> specs) {
            this.identifier = identifier;
            this.type = type;
            this.name = name;
            this.specs = specs;
        }
    }
}
