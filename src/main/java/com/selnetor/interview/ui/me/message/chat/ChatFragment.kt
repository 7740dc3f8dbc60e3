/*
 * Chat screen fragment that acts as its own helper. It stamps sender and receiver names and
 * avatars onto each outgoing message and supplies a custom chat row provider. Its other helper
 * callbacks are empty or return false.
 */
package com.selnetor.interview.ui.me.message.chat

import android.view.View
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.widget.JobContactChatRowProvider
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.ui.EaseChatFragment
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider

class ChatFragment : EaseChatFragment(), EaseChatFragment.EaseChatFragmentHelper {
    // Avatar of the chat partner, passed in the fragment arguments
    private val avatar by lazy { fragmentArgs.getString("avatar") }

    override fun onEnterToChatDetails() {

    }

    override fun onAvatarClick(avatar: String?) {

    }

    override fun onAvatarLongClick(avatar: String?) {

    }

    /**
     * Returns false for every bubble click, as onExtendMenuItemClick does for every menu item.
     */
    override fun onMessageBubbleClick(message: EMMessage?): Boolean {
        return false
    }

    override fun onMessageBubbleLongClick(message: EMMessage?) {

    }

    override fun onExtendMenuItemClick(itemId: Int, view: View?): Boolean {
        return false
    }

    /**
     * These four attributes are what SystemMessageActivity reads from a conversation's last
     * message. On a received message, it takes the send pair as the partner. The sender name is
     * the user's name only when videoReady is true; otherwise it is a fixed placeholder.
     */
    override fun onSetMessageAttributes(message: EMMessage?) {
        if (message != null) {
            message.setAttribute(Variable.instance.sendName,
                    if (Variable.instance.videoReady) GlobalVariables.getInstance().user.username else "游客")
            message.setAttribute(Variable.instance.sendAvatar,
                    GlobalVariables.getInstance().user.headPicPath)
            message.setAttribute(Variable.instance.receiveName,
                    chatName)
            message.setAttribute(Variable.instance.receiveAvatar,
                    avatar)
        }
    }

    override fun onSetCustomChatRowProvider(): EaseCustomChatRowProvider {
        return JobContactChatRowProvider()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUpView() {
        // Registers the helper before the base setup runs, so it is already in place then.
        setChatFragmentHelper(this)
        super.setUpView()
    }

    companion object
}
