/*
 * Receives push messages from the Agoo push SDK, parses each message body as JSON into an AgooMsg,
 * and passes it to the handler registered for the message's type. The handler map is filled once,
 * at construction, with an IotMsgHandler keyed by its msgType(), so messages of any other type are
 * dropped without a log. Failures from parsing through handling are logged, never rethrown. The
 * error and registration callbacks only log.
 */
package com.prilatia.smart.service.android

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.agoo.TaobaoBaseIntentService
import com.prilatia.smart.service.android.push.AgooMsg
import com.prilatia.smart.service.android.push.IAgooMsgHandler
import com.prilatia.smart.service.android.push.IotMsgHandler
import com.prilatia.smart.service.framework.service.Logger
import com.prilatia.smart.service.framework.utils.AppUtils
import com.prilatia.smart.service.framework.utils.ToastUtils

class AgooService : TaobaoBaseIntentService() {

    /**
     * Keyed by message type string, so a second handler with the same type would replace the
     * first.
     */
    @JvmField
    val msgHandler: MutableMap<String, IAgooMsgHandler> = LinkedHashMap()

    init {
        val tmp = IotMsgHandler()
        msgHandler[tmp.msgType()] = tmp
    }

    override fun onMessage(context: Context?, intent: Intent?) {
        try {
            intent?.getStringExtra("id")
            // A missing intent or body becomes an empty string and goes through the same
            // parse-and-check path as any other body.
            val json = intent?.getStringExtra("body") ?: ""
            var msg: AgooMsg? = null
            Logger.report(TAG, "onMessage", json, null)
            if (AppUtils.isAppDebug()) {
                ToastUtils.show("push: $json")
            }
            try {
                msg = JSON.parseObject(json, AgooMsg::class.java)
            } catch (e: JSONException) {
                //进行解析反馈
                Logger.e("AccsMgr", TAG, "message parse failed", e)
            }

            // Covers both a parse exception, which leaves msg null, and a parsed body that carries
            // no type.
            if (msg == null || TextUtils.isEmpty(msg.type)) {
                Logger.e("AccsMgr", TAG, "message parse failed")
                return
            }

            val handler = msgHandler[msg.type] ?: return

            handler.postNotification(msg)

        } catch (e: Throwable) {
            Logger.e("AccsMgr", TAG, "[onMessage] failed. " + e.message, e)
        }
    }

    override fun onError(context: Context?, s: String?) {
        Logger.d("AccsMgr", TAG, "[onError] $s")
    }

    override fun onRegistered(context: Context?, s: String?) {
        Logger.d("AccsMgr", TAG, "[onRegistered] $s")
    }

    override fun onUnregistered(context: Context?, s: String?) {
        Logger.d("AccsMgr", TAG, "[onUnregistered] $s")
    }

    companion object {
        const val TAG = "Push"
    }
}
