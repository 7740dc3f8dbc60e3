/*
 * Lays out a row of equal-width TextView segments inside a 1dp rounded border in the accent color.
 * One selected segment is filled with that color and has white text. Segment texts come from the
 * texts attribute split on '|' or from setText, which rebuilds every child. Each child's click
 * selects it through setSelectedIndex and then notifies the listener. updateSegments repaints all
 * children from selectedIndex, and both setText and setSelectedIndex end with it, so the look
 * follows the field.
 */
package com.selnetor.interview.widget.toptab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.interview.R;
import com.selnetor.interview.util.UIUtil;

/**
 * 分段选择控件：一行等宽的文字段，选中段高亮；文字来自 app:texts（用 '|' 分隔）或 setText
 */
public class SegmentControl extends LinearLayout {
    private final int accentColor;
    /**
     * The outer border and the selected segment's fill share this radius, so their corners match.
     */
    private final float cornerRadius;
    private int selectedIndex;
    private OnSegmentControlClickListener onSegmentControlClickListener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        cornerRadius = UIUtil.dpToPx(context, 4);
        // The 1dp padding equals the stroke width, which keeps the segments inside the border
        // line.
        int padding = UIUtil.dpToPx(context, 1);
        setPadding(padding, padding, padding, padding);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(padding, accentColor);
        border.setCornerRadius(cornerRadius);
        setBackground(border);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = array.getString(R.styleable.SegmentControl_texts);
        array.recycle();
        if (!TextUtils.isEmpty(texts)) {
            // split takes a regex, so the pipe is escaped. Day|Week gives two segments, and a
            // trailing pipe adds none. An empty or missing attribute leaves the control with no
            // segments.
            setText(texts.split("\\|"));
        }
    }

    /**
     * Replaces all segments; the selection goes back to the first one.
     */
    public void setText(String... texts) {
        // All old segments and their listeners go, since those listeners captured indexes into the
        // old row.
        removeAllViews();
        int padding = UIUtil.dpToPx(getContext(), 6);
        for (int i = 0; i < texts.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setTextSize(14);
            segment.setPadding(padding * 2, padding, padding * 2, padding);
            final int index = i;
            // The selection changes before the listener runs, so getSelectedIndex already returns
            // the clicked index inside the callback. Clicking the selected segment again still
            // notifies the listener.
            segment.setOnClickListener(v -> {
                setSelectedIndex(index);
                if (onSegmentControlClickListener != null) {
                    onSegmentControlClickListener.onSegmentControlClick(index);
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // selectedIndex is set directly instead of through setSelectedIndex, which would reject 0
        // when texts is empty.
        selectedIndex = 0;
        updateSegments();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * An index outside the segments is ignored.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selectedIndex = index;
        updateSegments();
    }

    public OnSegmentControlClickListener getOnSegmentControlClickListener() {
        return onSegmentControlClickListener;
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        onSegmentControlClickListener = listener;
    }

    private void updateSegments() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes every child is a TextView, as setText creates them.
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            segment.setSelected(selected);
            segment.setTextColor(selected ? Color.WHITE : accentColor);
            if (selected) {
                // Each selected segment gets a new GradientDrawable, kept apart from the border
                // drawable.
                GradientDrawable background = new GradientDrawable();
                background.setColor(accentColor);
                background.setCornerRadius(cornerRadius);
                segment.setBackground(background);
            } else {
                segment.setBackground(null);
            }
        }
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
