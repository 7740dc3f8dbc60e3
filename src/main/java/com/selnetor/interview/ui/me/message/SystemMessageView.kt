/*
 * Lets the presenter hand a tapped conversation, possibly null, back to the screen.
 */
package com.selnetor.interview.ui.me.message

import com.selnetor.goengine.mvp.IView
import com.hyphenate.chat.EMConversation

interface SystemMessageView : IView {
    fun onListItemClick(conversation: EMConversation?)
}
