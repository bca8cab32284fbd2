package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

/**
 * Answer of binding a virtual device from its QR code.
 */
@Keep
public class VirtualBindRes {
}
