// Stand-in for EaseUI's (com.hyphenate.easeui.widget.chatrow) EaseChatRow: the base of a custom
// message row. The row inflates and finds its views when made (onInflateView, onFindViewById),
// shows a message in onSetUpView, and handles a tap on it in onBubbleClick unless the chat screen's
// helper took it (onMessageBubbleClick true).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;

public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflateView();
        onFindViewById();
    }

    public void setUpView(EMMessage message, int position, EaseChatFragment.EaseChatFragmentHelper helper) {
        this.message = message;
        this.position = position;
        setOnClickListener(v -> {
            if (helper == null || !helper.onMessageBubbleClick(this.message)) {
                onBubbleClick();
            }
        });
        setOnLongClickListener(v -> {
            if (helper != null) {
                helper.onMessageBubbleLongClick(this.message);
            }
            return true;
        });
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
