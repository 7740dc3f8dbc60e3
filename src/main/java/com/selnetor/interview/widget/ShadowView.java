/*
 * Draws a white, rounded, shadowed background behind a FrameLayout through ShadowDrawable. The
 * background is set in the two-argument constructor, which the one-argument constructor also
 * reaches with null attributes; SizeUtils.dp2px converts the dp sizes first.
 */
package com.selnetor.interview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selnetor.goengine.utils.ui.SizeUtils;
import com.sxu.shadowdrawable.ShadowDrawable;

/**
 * 白底圆角带阴影的容器（与列表卡片相同的阴影）
 */
public class ShadowView extends FrameLayout {

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShadowDrawable.setShadowDrawable(this, Color.parseColor("#FFFFFF"), SizeUtils.dp2px(6F),
                Color.parseColor("#1A2280C4"), SizeUtils.dp2px(10F), 0, 0);
    }
}
