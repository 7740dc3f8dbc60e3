/*
 * A bottom-tab item that shows a single centred icon and swaps between two drawable resources as
 * the tab is checked or unchecked. setIcons stores both ids and reapplies the current checked
 * state, so the right icon shows whichever of setIcons and setChecked is called first.
 */
package com.selnetor.interview.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * 底部导航：只有图标的按钮（没有文字和消息提示）
 */
public class OnlyIconItemView extends BaseTabItem {
    private final ImageView iconView;
    private int defaultIcon;
    private int checkedIcon;
    private boolean checked;

    public OnlyIconItemView(Context context) {
        super(context);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIcons(int defaultIcon, int checkedIcon) {
        this.defaultIcon = defaultIcon;
        this.checkedIcon = checkedIcon;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        iconView.setImageResource(checked ? checkedIcon : defaultIcon);
    }
}
