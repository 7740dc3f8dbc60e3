/*
 * Builds one bottom-navigation tab: an icon above a 10sp title in a centered vertical
 * LinearLayout, plus a small red oval dot laid over the top. setChecked swaps the icon and title
 * color from the stored pairs, and setIcons, setTextDefaultColor and setTextCheckedColor reapply
 * it with the remembered flag, so they can be called in any order. After setEventRegistered(true),
 * each MessageCountChange or MessageStatusChange event on the default EventBus rereads the chat
 * client's unread count on the main thread and shows or hides the dot. setEventRegistered(false)
 * or unregisterEventBus ends that subscription.
 */
package com.selnetor.interview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.selnetor.interview.entity.event.MessageCountChange;
import com.selnetor.interview.entity.event.MessageStatusChange;
import com.selnetor.interview.util.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * 底部导航：图标 + 小号文字；注册事件后，有未读聊天消息时显示红点
 */
public class SmallTextItemView extends BaseTabItem {
    private final ImageView iconView;
    private final TextView titleView;
    private final View messageDot;
    /**
     * These are drawable resource ids, and both stay 0 until setIcons stores them.
     */
    private int defaultIcon;
    private int checkedIcon;
    private int textDefaultColor = Color.GRAY;
    private int textCheckedColor = Color.BLACK;
    /**
     * This is the last state given to setChecked, and the setters reapply it. showDefaultState
     * does not change it.
     */
    private boolean checked;

    public SmallTextItemView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        int iconSize = UIUtil.dpToPx(context, 24);
        content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setTextSize(10);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        int dotSize = UIUtil.dpToPx(context, 7);
        messageDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        messageDot.setBackground(dot);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The dot is shifted right of the horizontal center by half the icon size: a 24dp icon
        // gives 12dp, so the 7dp dot straddles the icon's right edge.
        dotParams.leftMargin = iconSize / 2;
        dotParams.topMargin = UIUtil.dpToPx(context, 4);
        // The dot stays hidden until setHasMessage or an unread-count event shows it.
        messageDot.setVisibility(GONE);
        addView(messageDot, dotParams);
    }

    public void setIcons(int defaultIcon, int checkedIcon, String title) {
        this.defaultIcon = defaultIcon;
        this.checkedIcon = checkedIcon;
        titleView.setText(title);
        // Reapplying the current checked state makes the new icons and title appear at once.
        setChecked(checked);
    }

    /**
     * Registered items follow the unread count of the chat messages.
     */
    public void setEventRegistered(boolean registered) {
        if (registered) {
            // The check lets a repeated true pass through, because EventBus throws when the same
            // subscriber registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            unregisterEventBus();
        }
    }

    public void unregisterEventBus() {
        // Nothing happens if the item is not registered, so this can be called any number of
        // times.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setTextDefaultColor(int color) {
        textDefaultColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        textCheckedColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        iconView.setImageResource(checked ? checkedIcon : defaultIcon);
        titleView.setTextColor(checked ? textCheckedColor : textDefaultColor);
    }

    /**
     * The look on the dark, immersive home bar: default icon and white title, whatever the
     * checked state.
     */
    public void showDefaultState() {
        // checked is left untouched, so the next setChecked call or color setter restores the
        // normal look.
        iconView.setImageResource(defaultIcon);
        titleView.setTextColor(Color.WHITE);
    }

    public void setHasMessage(boolean hasMessage) {
        messageDot.setVisibility(hasMessage ? VISIBLE : GONE);
    }

    /**
     * MAIN mode delivers on the main thread, so the dot's visibility changes there even when the
     * event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCountChange(MessageCountChange event) {
        updateUnread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatusChange(MessageStatusChange event) {
        updateUnread();
    }

    private void updateUnread() {
        // The total is read from the chat manager, not from the event, so both event types give
        // the same result. Any count above zero shows the dot.
        setHasMessage(EMClient.getInstance().chatManager().getUnreadMessageCount() > 0);
    }
}
