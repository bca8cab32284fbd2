/*
 * Base screen for starting device distribution. A subclass calls distributeConnection with a
 * product key, the view model fetches device and guide info, and the observer set up in onCreate
 * handles the result. Errors and incomplete guides end in a toast. A guide with both guideInfo and
 * deviceInfo goes to DistributeManager along with this activity.
 */
package com.prilatia.smart.service.android.ui.find

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.prilatia.smart.service.android.iot.DistributeManager
import com.prilatia.smart.service.android.iot.IoTResponseUtils
import com.prilatia.smart.service.android.ui.vo.DeviceGuide
import com.prilatia.smart.service.framework.BaseActivity
import com.prilatia.smart.service.framework.ResultObserver
import com.prilatia.smart.service.framework.utils.ToastUtils

abstract class DistributeActivity : BaseActivity() {
    /**
     * Lazy, so the ViewModel is requested only after the activity exists; ViewModelProvider
     * returns the same instance across configuration changes.
     */
    val mDistributeVM by lazy { ViewModelProvider(this).get(DistributeViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This activity is the lifecycle owner, so results arrive only while the screen is active.
        mDistributeVM.productGuideLV.observe(this, object : ResultObserver<DeviceGuide?>() {
            override fun onError(e: Throwable) {
                dismissProgress()
                ToastUtils.show(IoTResponseUtils.getCommonMsg(e, "获取该设备配网策略失败, 请稍后重试"))
            }

            override fun onSuccess(guide: DeviceGuide?) {
                dismissProgress()
                // A missing guide or guideInfo is checked before a missing deviceInfo, so each
                // case gets its own message.
                if (guide == null || guide.guideInfo == null) {
                    ToastUtils.show("未拉取到该设备的配网策略, 请稍后重试")
                } else if (guide.deviceInfo == null) {
                    ToastUtils.show("获取产品信息失败, 请稍后重试")
                } else {
                    DistributeManager.getInstance().beginWithGuide(guide, this@DistributeActivity)
                }
            }
        })
    }

    fun distributeConnection(productKey: String?) {
        // A null key is ignored: no request is made and no toast is shown.
        productKey?.also {
            mDistributeVM.getDeviceInfoAndGuideInfo(productKey)
        }
    }
}
