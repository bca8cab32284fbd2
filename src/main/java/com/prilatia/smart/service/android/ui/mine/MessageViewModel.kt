/*
 * Loads push messages page by page and publishes each result, wrapped in ResultData, on messageLV.
 * refresh resets to page 1 and loadMore moves forward; both go through fetchMsg, which cancels any
 * request still in flight before starting a new one. msgTabItem must have a non-null type and
 * messageType before any call, or the request fails with IllegalArgumentException. clearAllMsg
 * deletes the messages in the latest published list and then reloads from page 1.
 */
package com.prilatia.smart.service.android.ui.mine

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.prilatia.smart.service.android.BaseSubscriber
import com.prilatia.smart.service.android.ResultDataSubscriber
import com.prilatia.smart.service.android.iot.IoTApiManager
import com.prilatia.smart.service.android.iot.IoTApiManager.IoTSubscriberCallback
import com.prilatia.smart.service.android.iot.IoTResponseUtils
import com.prilatia.smart.service.android.iot.dto.Message
import com.prilatia.smart.service.android.ui.vo.MsgTabItem
import com.prilatia.smart.service.framework.ResultData
import rx.Observable
import rx.Subscription

class MessageViewModel : ViewModel() {
  companion object {
    /**
     * Sent with every query as the page size; currentPageIndex counts pages from 1.
     */
    const val PAGE_SIZE = 10
    const val MSG_TYPE = "aliyunIot"
  }

  var msgTabItem: MsgTabItem? = null
  private var currentPageIndex = 1
  /**
   * Set by doOnError and reset at the start of each fetchMsg, so it reflects only the latest
   * request.
   */
  private var lastLoadFailed = false
  val messageLV = MutableLiveData<ResultData<List<Message>>>()
  private var mSubscription: Subscription? = null
  private var mClearSubscription: Subscription? = null
  private var subscribe: Subscription? = null

  fun isFirstPage(): Boolean {
    return currentPageIndex == 1
  }

  fun refresh() {
    currentPageIndex = 1
    fetchMsg()
  }

  fun loadMore() {
    // The index is advanced before the request; after a failed load the same page is requested again.
    if (!lastLoadFailed) currentPageIndex += 1
    fetchMsg()
  }

  fun fetchMsg() {
    // Cancelling the previous request keeps a late response for an older page from being published
    // after the new one.
    mSubscription?.unsubscribe()
    lastLoadFailed = false
    mSubscription = Observable.create<IoTResponse> {
      // The check runs at subscription time, so a missing type reaches ResultDataSubscriber as an
      // error instead of throwing here.
      if (msgTabItem?.type == null || msgTabItem?.messageType == null) {
        it.onError(
          IllegalArgumentException("msgType 不能为空")
        )
      } else {
        IoTApiManager.getInstance().queryPushMsg(
          msgTabItem!!.type,
          msgTabItem!!.messageType,
          currentPageIndex,
          PAGE_SIZE,
          IoTSubscriberCallback(it)
        )
      }
    }.flatMap(IoTResponseUtils.convertIoTOffsetList(Message::class.java))
      .map { it.data }
      .doOnError { lastLoadFailed = true }
      .subscribe(ResultDataSubscriber(messageLV))
  }

  fun clearAllMsg() {
    // messageLV holds only the list from the most recent fetch. After loading page 2, for example,
    // the ids collected below come from the page-2 items alone.
    val curMsgs = messageLV.value ?: return
    val data = curMsgs.data
    if (data.isNullOrEmpty()) return
    mClearSubscription?.unsubscribe()
    mClearSubscription = Observable.create<IoTResponse> {
      if (msgTabItem?.type == null || msgTabItem?.messageType == null) {
        it.onError(
          IllegalArgumentException("msgType 不能为空")
        )
      } else {
        // Collect the ids of the currently loaded messages for deletion
        val ids = ArrayList<String>()
        data.forEach { msg ->
          msg?.let { msg ->
            if (!TextUtils.isEmpty(msg.keyId)) {
              ids.add(msg.keyId!!)
            }
          }
        }
        IoTApiManager.getInstance()
          .deleteMessage(msgTabItem!!.type, ids, IoTSubscriberCallback(it))
      }
    }.doOnNext {
      // After the delete emits its response, the list is reloaded from page 1.
      refresh()
    }.subscribe(BaseSubscriber())
  }

  override fun onCleared() {
    super.onCleared()
    subscribe?.unsubscribe()
  }
}
