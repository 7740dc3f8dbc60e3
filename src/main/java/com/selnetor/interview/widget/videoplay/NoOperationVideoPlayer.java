/*
 * Player with its own layout whose surface taps never control playback; each tap is passed to the
 * IADVideo set through setOnClick.
 */
package com.selnetor.interview.widget.videoplay;

import android.content.Context;
import android.util.AttributeSet;

import com.selnetor.interview.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 无播放按钮的播放
 */
public class NoOperationVideoPlayer extends StandardGSYVideoPlayer {
    IADVideo clickListener;

    public NoOperationVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NoOperationVideoPlayer(Context context) {
        super(context);
    }

    public NoOperationVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClick(IADVideo clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the library's tap handling entirely; with no listener set, a tap does nothing.
     */
    @Override
    protected void touchSurfaceUp() {
        if (clickListener != null) clickListener.videoClick();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_no_op_play;
    }
}
