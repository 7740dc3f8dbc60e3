/*
 * Renders each SystemMessage as one row: an unread dot, the title and content on the left, and the
 * creation date on the right. convert only forwards to bindItem. All rows of the adapter share one
 * date formatter.
 */
package com.selnetor.interview.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.SystemMessage
import kotlinx.android.synthetic.main.item_system_msg.view.*
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class MessageListAdapter : BaseQuickAdapter<SystemMessage, BaseViewHolder>(R.layout.item_system_msg) {
    /**
     * Shows only the month and day, formatted in the device's default locale; one instance is
     * reused for every row.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("MM月dd日", Locale.getDefault())
    override fun convert(helper: BaseViewHolder?, item: SystemMessage?) {
        bindItem(helper, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, message: SystemMessage?) {
        if (holder == null || message == null) return
        holder.itemView.apply {
            // Any isRead value other than 0 hides the dot.
            image_new_msg.visibility = if (message.isRead == 0) View.VISIBLE else View.GONE
            // Timestamps arrive in seconds
            stv_msg_item.setLeftBottomString(message.msgContent).setLeftTopString(message.msgTitle).setRightTopString(TimeUtils.millis2String(message.createTime * 1000, dateFormat))
        }
    }
}
