/*
 * Holds a process-wide ordered list of MtopProcessorCallback objects and runs them as a chain
 * before each request and after each response. Each chain walks the list by index and stops at the
 * first callback that returns false. That false is returned so the caller drops the request or the
 * listener call. An empty list returns true.
 */
package com.alibaba.ailabs.tg.mtop;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.mtop.callback.MtopProcessorCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop请求的全局拦截器管理器
 */

public class MtopProcessorManager {

    /**
     * Double-checked locking; volatile ensures a thread skipping the lock sees a fully constructed
     * instance.
     */
    public static volatile MtopProcessorManager sInstance;

    /**
     * Callbacks run in list order, so position decides which one can stop the chain first.
     */
    public List<MtopProcessorCallback> mMtopProcessorCallbackList = Collections.synchronizedList(new ArrayList<MtopProcessorCallback>());

    public static MtopProcessorManager getInstance() {
        if (sInstance == null) {
            synchronized (MtopProcessorManager.class) {
                if (sInstance == null) {
                    sInstance = new MtopProcessorManager();
                }
            }
        }

        return sInstance;
    }

    public void addProcessor(MtopProcessorCallback callback) {
        mMtopProcessorCallbackList.add(callback);
    }

    /**
     * Inserting at index 0 makes this callback run before all registered ones.
     */
    public void addFirst(MtopProcessorCallback callback) {
        mMtopProcessorCallbackList.add(0, callback);
    }

    public void addLast(MtopProcessorCallback callback) {
        // Inserting at index size appends, the same effect as addProcessor.
        int size = mMtopProcessorCallbackList.size();
        mMtopProcessorCallbackList.add(size, callback);
    }

    public boolean handleBeforeRequestProcessors(@NonNull IMTOPDataObject request,
                                                 Class<?> outClass,
                                                 OnResponseListener listener,
                                                 int actionFlag) {
        // Starts true so an empty list lets the request proceed.
        boolean canDoNext = true;
        for (MtopProcessorCallback callback : mMtopProcessorCallbackList) {
            canDoNext = callback.beforeRequestProcessor(request, outClass, listener, actionFlag);

            if (!canDoNext)
                break;
        }

        return canDoNext;
    }

    public boolean handleAfterRequestProcessors(IMTOPDataObject request,
                                                Class<?> outClass,
                                                OnResponseListener listener,
                                                int actionFlag,
                                                boolean success,
                                                BaseOutDo out,
                                                String errorCode,
                                                String errorMsg,
                                                String... extras) {

        boolean canDoNext = true;
        for (MtopProcessorCallback callback : mMtopProcessorCallbackList) {
            canDoNext = callback.afterRequestProcessor(request, outClass, listener, actionFlag, success, out, errorCode, errorMsg, extras);

            if (!canDoNext)
                break;
        }

        return canDoNext;
    }

}
