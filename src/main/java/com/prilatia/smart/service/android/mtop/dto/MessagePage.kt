/*
 * Models a page of messages with total and unread counts, and formats each item's creation time
 * for display.
 */
package com.prilatia.smart.service.android.mtop.dto

import android.annotation.SuppressLint
import android.text.format.DateUtils

import androidx.annotation.Keep

import java.text.SimpleDateFormat
import java.util.Date

@Keep
data class MessagePage(
        var total: Int? = 0,
        var unRead: Int? = 0,
        var items: List<Item>?
) {
    data class Item(
            var msgCreateTime: Long?,
            var msgType: String?,
            var senderUserId: String?,
            var isRead: String?,
            var msgId: String?,
            var title: String?,
            var content: String?,
            var routeURL: String?,
            var msgTypeDetail: String?,
            var objectId: String?
    ) {

        @SuppressLint("SimpleDateFormat")
        fun getShowTime(): String? {
            // A null creation time returns a fixed label instead of a formatted time.
            return if (msgCreateTime != null) {
                // Today's timestamps show only hour and minute in the device's default time zone;
                // older ones also prefix month and day.
                SimpleDateFormat(if (DateUtils.isToday(msgCreateTime!!)) "HH:mm" else "MM-dd HH:mm")
                        .format(Date(msgCreateTime!!))
            } else {
                "现在"
            }
        }
    }

}
