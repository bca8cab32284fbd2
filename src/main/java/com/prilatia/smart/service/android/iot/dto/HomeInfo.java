/*
 * Carries one home from the home list answer: its id, display name and whether it is the user's
 * current home. Plain getters and setters, with no checks on the values.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

/**
 * A home of the user, as the home list query answers it.
 */
@Keep
public class HomeInfo {

    private String homeId;

    private String name;

    /**
     * Defaults to false when the answer leaves it out.
     */
    private boolean currentHome;

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCurrentHome() {
        return currentHome;
    }

    public void setCurrentHome(boolean currentHome) {
        this.currentHome = currentHome;
    }
}
