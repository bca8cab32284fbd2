/*
 * Binds Message items to layout_msg_item rows in an EasyRecyclerView list. RecyclerArrayAdapter
 * calls OnCreateViewHolder for each new row and then the holder's setData for each item it shows.
 */
package com.prilatia.smart.service.android.ui.mine

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.prilatia.smart.service.android.R
import com.prilatia.smart.service.android.iot.dto.Message

class MessageAdapter(context: Context) : RecyclerArrayAdapter<Message>(context) {
  override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): MessageViewHolder {
    return MessageViewHolder(parent)
  }

  class MessageViewHolder(parent: ViewGroup?) :
    BaseViewHolder<Message>(parent, R.layout.layout_msg_item) {
    /**
     * A null item gives an empty time and hides both text views. A title or body that is null or
     * empty is set to GONE instead of left blank, so the row collapses to just the time.
     * Visibility is set in both branches because holders are reused, and a row hidden for one item
     * must reappear for the next.
     */
    override fun setData(data: Message?) {
      itemView.findViewById<TextView>(R.id.tvMsgTime)!!.text = data?.showTime ?: ""
      val tvTitle = itemView.findViewById<TextView>(R.id.tvMsgTitle)!!
      (data?.title ?: "").let {
        if (TextUtils.isEmpty(it)) {
          tvTitle.visibility = View.GONE
        } else {
          tvTitle.visibility = View.VISIBLE
          tvTitle.text = data?.title
        }
      }

      val tvContent = itemView.findViewById<TextView>(R.id.tvMsgContent)!!
      (data?.body ?: "").let {
        if (TextUtils.isEmpty(it)) {
          tvContent.visibility = View.GONE
        } else {
          tvContent.visibility = View.VISIBLE
          tvContent.text = data?.body
        }
      }
    }
  }
}
