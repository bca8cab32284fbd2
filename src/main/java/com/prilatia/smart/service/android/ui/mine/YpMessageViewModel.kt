package com.prilatia.smart.service.android.ui.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.prilatia.smart.service.android.mtop.RxMtop
import com.prilatia.smart.service.android.mtop.dto.MessageDto
import com.prilatia.smart.service.android.mtop.dto.MessagePage
import com.prilatia.smart.service.framework.ResultData

import java.util.HashMap

import rx.Subscription

class YpMessageViewModel : ViewModel() {

    companion object {
        const val MSG_TYPE = "aliyunIot"

        const val PAGE_SIZE = 10
    }

    private var subscribe: Subscription? = null;

    val messageLV: MutableLiveData<ResultData<List<MessagePage.Item>>> = MutableLiveData();

    private var currentPageIndex = 1;

    /**
     * True while the last page asked for failed, so the retry (loadMore) asks for it again.
     */
    private var lastFailed = false;

    /**
     * True after refresh() until a loadMore() asks for the next page, so observers can replace the
     * list instead of appending.
     */
    val isFirstPage: Boolean
        get() {
            return currentPageIndex == 1;
        }

    fun refresh() {
        currentPageIndex = 1;
        fetchMsg()
    }

    fun loadMore() {
        // The index moves forward before the fetch, except on the retry of a page that failed.
        if (!lastFailed) currentPageIndex++;
        fetchMsg()
    }

    fun fetchMsg() {
        // Cancels any request still in flight so a slow earlier page cannot post its result after
        // the newer one.
        subscribe?.unsubscribe();
        val param: MutableMap<String, String> = HashMap();
        param.put("pageSize", "$PAGE_SIZE");
        param.put("msgType", MSG_TYPE);
        // The same 1-based index is sent as both pageIndex and currentPage.
        param.put("pageIndex", "$currentPageIndex");
        param.put("currentPage", "$currentPageIndex");
        param.put("setAllRead","true")

        subscribe = RxMtop.mtopRequest<MessageDto>(
            "mtop.cuntao.wireless.commonpush.msg.list",
            "2.0",
            paramMap = param, responseType = MessageDto::class.java
        ).subscribe({
            lastFailed = false;
            // Null items are posted as success data, so observers must handle a null list.
            val messagePage = it!!.messagePage();
            messageLV.postValue(ResultData.success(messagePage?.items));
        },{
            lastFailed = true;
            messageLV.postValue(ResultData.failed(it));
        })
    }

    override fun onCleared() {
        super.onCleared();
        subscribe?.unsubscribe();
    }
}
