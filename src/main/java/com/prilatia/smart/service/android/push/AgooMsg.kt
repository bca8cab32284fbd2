/*
 * Carries one push message's fields, each nullable; @Keep stops code shrinking from removing or
 * renaming them.
 */
package com.prilatia.smart.service.android.push

import androidx.annotation.Keep

@Keep
data class AgooMsg(
    var topEnable: Boolean?,
    var publishTime: Long?,
    var badge: Int?,
    var routeUrl: String?,
    var bizId: String?,
    var msgId: String?,
    var type: String?,
    var title: String?,
    var content: String?
)
