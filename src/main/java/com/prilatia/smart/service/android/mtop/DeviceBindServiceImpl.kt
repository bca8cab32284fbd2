/*
 * Reports this device to a push backend and links or unlinks it to the logged-in user, each
 * through one mtop call built by RxMtop.mtopRequest. The utdid from AppContext serves as the
 * device identifier in every request. Each call subscribes right away and only logs the result, so
 * callers get no success or failure signal back.
 */
package com.prilatia.smart.service.android.mtop

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.taobao.login4android.Login
import com.prilatia.smart.service.framework.AppContext
import com.prilatia.smart.service.framework.service.DeviceBindService
import com.prilatia.smart.service.framework.service.Logger
import com.prilatia.smart.service.framework.utils.ResourceUtils
import java.util.Locale
import org.json.JSONObject

/**
 * ARouter looks up this implementation by this path, so the string must match the path callers
 * request.
 */
@Route(path = "/app/service/deviceBindService")
class DeviceBindServiceImpl: DeviceBindService {

    companion object {
        const val TAG = "Push"
        const val MODULE = "AccsMgr"
    }

    /**
     * Returns the same utdid that register also sends as deviceId, so agooToken and deviceId carry
     * one value.
     */
    fun getRegisterId(): String{
        return AppContext.getUtdId()
    }

    override fun init(context: Context?) {
    }

    /**
     * Gathers language, screen size, model, brand and channel id alongside the identifiers, and
     * posts them to API version 1.0 without a session.
     */
    override fun register() {
        val params = HashMap<String, String>()
        val agooToken = this.getRegisterId()
        params["agooToken"] = agooToken
        val lang = Locale.getDefault().language
        params["lang"] = lang

        val deviceId = AppContext.getUtdId()
        params["deviceId"] = deviceId

        val resolution = ResourceUtils.getScreenDisplay()
        // Locale.US keeps the digits ASCII whatever the device locale is.
        params["resolution"] = String.format(Locale.US, " %dX%d", resolution.x, resolution.y)
        params["mobType"] = Build.MODEL
        params["mobBrand"] = Build.BRAND
        val buildnum = AppContext.getChannelId()
        params["buildnum"] = buildnum


        val obs = RxMtop.mtopRequest("mtop.cuntao.wireless.commonpush.device.reg", "1.0",
            true, false, paramMap = params, responseType = JSONObject::class.java)
        obs.subscribe({
            Logger.d(MODULE, TAG, "register success: $it")
        }, {
            Logger.e(MODULE, TAG, "register failed: ${it.message}", it)
        })
    }

    /**
     * Sends only the device id, with needSession set to true, unlike register and unbindUser, so
     * this request goes out with the user's session.
     */
    override fun bindUser() {
        val params = HashMap<String, String>()
        val agooToken = this.getRegisterId()
        params["deviceId"] = agooToken
        val obs = RxMtop.mtopRequest("mtop.cuntao.wireless.commonpush.user.bind", "2.0",
            true, true, paramMap = params, responseType = JSONObject::class.java)
        obs.subscribe({
            Logger.d(MODULE, TAG, "bindUser success: $it")
        }, {
            Logger.e(MODULE, TAG, "bindUser failed: ${it.message}", it)
        })
    }

    override fun unbindUser() {
        val userId = Login.getUserId()
        // With no logged-in user there is nothing to unbind, so no request is sent.
        if(TextUtils.isEmpty(userId)){
            return
        }
        val params = HashMap<String, String>()
        val deviceId = this.getRegisterId()
        params["deviceId"] = deviceId
        params["userId"] = userId
        val obs = RxMtop.mtopRequest("mtop.cuntao.wireless.commonpush.user.unbind", "1.0",
            true, false, paramMap = params, responseType = JSONObject::class.java)
        obs.subscribe({
            Logger.d(MODULE, TAG, "unbindUser success: $it")
        }, {
            Logger.e(MODULE, TAG, "unbindUser failed: ${it.message}", it)
        })
    }
}
