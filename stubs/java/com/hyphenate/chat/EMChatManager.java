// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat) EMChatManager, with the chat service
// itself in memory: every account's conversations, by account. sendMessage files the message in the
// sender's conversation with the receiver and, for a one-to-one chat, an unread copy in the
// receiver's conversation with the sender; when the receiver is the logged-in account the message
// listeners hear of it. (A test delivers an incoming message that way: createTxtSendMessage(text,
// <logged-in account>), setFrom(<other account>), sendMessage.) Group messages stay with the sender.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Map<String, EMConversation> conversationsOf(String account) {
        Map<String, EMConversation> conversations = accounts.get(account);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            accounts.put(account, conversations);
        }
        return conversations;
    }

    private EMConversation conversationOf(String account, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = conversationsOf(account);
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null || message.getTo() == null) {
            return;
        }
        EMMessage received = null;
        synchronized (this) {
            boolean group = message.getChatType() != EMMessage.ChatType.Chat;
            conversationOf(message.getFrom(), message.getTo(), group
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat)
                    .appendMessage(message);
            if (!group) {
                received = message.copyForReceiver();
                conversationOf(message.getTo(), message.getFrom(), EMConversation.EMConversationType.Chat)
                        .appendMessage(received);
            }
        }
        if (received != null && received.getTo().equals(client.getCurrentUser())) {
            List<EMMessage> messages = Collections.singletonList(received);
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(messages);
            }
        }
    }

    /** The logged-in account's conversation with username, or null when there is none. */
    public synchronized EMConversation getConversation(String username) {
        String current = client.getCurrentUser();
        return current == null ? null : conversationsOf(current).get(username);
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        String current = client.getCurrentUser();
        if (current == null) {
            return null;
        }
        if (!createIfNotExists) {
            return conversationsOf(current).get(username);
        }
        return conversationOf(current, username, type);
    }

    /** The logged-in account's conversations by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String current = client.getCurrentUser();
        return current == null ? new HashMap<>() : new HashMap<>(conversationsOf(current));
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }
}
