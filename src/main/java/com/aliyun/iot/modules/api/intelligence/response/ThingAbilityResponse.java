/*
 * Read-only from code: fastjson fills the public fields, and only getters are offered.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import java.io.Serializable;

/**
 * One ability of a device usable in a scene: type 1 property, 2 service, 3 event.
 */
public class ThingAbilityResponse implements Serializable {
    public String identifier;
    public String name;
    /**
     * Only 1, 2 and 3 have a meaning given; any other value is passed through as is.
     */
    public int type;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
