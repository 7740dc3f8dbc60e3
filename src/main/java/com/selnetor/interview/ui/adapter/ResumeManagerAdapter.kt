/*
 * Binds each ResumeManager entry to a card in the resume list and decides what a tap on the card
 * opens. isVideoMode is set per adapter and does two things: it shows the view count, and it
 * switches taps to the video player when the entry has a play URL. Otherwise, or outside video
 * mode, a tap opens the resume preview by member id. activity is only passed on to the video
 * player start.
 */
package com.selnetor.interview.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.ResumeManagerList.ResumeManager
import com.selnetor.interview.entity.VideoPlayData
import com.selnetor.interview.ui.index.play.PlayUserVideoActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadCircle
import com.sxu.shadowdrawable.ShadowDrawable
import kotlinx.android.synthetic.main.item_company_resume_manager.view.*

/**
 * 简历管理适配器
 * @param isVideoMode 是否是视频面试
 */
class ResumeManagerAdapter(
    val isVideoMode: Boolean = false,
    val activity: Activity? = null
) : BaseQuickAdapter<ResumeManager,
        BaseViewHolder>(R.layout.item_company_resume_manager) {
    @SuppressLint("SetTextI18n")
    override fun convert(
        helper: BaseViewHolder?,
        item: ResumeManager?
    ) {
        // A null holder or entry leaves the row as it was last bound.
        helper ?: return
        item ?: return
        helper.itemView.let { itemview ->
            itemview.image_user_avatar.loadCircle(item.headPicPath, context = itemview.context)
            itemview.tv_user_name.text = item.username
            // Only the end slot gets a drawable; the zeros leave start, top and bottom empty.
            itemview.tv_user_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0,
                when (item.sex) {
                    // Only sex 1 gets the man icon; any other value, including an unexpected one,
                    // gets the woman icon.
                    1 -> R.drawable.jl_icon_man
                    else -> R.drawable.jl_icon_woman
                }
                , 0
            )

            itemview.tv_education.text = SelectListUtils.getEducation(item.degree)
            // workYears is shown raw with a suffix, so 3 becomes "3年", while the video data below
            // formats it through getExperience.
            itemview.tv_experience.text = "${item.workYears}年"
            itemview.tv_salary.text = item.salaryName
            itemview.tv_user_industry.text = "期望职位：${item.positionName}"
            itemview.tv_self_info.text = item.selfIntro
            // isVideoMode is fixed per adapter, so every row of one list shows or hides the count
            // alike.
            itemview.tv_views.visibility = if (isVideoMode) View.VISIBLE else View.GONE
            itemview.tv_views.text = item.view.toString()
            // A new listener replaces the old one on every bind, so a tap always acts on the entry
            // currently shown in this row.
            itemview.setOnClickListener {
                if (isVideoMode && !item.playUrl.isEmpty()) {
                    // memberId fills both memberId and detailID, and the entry's id goes in as
                    // associaId. thirdLine joins the education text, two spaces and the experience
                    // text before the fixed suffix.
                    val videoPlayData = VideoPlayData(
                        avatar = item.headPicPath,
                        videoPath = item.playUrl,
                        thumb = item.thumb,
                        companyId = item.companyId,
                        memberId = item.memberId,
                        associaId = item.id,
                        videoID = item.videoId,
                        easemobAccount = item.easemobAccount,
                        name = item.username,
                        positionName = item.positionName,
                        detailID = item.memberId,
                        ifFocus = item.ifFocus,
                        focus = item.focus,
                        chat = item.chat,
                        share = item.share,
                        secondLine = "求职意向：${item.positionName}",
                        thirdLine =
                        "${SelectListUtils.getEducation(item.degree)}  ${SelectListUtils.getExperience(item.workYears)}" +
                                "工作经验"
                    )
                    PlayUserVideoActivity.start(activity, videoPlayData, itemview)
                } else {
                    PreViewResumeActivity.startWithMemberId(itemview.context, item.memberId)
                }
            }
            ShadowDrawable.setShadowDrawable(
                helper.itemView,
                Color.parseColor("#FFFFFF"),
                SizeUtils.dp2px(6F),
                Color.parseColor("#1A2280C4"),
                SizeUtils.dp2px(10F), 0, 0
            )
        }
    }
}
