/*
 * Marker type with no fields; only its class carries the meaning.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;

@Keep
public class RoomChangeEvent {

}
