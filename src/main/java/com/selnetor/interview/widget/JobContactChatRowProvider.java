/*
 * Plugs into EaseUI's chat list as a custom row provider that declares no custom row types. It
 * reports a count of 0, a type of 0 and a null row, so every message is drawn by EaseUI's own
 * rows.
 */
package com.selnetor.interview.widget;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * 求职聊天的消息行：聊天只发文字消息（双方名称头像放在扩展属性里，见 ChatFragment），
 * 没有需要自定义绘制的消息，所有消息都用 EaseUI 的默认行
 */
public class JobContactChatRowProvider implements EaseCustomChatRowProvider {

    @Override
    public int getCustomChatRowTypeCount() {
        return 0;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        return 0;
    }

    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        return null;
    }
}
