/*
 * Turns one mtop API call into an RxJava 1 Observable: the request is built, sent with a blocking
 * syncRequest and decoded only when a subscriber arrives. Subscribing on Schedulers.io keeps that
 * blocking call off the caller's thread. Each subscription sends its own request.
 */
package com.prilatia.smart.service.android.mtop

import com.alibaba.fastjson.JSON
import com.taobao.tao.remotebusiness.MtopBusiness
import com.prilatia.smart.service.framework.AppContext
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.util.ReflectUtil
import org.json.JSONObject
import rx.Observable
import rx.schedulers.Schedulers

object RxMtop {
    @JvmStatic
    fun <T> mtopRequest(apiName: String, version: String = "1.0", needEcode: Boolean = true, needSession: Boolean = true,
                        methodEnum: MethodEnum = MethodEnum.POST,
                        paramMap: Map<String, String>,
                        responseType: Class<T>): Observable<T> {
        val obs = Observable.create(Observable.OnSubscribe<T> {
            val requestParams = MtopRequest()
            requestParams.apiName = apiName
            requestParams.version = version
            requestParams.needEcode = needEcode
            requestParams.needSession = needSession
            // Parameters are serialized into the request data string, while apiName, version and
            // the ecode and session flags are passed through unchanged.
            requestParams.data = ReflectUtil.convertMapToDataStr(paramMap)

            val mtopBusiness = MtopBusiness.build(Mtop.instance(null, AppContext.getApplication(), ""), requestParams)
            mtopBusiness.reqMethod(methodEnum)
            val response = mtopBusiness.syncRequest()
            // An API-level failure is reported as MtopResponseException, so the subscriber can
            // read the full response.
            if(!response.isApiSuccess){
                it.onError(MtopResponseException(response))
            } else {
                val data = response.dataJsonObject
                // A successful call with no data body is still treated as an error.
                if(data == null) {
                    it.onError(IllegalArgumentException("data is null"))
                } else {
                    try {
                        // A caller asking for JSONObject gets the data object without reparsing.
                        // Any other type is built by fastjson from the data's string form, and
                        // parse failures go to onError.
                        if(responseType == JSONObject::class.java){
                            it.onNext(data as T)
                        } else {
                            val ret = JSON.parseObject<T>(data.toString(), responseType)
                            it.onNext(ret)
                        }
                    }catch (e: Exception){
                        it.onError(e)
                    }
                }
            }

            it.onCompleted()
        }).subscribeOn(Schedulers.io())
        return obs
    }
}
