/*
 * Binds VideoList.VideoItem items into video rows. Each bind builds a thumbnail ImageView and
 * passes it, with the play URL, to playVideo, which configures the row's ListVideoPlayer through
 * GSYVideoOptionBuilder; the bind then fills in the uploader and the counters. The caption depends
 * on Variable.isLoggedIn(): logged-in users see the description, place and age, while others see
 * the intended position, education and experience. Avatar, focus, share and chat taps go to the
 * adapter's child-click listener rather than being handled here.
 */
package com.selnetor.interview.ui.adapter

import android.annotation.SuppressLint
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.VideoList
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.load
import com.selnetor.interview.util.loadCircleWithBorder
import com.selnetor.interview.widget.videoplay.ListVideoPlayer
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.android.synthetic.main.item_video_pager.view.*

/**
 * <p>
 * 首页视频适配器
 * </p>
 */
class IndexVideoAdapter(private val fragmentManager: FragmentManager) :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_video_pager) {

    // The same tag is set on every row's player, together with that row's adapter position.
    private val playTag = "IndexVideoAdapter"

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Items are cast to VideoList.VideoItem, so another non-null type throws
        // ClassCastException.
        convertVideo(helper, item as VideoList.VideoItem?)
    }

    @SuppressLint("SetTextI18n")
    protected fun convertVideo(helper: BaseViewHolder?, item: VideoList.VideoItem?) {
        if (helper == null || item == null) return
        helper.itemView.apply {
            // A new ImageView is made on each bind and loaded with the thumbnail using default
            // RequestOptions; playVideo then makes it the player's cover.
            val imageView = ImageView(context)
            imageView.load(item.thumb, context, options = RequestOptions())
            // Every row configures the player, so a recycled row without a play URL plays nothing old.
            playVideo(item.playUrl ?: "", imageView, video_view, helper.adapterPosition)
            image_avatar.loadCircleWithBorder(item.headPicPath)
            // The @ prefix appears only for logged-in users.
            tv_name.text = (if (Variable.isLoggedIn()) "@" else "") + item.uploader
            // An ifFocus value of 1 shows the focused icon as the top drawable; any other value
            // shows the unfocused one.
            image_focus.setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (item.ifFocus == 1) R.drawable.home_icon_gzdj else R.drawable.home_icon_gz, 0, 0)
            image_focus.text = item.focus.toString()
            tv_share_video.text = item.share.toString()
            tv_video_chat.text = item.chat.toString()
            // the detail link of the shared layout is PlayUserVideoActivity's; the feed row has none
            tv_position_detail.visibility = View.GONE
            if (Variable.isLoggedIn()) {
                tv_video_description.text = item.des
                tv_video_location.text = item.province + item.city + "  " + ProjectUtils.formatTimeAgo(item.ctime)
            } else {
                tv_video_description.text = "求职意向：" + item.positionName
                // Logged-out rows show education and experience here, with the location icon
                // removed.
                tv_video_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tv_video_location.text = SelectListUtils.getEducation(item.degree) + "  " +
                        SelectListUtils.getExperience(item.workYears) + "工作经验"
            }
            //点击事件
            helper.apply {
                addOnClickListener(R.id.image_avatar)
                addOnClickListener(R.id.view_focus)
                addOnClickListener(R.id.view_share)
                addOnClickListener(R.id.view_chat)
            }
        }
    }

    // Reconfigures the player for the current item. The builder turns off touch gestures and
    // auto-rotation, caches while playing, loops the video and hides the controls after 500 ms.
    private fun playVideo(playUrl: String, imageView: ImageView, videoPlayer: ListVideoPlayer, position: Int) {
        //使用FragmentManager播放视频
        videoPlayer.setManager(fragmentManager)
        // the loaded thumbnail is the player's cover
        videoPlayer.thumbImageView = imageView
        GSYVideoOptionBuilder()
                .setIsTouchWiget(false)
                .setUrl(playUrl)
                .setCacheWithPlay(true)
                .setRotateViewAuto(false)
                .setPlayTag(playTag)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setLooping(true)
                .setPlayPosition(position)
                .setDismissControlTime(500)
                .build(videoPlayer)
    }
}
