/*
 * Shows a two-page pager, with conversations on page 0 and system messages on page 1, and keeps it
 * in step with a segment control tab bar. The presenter supplies the page adapter. A tab click
 * moves the pager, and a page change sets the tab, so the two always match. A tapped conversation
 * has its last message's extension attributes read into a ChatExtAttr. The chat partner's name and
 * avatar are then passed to ChatMessageActivity.
 */
package com.selnetor.interview.ui.me.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.ChatExtAttr
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.me.message.chat.ChatMessageActivity
import com.selnetor.interview.widget.toptab.SegmentControl
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import kotlinx.android.synthetic.main.activity_system_message_actvity.*
import timber.log.Timber

class SystemMessageActivity : AppBaseActivity<SystemMessagePresenter>(), ViewPager.OnPageChangeListener, SystemMessageView, SegmentControl.OnSegmentControlClickListener {
    /**
     * Tab index is used directly as the page index, so tab order must match the presenter's
     * fragment list order.
     */
    override fun onSegmentControlClick(index: Int) {
        vp_msg.currentItem = index
    }

    override fun onPageSelected(position: Int) {
        segment_control.selectedIndex = position
        // Hides view_chat_msg once page 0 is shown and view_system_msg once page 1 is shown.
        // Nothing in this class makes either visible again.
        if (view_chat_msg.visibility == View.VISIBLE && position == 0) {
            view_chat_msg.visibility = View.GONE
        }
        if (view_system_msg.visibility == View.VISIBLE && position == 1) {
            view_system_msg.visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun createPresenter(): SystemMessagePresenter {
        return SystemMessagePresenter(this)
    }

    override fun initVariables() {

    }

    /**
     * Registers this activity as the listener on both widgets, so whichever one the user drives
     * updates the other.
     */
    override fun initViews(bundle: Bundle?) {
        vp_msg.adapter = presenter.createAdapter(supportFragmentManager)
        vp_msg.addOnPageChangeListener(this)
        segment_control.onSegmentControlClickListener = this
    }

    override fun initContentView(): Int {
        return R.layout.activity_system_message_actvity
    }

    override fun loadData(bundle: Bundle?) {

    }

    /**
     * A null conversation is ignored. The send fields are always the current user's, while the
     * receive fields come from the last message's attributes.
     */
    override fun onListItemClick(conversation: EMConversation?) {
        if (conversation != null) {
            val lastMessage = conversation.lastMessage
            val attr = ChatExtAttr()
            attr.setSendName(GlobalVariables.getInstance().user.username)
            attr.setSendAvatar(GlobalVariables.getInstance().user.headPicPath)
            try {
                // The chat partner is the sender of a received message, otherwise its receiver
                if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                    attr.receiveAvatar = lastMessage.getStringAttribute(Variable.instance.sendAvatar)
                    attr.receiveName = lastMessage.getStringAttribute(Variable.instance.sendName)
                } else {
                    attr.receiveAvatar = lastMessage.getStringAttribute(Variable.instance.receiveAvatar)
                    attr.receiveName = lastMessage.getStringAttribute(Variable.instance.receiveName)
                }
            } catch (e: Exception) {
                Timber.d("消息发送ID设置错误")
            }
            // For a received last message whose send name attribute is "A", the chat opens titled
            // "A". For a sent one, the receive name attribute is used instead.
            ChatMessageActivity.start(this, conversation.isGroup, conversation.conversationId(), attr.receiveName, attr.receiveAvatar)
        }
    }

    companion object {
        /**
         * The intent carries no extras; the screen needs none.
         */
        fun start(context: Context) {
            val starter = Intent(context, SystemMessageActivity::class.java)
            context.startActivity(starter)
        }
    }
}
