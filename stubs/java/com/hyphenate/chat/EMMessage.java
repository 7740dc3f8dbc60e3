// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat) EMMessage: one chat message with its
// sender, receiver, time, direction, body and extension attributes, kept in memory (EMChatManager).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final String msgId;
    private final Type type;
    private final Map<String, Object> attributes = new HashMap<>();
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread;
    private EMMessageBody body;

    private EMMessage(Type type, Direct direct, String msgId) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
        this.msgTime = System.currentTimeMillis();
    }

    /** A text message from the logged-in account to username; null for empty text. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        if (content == null || content.length() == 0) {
            return null;
        }
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND, String.valueOf(NEXT_ID.incrementAndGet()));
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /** The receiver's copy of a sent message: same id, time, body and attributes, unread. */
    EMMessage copyForReceiver() {
        // The receiver's copy is made in memory rather than arriving over the network as in the
        // Hyphenate SDK. It shares the body object with the sent message, while its attributes go
        // into a new map, so a later setAttribute on either message does not reach the other.
        EMMessage copy = new EMMessage(type, Direct.RECEIVE, msgId);
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.unread = true;
        copy.attributes.putAll(attributes);
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getStringAttribute(String attribute) throws HyphenateException {
        if (!attributes.containsKey(attribute)) {
            throw new HyphenateException(500, "attribute " + attribute + " not found");
        }
        Object value = attributes.get(attribute);
        return value == null ? null : value.toString();
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value = attributes.get(attribute);
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
