/*
 * Draws the record button. A blue arc on the ring grows with progress out of max. White ticks mark
 * the end of each segment, and in delete mode a red arc covers the last segment. A centre circle
 * holds a word that says what a tap does. The owner drives the button: setProgress while
 * recording, addSplit at the end of each segment, and setRecord or setDeleteMode on state changes,
 * each of which calls invalidate. Touches only report a tap on release through OnGestureListener.
 */
package com.selnetor.interview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制按钮：圆环显示录制进度，每段结束处有分段标记；删除模式下最后一段高亮；中间的字说明点按的作用
 */
public class RecordedButton extends View {
    private static final int COLOR_RING = 0x66FFFFFF;
    private static final int COLOR_PROGRESS = 0xFF2280C4;
    private static final int COLOR_DELETE = 0xFFED3B3B;
    private static final int COLOR_RECORDING = 0xFFED3B3B;
    /**
     * Width of a split mark, in degrees of the ring.
     */
    private static final float SPLIT_SWEEP = 2f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * Progress values at segment ends, in the order added.
     */
    private final List<Float> splits = new ArrayList<>();
    /**
     * progress and the splits are measured in the same unit as max; 60 is only the default.
     */
    private int max = 60;
    private float progress;
    private boolean recording;
    private boolean deleteMode;
    private OnGestureListener onGestureListener;

    public RecordedButton(Context context) {
        this(context, null);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        // Capped at max, so the arc never passes a full ring.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public void setProgress(long progress) {
        setProgress((float) progress);
    }

    public void clearSplits() {
        splits.clear();
        invalidate();
    }

    /**
     * Marks the end of a segment at the current progress.
     */
    public void addSplit() {
        // Calling twice at the same progress adds a duplicate tick in the same place.
        splits.add(progress);
        invalidate();
    }

    public void setRecord(boolean recording) {
        this.recording = recording;
        invalidate();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        invalidate();
    }

    public void setOnGestureListener(OnGestureListener listener) {
        onGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is what lets this view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                // Every ACTION_UP counts as a tap; where the finger lifts is not checked.
                if (onGestureListener != null) {
                    onGestureListener.onTap();
                }
                // Calling performClick lets click listeners and accessibility see the tap as a
                // click.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Before layout, or with max 0, nothing is drawn, which also avoids dividing by zero
        // below.
        if (size <= 0 || max <= 0) {
            return;
        }
        // The stroke is 1/12 of the smaller side. For a 120 px view it is 10, so the radius is 60
        // - 5 = 55 and the stroke's outer edge touches the view edge.
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);

        ringPaint.setColor(COLOR_RING);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);

        // For example, progress 15 of max 60 gives 90°, drawn clockwise from -90°, the top of the
        // ring.
        float total = progress / max * 360f;
        ringPaint.setColor(COLOR_PROGRESS);
        canvas.drawArc(ringRect, -90, total, false, ringPaint);

        if (deleteMode && !splits.isEmpty()) {
            // The last segment runs from the split before it (or the start) to the last split.
            float end = splits.get(splits.size() - 1);
            // For example, with splits at 10 and 25 of 60, the red arc starts at 60° past the top
            // and sweeps 90°.
            float start = splits.size() > 1 ? splits.get(splits.size() - 2) : 0f;
            ringPaint.setColor(COLOR_DELETE);
            canvas.drawArc(ringRect, -90 + start / max * 360f, (end - start) / max * 360f, false, ringPaint);
        }

        ringPaint.setColor(Color.WHITE);
        for (Float split : splits) {
            float angle = split / max * 360f;
            // Ticks at 0° or 360° are skipped; a split at 60 of 60, for instance, would sit on the
            // top point where the ring starts.
            if (angle > 0 && angle < 360) {
                // Each tick is a 2° arc centred on the split's angle.
                canvas.drawArc(ringRect, -90 + angle - SPLIT_SWEEP / 2, SPLIT_SWEEP, false, ringPaint);
            }
        }

        centerPaint.setColor(recording ? COLOR_RECORDING : Color.WHITE);
        // While recording, the centre is a red circle of half the radius. Otherwise it is a white
        // disc of radius minus stroke, leaving a gap of half a stroke inside the ring.
        canvas.drawCircle(cx, cy, recording ? radius / 2f : radius - stroke, centerPaint);

        // the word in the centre says what a tap does
        textPaint.setColor(recording ? Color.WHITE : 0xFF1A1A1A);
        textPaint.setTextSize(size / 6f);
        // Subtracting half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(recording ? "停止" : "拍摄", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public interface OnGestureListener {
        void onTap();
    }
}
