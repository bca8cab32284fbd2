/*
 * Marker type with no fields; only its class identifies the connection change.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;

@Keep
public class BoneThingLocalConnectionChange {
}
