/*
 * An abstract GSYBaseVideoPlayer subclass that only adds a Context constructor. Concrete players
 * extend it and supply the remaining abstract methods.
 */
package com.selnetor.interview.widget.videoplay.ext;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 供 {@link OrientationUtilsExt} 使用的播放器基类（全屏按钮与放大图标来自 GSYBaseVideoPlayer）
 */
public abstract class GSYBaseVideoPlayerExt extends GSYBaseVideoPlayer {

    public GSYBaseVideoPlayerExt(Context context) {
        super(context);
    }
}
