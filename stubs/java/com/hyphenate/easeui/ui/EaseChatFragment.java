// Stand-in for EaseUI's (com.hyphenate.easeui.ui) EaseChatFragment: a plain chat screen, built in
// code: a title bar, the conversation's messages (sent ones on the right, received on the left; the
// custom row provider draws the messages it claims) and a text box with a send button. Arguments:
// EaseConstant.EXTRA_USER_ID (the other account), EXTRA_CHAT_TYPE, and "receive_name" (the other
// side's name, chatName). Sending makes a text message, lets the helper set its attributes
// (onSetMessageAttributes) and sends it through EMClient's chat manager; messages that arrive from
// the other account are shown while the screen is attached to its activity, and the conversation is
// marked read.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener {
    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected String chatName;
    protected EMConversation conversation;
    protected ListView listView;
    protected EditText inputText;
    protected Button sendButton;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected EaseCustomChatRowProvider customChatRowProvider;
    private MessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TextView(context);
        titleBar.setGravity(Gravity.CENTER);
        titleBar.setPadding(0, 24, 0, 24);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setDivider(null);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputText = new EditText(context);
        inputBar.addView(inputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText("发送");
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        chatName = fragmentArgs.getString("receive_name");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        sendButton.setOnClickListener(v -> {
            String content = inputText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                sendTextMessage(content);
                inputText.setText("");
            }
        });
    }

    @Override
    protected void setUpView() {
        titleBar.setText(chatName != null ? chatName : toChatUsername);
        if (chatFragmentHelper != null) {
            customChatRowProvider = chatFragmentHelper.onSetCustomChatRowProvider();
        }
        onConversationInit();
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        refreshList();
    }

    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat, true);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and never removed in this stub, whereas EaseUI's chat
        // fragment removes its message listener when the screen stops; here a screen keeps
        // receiving onMessageReceived until getActivity() is null.
        EMClient.getInstance().chatManager().addMessageListener(this);
        refreshList();
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshList();
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String username = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (username != null && username.equals(toChatUsername) && getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (conversation != null) {
                        conversation.markAllMessagesAsRead();
                    }
                    refreshList();
                });
                return;
            }
        }
    }

    private void refreshList() {
        if (adapter != null) {
            adapter.setMessages(conversation == null ? new ArrayList<>() : conversation.getAllMessages());
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = new ArrayList<>();

        void setMessages(List<EMMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1 + (customChatRowProvider == null ? 0 : customChatRowProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            return customChatRowProvider == null ? 0 : Math.max(0, customChatRowProvider.getCustomChatRowType(getItem(position)));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (getItemViewType(position) > 0) {
                EaseChatRow chatRow = convertView instanceof EaseChatRow ? (EaseChatRow) convertView
                        : customChatRowProvider.getCustomChatRow(message, position, this);
                chatRow.setUpView(message, position, chatFragmentHelper);
                return chatRow;
            }
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setPadding(24, 12, 24, 12);
            row.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
            row.setText(message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : String.valueOf(message.getBody()));
            row.setOnClickListener(v -> {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleClick(message);
                }
            });
            row.setOnLongClickListener(v -> {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
                return true;
            });
            return row;
        }
    }

    /**
     * In this stub only onSetMessageAttributes, onSetCustomChatRowProvider, onMessageBubbleClick
     * and onMessageBubbleLongClick are ever called. onEnterToChatDetails, onAvatarClick,
     * onAvatarLongClick and onExtendMenuItemClick never are, because the screen has no title-bar
     * button, avatars or extend menu, unlike EaseUI's chat screen.
     */
    public interface EaseChatFragmentHelper {
        /** Sets the attributes of a message about to be sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** True when the app handled the tap on the message. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
