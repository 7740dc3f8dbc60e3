// Stand-in for GSYVideoPlayer's (com.shuyu.gsyvideoplayer) GSYVideoType: the global way videos are
// scaled in their view (kept; the stand-in player draws no video).
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_FULL = 4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static void setShowType(int type) {
        sShowType = type;
    }
}
