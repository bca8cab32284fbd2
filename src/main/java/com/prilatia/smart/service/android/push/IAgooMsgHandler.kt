/*
 * Contract for per-type push message handlers; notification defaults to on unless overridden.
 */
package com.prilatia.smart.service.android.push

interface IAgooMsgHandler {

    fun msgType(): String

    fun postNotification(msg: AgooMsg)

    fun needNotification() = true
}
