/*
 * Passes chat SDK callbacks on to the app through the default EventBus. Only received batches and
 * changed messages produce an event. Each event is built with no arguments, so subscribers get no
 * message data and must look up what changed themselves.
 */
package com.selnetor.interview.app

import com.selnetor.interview.entity.event.MessageCountChange
import com.selnetor.interview.entity.event.MessageStatusChange
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMMessage
import org.greenrobot.eventbus.EventBus

class MessageListener : EMMessageListener {

    override fun onMessageRead(messages: List<EMMessage>) {
    }

    override fun onCmdMessageReceived(messages: List<EMMessage>) {
    }

    override fun onMessageReceived(messages: List<EMMessage>) {
        // One event is posted per batch, whatever the list size, even when the list is empty.
        EventBus.getDefault().post(MessageCountChange())
    }

    override fun onMessageDelivered(message: List<EMMessage>) {
    }

    override fun onMessageRecalled(messages: List<EMMessage>) {
    }

    override fun onMessageChanged(message: EMMessage, change: Any) {
        EventBus.getDefault().post(MessageStatusChange())
    }
}
