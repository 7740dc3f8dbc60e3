// Stand-in for EaseUI's (com.hyphenate.easeui.widget.chatrow) EaseCustomChatRowProvider: lets the app
// draw some messages with its own rows. getCustomChatRowType answers 1..getCustomChatRowTypeCount()
// for a message it draws, 0 for the others; getCustomChatRow makes the row.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
