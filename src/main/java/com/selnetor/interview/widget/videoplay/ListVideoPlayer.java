/*
 * List-screen player built on the GSY standard player, with its own layout, start-button icons and
 * tap handling. Before playing a non-empty URL, showWifiDialog checks isWifiConnected and the
 * consent flag on Variable. Off WIFI without consent, the confirmation dialog needs the
 * FragmentManager from setManager.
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
 * 列表页面播放
 */
public class ListVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Host for the non-WIFI confirmation dialog; while it is null, the mobile-data branch of
     * showWifiDialog neither asks nor plays.
     */
    private FragmentManager manager = null;

    public ListVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ListVideoPlayer(Context context) {
        super(context);
    }

    public ListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setManager(FragmentManager m) {
        manager = m;
    }

    /**
     * Replaces the library's WIFI prompt; an empty mOriginUrl skips the network check and plays at
     * once.
     */
    @Override
    public void showWifiDialog() {
        if (StringUtil.isNotEmpty(mOriginUrl)) {
            // Playback starts at once on WIFI, or once the user has agreed to play on mobile data.
            // That agreement lives on Variable, so every player reading it
            // skips the dialog.
            if (isWifiConnected(mContext) || (Variable.INSTANCE.getMobileDataPlayAllowed())) {
                startPlayLogic();
                return;
            } else {
                if (manager != null) {
                    // The confirm callback runs later, when the dialog button is pressed, so it
                    // keeps its own reference to this player.
                    ListVideoPlayer player = this;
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
     * Playing shows the stop icon, error shows the play selector, and any other state shows the
     * plain play icon; a start button that is not an ImageView keeps its image.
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
     * A tap released on the surface goes to the library's double-tap handler, so one tap does what
     * a double tap would.
     */
    @Override
    protected void touchSurfaceUp() {
        touchDoubleUp();
    }

    /**
     * WIFI判断方法
     */
    public static boolean isWifiConnected(Context context) {
        // True only when the active network is of type WIFI; a missing connectivity service, no
        // active network, or any other type such as mobile data gives false.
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
        return R.layout.view_list_layout_play;
    }
}
