/*
 * Message center screen that lists MessagePage.Item entries from YpMessageViewModel. A
 * pull-to-refresh calls refresh, reaching the list footer calls loadMore, and tapping the error
 * footer resumes loading. Every value on messageLV stops the refresh spinner and is then
 * dispatched by ResultObserver to onSuccess or onError. A first-page success replaces the adapter
 * contents, while later pages are appended.
 */
package com.prilatia.smart.service.android.ui.mine

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.prilatia.smart.service.android.R
import com.prilatia.smart.service.android.iot.IoTResponseUtils
import com.prilatia.smart.service.android.mtop.dto.MessagePage
import com.prilatia.smart.service.framework.BaseActivity
import com.prilatia.smart.service.framework.ResultData
import com.prilatia.smart.service.framework.ResultObserver
import com.prilatia.smart.service.framework.utils.ToastUtils

@Route(path = "/page/yp/msg")
class YpMessageActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
  RecyclerArrayAdapter.OnLoadMoreListener, RecyclerArrayAdapter.OnErrorListener {
  /**
   * Lazy so that findViewById runs only after setContentView; touching this before that call would
   * fail on the !!.
   */
  private val mMsgRecyclerView by lazy { findViewById<EasyRecyclerView>(R.id.msgRecyclerView)!! }
  /**
   * ViewModelProvider returns the same view model for this activity, so the page state survives
   * configuration changes.
   */
  private val mMsgVM by lazy { ViewModelProvider(this).get(YpMessageViewModel::class.java) }
  private var mMsgAdapter: YpMessageAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_yp_msg_center)
    setUpToolBar(R.id.msg_toolbar)
    mMsgRecyclerView.layoutManager = LinearLayoutManager(this)
    mMsgRecyclerView.setRefreshListener(this)
    mMsgRecyclerView.swipeToRefresh.setColorSchemeResources(R.color.theme_color)
    mMsgAdapter = YpMessageAdapter(this)
    // setMore registers this activity as the load-more listener. setError shows the error footer
    // and routes its clicks to onErrorClick.
    mMsgAdapter?.setMore(R.layout.layout_recycle_view_more, this)
    mMsgAdapter?.setNoMore(R.layout.layout_recycle_view_nomore)
    mMsgAdapter?.setError(R.layout.layout_recycle_view_error, this)
    mMsgRecyclerView.adapter = mMsgAdapter
    mMsgVM.messageLV.observe(this, object : ResultObserver<List<MessagePage.Item>>() {
      override fun onChanged(data: ResultData<List<MessagePage.Item>>?) {
        // onChanged sees both success and failure, so the spinner is stopped here before super
        // dispatches the value.
        mMsgRecyclerView.setRefreshing(false)
        super.onChanged(data)
      }

      override fun onSuccess(data: List<MessagePage.Item>?) {
        // A first page clears the list, and an empty first page shows the empty view. An empty
        // later page only appends nothing.
        if (mMsgVM.isFirstPage) {
          mMsgAdapter?.clear()
          if (data.isNullOrEmpty()) {
            mMsgRecyclerView.showEmpty()
            return
          }
        }
        data.let {
          mMsgAdapter?.addAll(it)
        }
      }

      override fun onError(e: Throwable?) {
        // An empty list shows the empty view. A failure on a later page pauses loading behind the
        // error footer until onErrorClick resumes it.
        if (mMsgAdapter?.count == 0) {
          mMsgRecyclerView.showEmpty()
        }
        if (!mMsgVM.isFirstPage) {
          mMsgAdapter?.pauseMore()
        }
        // Uses the error's own message when getCommonMsg finds one, otherwise the given fallback
        // text.
        val errMsg = IoTResponseUtils.getCommonMsg(e, "获取消息失败, 请稍后重试")
        ToastUtils.show(errMsg)
      }
    })
    // The spinner is turned on by hand because onRefresh is called directly here, not through a
    // swipe.
    mMsgRecyclerView.setRefreshing(true)
    onRefresh()
  }

  override fun onRefresh() {
    mMsgVM.refresh()
  }

  override fun onLoadMore() {
    mMsgVM.loadMore()
  }

  override fun onErrorShow() {
  }

  override fun onErrorClick() {
    mMsgAdapter?.resumeMore()
  }
}
