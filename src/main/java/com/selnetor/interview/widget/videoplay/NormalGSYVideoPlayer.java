/*
 * General-purpose player on the GSY standard player with its own layout and start-button icons;
 * unlike ListVideoPlayer it keeps the library's tap handling. showWifiDialog plays a non-empty URL
 * at once on WIFI or with stored consent. Otherwise it asks through the FragmentManager from
 * setManager, so that must be set first.
 */
package com.selnetor.interview.widget.videoplay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.interview.R;
import com.selnetor.interview.app.Variable;
import com.selnetor.interview.util.DialogUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 自定义播放控件
 */
public class NormalGSYVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Stays null until setManager; while null, a non-WIFI start without consent shows nothing and
     * does not play.
     */
    private FragmentManager manager = null;

    public NormalGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NormalGSYVideoPlayer(Context context) {
        super(context);
    }

    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setManager(FragmentManager m) {
        manager = m;
    }

    /**
     * Overrides the library's WIFI prompt; when mOriginUrl is empty the network check is skipped
     * and playback starts directly.
     */
    @Override
    public void showWifiDialog() {
        if (StringUtil.isNotEmpty(mOriginUrl)) {
            // Plays on WIFI, or after consent stored on Variable, which is
            // shared with ListVideoPlayer.
            if (isWifiConnected(mContext) || (Variable.INSTANCE.getMobileDataPlayAllowed())) {
                startPlayLogic();
                return;
            } else {
                if (manager != null) {
                    // Captured for the dialog's confirm action, which runs after this method has
                    // returned.
                    NormalGSYVideoPlayer player = this;
                    DialogUtils.INSTANCE.showDialog(manager, "当前未非WIFI环境\n已为你暂停播放",
                            view -> {
                                Variable.INSTANCE.setMobileDataPlayAllowed(true);
                                player.startPlayLogic();
                            }, null, "继续播放", "");
                }
            }
        } else {
            startPlayLogic();
        }
    }

    /**
     * The stop icon is shown while playing, the play selector on error, and the plain play icon in
     * any other state; nothing changes if the start button is not an ImageView.
     */
    @Override
    protected void updateStartImage() {
        if (getStartButton() instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            switch (mCurrentState) {
                case CURRENT_STATE_PLAYING:
                    imageView.setImageResource(R.drawable.icon_video_stop);
                    break;
                case CURRENT_STATE_ERROR:
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                    break;
                default:
                    imageView.setImageResource(R.drawable.img_icon_play);
                    break;
            }
        }
    }

    /**
     * WIFI判断方法
     */
    public static boolean isWifiConnected(Context context) {
        // Only an active WIFI network counts; without the service or an active network, or on
        // mobile data, the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_layout_play;
    }
}
