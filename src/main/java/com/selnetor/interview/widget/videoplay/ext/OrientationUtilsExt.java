/*
 * Keeps fullscreen rotation state for a GSYBaseVideoPlayerExt in an Activity and gates an
 * OrientationEventListener. exitFullscreen forces portrait and resets that state, setEnabled turns
 * the listener on or off, and releaseListener stops it.
 */
package com.selnetor.interview.widget.videoplay.ext;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 屏幕旋转监听辅助类
 */
public class OrientationUtilsExt {
    private Activity activity;
    private GSYBaseVideoPlayerExt player;
    private OrientationEventListener orientationListener;
    /**
     * Above zero means fullscreen; exitFullscreen acts only then and sets it back to 0.
     */
    private int fullscreenLevel;
    private boolean locked;
    private boolean portraitClicked;
    private boolean enabled;

    /**
     * 退出全屏回到竖屏，返回需要等待的毫秒数
     */
    public int exitFullscreen() {
        if (fullscreenLevel > 0) {
            locked = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (player != null && player.getFullscreenButton() != null) {
                player.getFullscreenButton().setImageResource(player.getEnlargeImageRes());
            }
            fullscreenLevel = 0;
            portraitClicked = false;
            // Callers wait this many milliseconds for the portrait rotation to settle; a return of
            // 0 means nothing was undone.
            return 500;
        }
        return 0;
    }

    public void setEnabled(boolean value) {
        enabled = value;
        // As in releaseListener, without a listener only the flag is kept.
        if (orientationListener == null) return;
        if (enabled) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Disables the listener but keeps it, so a later setEnabled(true) can turn it on again.
     */
    public void releaseListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }
}
