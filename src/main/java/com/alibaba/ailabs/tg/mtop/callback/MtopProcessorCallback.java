package com.alibaba.ailabs.tg.mtop.callback;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.mtop.OnResponseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop 请求过程中处理数据的接口（业务方处理，通用处理）
 * </p>
 */
public interface MtopProcessorCallback {

       /**
        * 请求处理之前的接口
        * @param request
        * @return true 中断后续执行，不会有回调
        */
       public boolean beforeRequestProcessor(@NonNull IMTOPDataObject request, Class<?> outClass, OnResponseListener listener, int requestType);

       /**
        * 请求处理后的接口
        * @param response
        * @return true 中断后续执行，不会有后续回调
        */
       public boolean afterRequestProcessor(IMTOPDataObject request
               , Class<?> outClass
               , OnResponseListener listener
               , int requestType
               , boolean isSuccess
               , BaseOutDo response
               , String successMsg
               , String errMsg
               , String... args);
}
