/*
 * Carries the id of the home, set once at construction.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;

@Keep
public class HomeChangeEvent {
    public String homeId;
    public HomeChangeEvent(String homeId) {
        this.homeId = homeId;
    }
}
