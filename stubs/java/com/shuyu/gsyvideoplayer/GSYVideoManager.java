// Stand-in for GSYVideoPlayer's (com.shuyu.gsyvideoplayer) GSYVideoManager: the one media player
// shared by all player views. It knows the player view now playing (the last one started; starting
// another completes the previous one), and pauses, resumes or releases it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer listener;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The player view now using the media player, or null. */
    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer player) {
        if (listener != null && listener != player) {
            GSYBaseVideoPlayer previous = listener;
            listener = null;
            previous.onCompletion();
        }
        listener = player;
    }

    public static void onPause() {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (INSTANCE.listener != null) {
            GSYBaseVideoPlayer player = INSTANCE.listener;
            INSTANCE.listener = null;
            player.onCompletion();
        }
    }
}
