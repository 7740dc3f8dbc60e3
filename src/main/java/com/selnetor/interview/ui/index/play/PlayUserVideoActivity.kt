/*
 * Plays one user video full screen and overlays its owner, follow, share and chat counts, all
 * taken from the VideoPlayData passed in by start. Follow, share and chat taps go to the
 * presenter, which calls back focusSuccess, shareSuccess or chatSuccess to refresh the counts. A
 * tap on the position detail, or the end of playback, leads to jumpToDetail, which opens a detail
 * screen and closes this one. Pause, resume and destroy are forwarded to the GSY player so
 * playback follows the activity lifecycle.
 */
package com.selnetor.interview.ui.index.play

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.VideoPlayData
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.load
import com.selnetor.interview.util.loadCircleWithBorder
import com.selnetor.interview.util.showToast
import com.selnetor.interview.widget.videoplay.ListVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import kotlinx.android.synthetic.main.item_video_pager.*

class PlayUserVideoActivity : AppBaseActivity<PlayUserVideoPresenter>(), PlayVideoView {

    // Read once from the extra that start writes under the same key; its ifFocus is later
    // overwritten by focusSuccess, so later focus calls send the current state.
    private val item by lazy {
        intent.getParcelableExtra<VideoPlayData>("jump_data")
    }

    // newPresenter only constructs a presenter bound to this view.
    override fun createPresenter(): PlayUserVideoPresenter = newPresenter()

    // ifFocus 1 selects the followed icon and shows a toast; any other value shows the unfollowed
    // icon and no toast.
    override fun focusSuccess(data: VideoPlayData) {

        image_focus.setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (data.ifFocus == 1) R.drawable.home_icon_gzdj else R.drawable.home_icon_gz, 0, 0)
        image_focus.text = data.focus.toString()
        // Kept in item so the next tap on image_focus gives the presenter the new state.
        item.ifFocus = data.ifFocus
        if (data.ifFocus == 1) {
            showToast("关注成功")
        }
    }

    // Only the count changes, from the object the presenter returns.
    override fun shareSuccess(data: VideoPlayData) {
        tv_share_video.text = data.share.toString()
    }

    override fun chatSuccess(data: VideoPlayData) {
        tv_video_chat.text = data.chat.toString()
    }

    override fun initContentView(): Int = R.layout.item_video_pager

    override fun initVariables() {

    }

    @SuppressLint("SetTextI18n")
    override fun initViews(bundle: Bundle?) {
        // The transparent status bar lets the video run under it, while the navigation bar is set
        // to white.
        mImmersionBar
                .reset()
                .transparentStatusBar()
                .navigationBarColorInt(Color.WHITE)
                .init()

        (tv_video_location.layoutParams as RelativeLayout.LayoutParams).setMargins(dp2px(14), 0, 0, dp2px(40))
        // The thumbnail stays visible until the first frame plays.
        val thumbImage = ImageView(this)
        thumbImage.load(item.thumb, this)
        setupVideoPlayer(item.videoPath, thumbImage)

        image_avatar.loadCircleWithBorder(item.avatar)
        // The "@" prefix is shown only to logged-in users.
        tv_name.text = "${if (Variable.instance.isLoggedIn()) "@" else ""}" + item.name
        image_focus.setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (item.ifFocus == 1) R.drawable.home_icon_gzdj else R.drawable.home_icon_gz, 0, 0)
        image_focus.text = item.focus.toString()
        tv_share_video.text = item.share.toString()
        tv_video_chat.text = item.chat.toString()
        tv_video_description.text = item.secondLine
        tv_video_location.text = item.thirdLine
        // For logged-out users the location line loses its icons and shows text only.
        if (!Variable.instance.isLoggedIn())
            tv_video_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        image_focus.setOnClickListener {
            // Each of the three actions checks getVideoReady; when false, a toast is shown and the
            // presenter is not called.
            if (!Variable.instance.getVideoReady()) {
                showToast("请先登录")
                return@setOnClickListener
            }
            mPresenter.focus(item)
        }
        tv_video_chat.setOnClickListener {
            if (!Variable.instance.getVideoReady()) {
                showToast("请先登录")
                return@setOnClickListener
            }
            mPresenter.chat(item, this)
        }
        tv_share_video.setOnClickListener {
            if (!Variable.instance.getVideoReady()) {
                showToast("请先登录")
                return@setOnClickListener
            }
            mPresenter.share(item, this)
        }
        // Tapping here and finishing playback both lead to jumpToDetail.
        tv_position_detail.setOnClickListener { jumpToDetail() }

        video_view.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                jumpToDetail()
            }

        })

    }

    // Logged-in users get JobDetailActivity with detailID and companyId; others get
    // PreViewResumeActivity, where detailID is passed as the member id. finish() then removes the
    // player from the back stack.
    private fun jumpToDetail() {
        if (Variable.instance.isLoggedIn())
            JobDetailActivity.start(this, item.detailID, item.companyId)
        else PreViewResumeActivity.startWithMemberId(this, item.detailID)
        finish()
    }

    private fun setupVideoPlayer(videoPath: String?, thumbImage: ImageView) {
        video_view.setManager(supportFragmentManager)
        video_view.thumbImageView = thumbImage
        // In GSY, true asks the player to cache while it plays; the empty string is the title.
        video_view.setUp(videoPath, true, "")
        // Turning off touch gestures stops seeking and volume or brightness swipes on the video.
        video_view.setIsTouchWiget(false)
        video_view.dismissControlTime = 500
        // Posted so the dialog opens only after the view is attached and laid out.
        video_view.post { video_view.showWifiDialog() }
    }

    override fun loadData(bundle: Bundle?) {

    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player when the activity is destroyed.
        video_view.release()
    }

    protected fun newPresenter(): PlayUserVideoPresenter {
        return PlayUserVideoPresenter(this);
    }

    companion object {
        /**
         * Does nothing when activity is null; the shared element name "shareNames" must match the
         * transitionName in the target layout for the animation to run.
         */
        fun start(activity: Activity?, videoData: VideoPlayData, view: View) {
            if (activity != null) {
                val intent = Intent(activity, PlayUserVideoActivity::class.java)
                intent.putExtra("jump_data", videoData)

                val transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(activity, view, "shareNames")
                activity.startActivity(intent, transitionActivityOptions.toBundle())
            }
        }
    }
}
