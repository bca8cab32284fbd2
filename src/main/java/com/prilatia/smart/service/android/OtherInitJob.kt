/*
 * Startup job that names AgooService as the push receiver in every process. Only in the main
 * process does it also register the CUNRoute WindVane plugin, backed by YHRouter, and ask the
 * device-bind service to register.
 */
package com.prilatia.smart.service.android

import android.taobao.windvane.jsbridge.WVPluginManager

import com.alibaba.android.arouter.launcher.ARouter
import com.taobao.agoo.TaobaoRegister
import com.prilatia.smart.service.android.web.YHRouter
import com.prilatia.smart.service.framework.init.AbsContextJob
import com.prilatia.smart.service.framework.service.DeviceBindService
import com.prilatia.smart.service.framework.utils.AppUtils

class OtherInitJob : AbsContextJob(){
    override fun execute(s: String?) {
        TaobaoRegister.setAgooMsgReceiveService(AgooService::class.java.name)
        if (AppUtils.isMainProcess()) {
            WVPluginManager.registerPlugin("CUNRoute", YHRouter::class.java, true)
            deviceRegister()
        }
    }

    fun deviceRegister() {
        try {
            // A null service lookup or any thrown error skips registration silently, so startup
            // continues.
            val deviceService = ARouter.getInstance().navigation(DeviceBindService::class.java)
                    ?: return
            deviceService.register()
        } catch (e: Throwable) {
        }
    }

    override fun name(): String {
        return "OtherInitJob"
    }
}
