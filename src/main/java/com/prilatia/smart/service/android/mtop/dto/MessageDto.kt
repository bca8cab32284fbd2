/*
 * Holds raw JSON text and parses it into a MessagePage each time it is asked.
 */
package com.prilatia.smart.service.android.mtop.dto

import androidx.annotation.Keep

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException

@Keep
data class MessageDto(private val result: String?) {

    fun messagePage(): MessagePage? {
        return try {
            JSON.parseObject(result, MessagePage::class.java)
        } catch (e: JSONException) {
            // Malformed JSON yields null rather than throwing.
            null
        }
    }
}
