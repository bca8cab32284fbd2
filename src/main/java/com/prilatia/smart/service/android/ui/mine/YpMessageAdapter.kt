package com.prilatia.smart.service.android.ui.mine

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.prilatia.smart.service.android.R
import com.prilatia.smart.service.android.mtop.dto.MessagePage

class YpMessageAdapter(context: Context) : RecyclerArrayAdapter<MessagePage.Item>(context) {
  override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): MessageViewHolder {
    return MessageViewHolder(parent)
  }

  class MessageViewHolder(parent: ViewGroup?) :
    BaseViewHolder<MessagePage.Item>(parent, R.layout.layout_msg_item) {
    override fun setData(data: MessagePage.Item?) {
      itemView.findViewById<TextView>(R.id.tvMsgTime).text = data?.getShowTime() ?: ""
      val tvTitle = itemView.findViewById<TextView>(R.id.tvMsgTitle)
      val title = data?.title ?: ""
      // Item views are reused, so visibility is reset on both branches; a null or empty title
      // hides the view.
      if (TextUtils.isEmpty(title)) {
        tvTitle.visibility = View.GONE
      } else {
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = data?.title
      }
      val tvContent = itemView.findViewById<TextView>(R.id.tvMsgContent)
      val content = data?.content ?: ""
      // A null or empty content hides the body view, leaving only the time and title.
      if (TextUtils.isEmpty(content)) {
        tvContent.visibility = View.GONE
      } else {
        tvContent.visibility = View.VISIBLE
        tvContent.text = data?.content
      }
    }
  }
}
