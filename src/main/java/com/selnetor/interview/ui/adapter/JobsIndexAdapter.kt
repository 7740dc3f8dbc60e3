/*
 * Binds JobDetails into job cards in three modes set by the constructor flags: the default list,
 * attentionMode and companyMode. The flags choose the source of the education text, the logo URL
 * and the id sent to the detail screen, and whether the follow label or the view count and posted
 * time are shown. In default mode, tapping a card opens the video player when the job has a
 * playUrl; otherwise it opens the job detail screen. Taps on tv_attention go to the caller's
 * child-click handling instead. Each bind ends by drawing a rounded shadow background on the card.
 */
package com.selnetor.interview.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.entity.VideoPlayData
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import com.selnetor.interview.ui.index.play.PlayUserVideoActivity
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadCircleWithBorder
import com.sxu.shadowdrawable.ShadowDrawable
import kotlinx.android.synthetic.main.item_attention_job_list.view.*

class JobsIndexAdapter(val attentionMode: Boolean = false, val companyMode: Boolean = false, val activity: Activity? = null) : BaseQuickAdapter<JobDetails, BaseViewHolder>(R.layout.item_attention_job_list) {
    override fun convert(holder: BaseViewHolder?, item: JobDetails?) {
        bindItem(holder, item)
    }

    @SuppressLint("SetTextI18n")
    protected fun bindItem(holder: BaseViewHolder?, details: JobDetails?) {
        if (holder == null || details == null) return
        holder.itemView.apply {
            tv_job_name.text = details.positionName
            tv_company.text = details.companyName
            tv_salary.text = details.salaryValue
            tv_location.text = "${details.provinceValue}${details.cityValue}"
            // The experience text is built from workingYears through SelectListUtils, followed by
            // a fixed suffix.
            tv_work_experience.text = "${SelectListUtils.getExperience(details.workingYears)}工作经验"
            // Only companyMode maps the education code through SelectListUtils; the other modes
            // show the raw value.
            tv_education.text = if (companyMode) SelectListUtils.getEducation(details.education) else details.education
            // The logo URL comes from headPicPath, except in companyMode without attentionMode,
            // which uses headPic. The same URL is passed on to the video player.
            val imageLogo = if (attentionMode) StringUtil.toImageUrl(details.headPicPath) else StringUtil.toImageUrl(if (companyMode) details.headPic else details.headPicPath)
            image_company_logo.loadCircleWithBorder(imageLogo)
            tv_hr_name.text = details.hrName
            tv_attention.visibility = if (attentionMode) View.VISIBLE else View.GONE
            // The follow label replaces the view count and the posted time, which are filled in
            // only outside attentionMode.
            if (attentionMode) {
                tv_attention.visibility = View.VISIBLE
                tv_send_time.visibility = View.GONE
                tv_see_time.visibility = View.GONE
            } else {
                tv_attention.visibility = View.GONE
                tv_send_time.visibility = View.VISIBLE
                tv_see_time.visibility = View.VISIBLE
                tv_see_time.text = details.views
                tv_send_time.text = ProjectUtils.formatTimeAgo(details.createTime)
            }
            // Registers tv_attention as a child view, so taps on it go to the adapter's item-child
            // click listener rather than the card's own listener.
            holder.addOnClickListener(R.id.tv_attention)
            // Pinned jobs get a badge only outside attentionMode. Positions 0 and 1 get their own
            // icons, and every later pinned row shares the third one.
            if (details.isTop == 1 && !attentionMode) {
                image_hot.visibility = View.VISIBLE
                when (holder.adapterPosition) {
                    0 -> image_hot.setImageResource(R.drawable.card_icon_hot1)
                    1 -> image_hot.setImageResource(R.drawable.card_icon_hot2)
                    else -> image_hot.setImageResource(R.drawable.card_icon_hot3)
                }
            } else {
                image_hot.visibility = View.GONE
            }
            setOnClickListener {
                // Jobs with a video open the player, everything else opens the job details
                if (!attentionMode && !companyMode && !details.playUrl.isEmpty()) {
                    // The transition name pairs the tapped card with the player's shared-element
                    // transition; the card view itself is passed to start.
                    transitionName = "shareNames"
                    // The location and the relative posting time are joined into one subtitle
                    // string for the player.
                    val videoData = VideoPlayData(imageLogo, details.playUrl, details.thumb, details.companyId, details.memberId, details.id, details.videoId, details.easemobAccount, details.companyName, details.positionName, details.id, details.ifFocus, details.focus, details.chat, details.share, details.des, "${details.provinceValue}${details.cityValue}  ${ProjectUtils.formatTimeAgo(details.createTime)}")
                    PlayUserVideoActivity.start(activity, videoData, this)
                } else {
                    // The id sent depends on the mode: positionId in companyMode, associaId in
                    // attentionMode, otherwise id. If both flags are set, companyMode wins.
                    JobDetailActivity.start(context, if (companyMode)
                        details.positionId
                    else if (attentionMode) details.associaId
                    else details.id, details.companyId)
                }
            }
        }
        // Runs on every bind: a white fill with a 6dp corner radius, a 10dp shadow radius and a
        // 2dp offset in both x and y.
        ShadowDrawable.setShadowDrawable(holder.itemView, Color.parseColor("#FFFFFF"), SizeUtils.dp2px(6.0f), Color.parseColor("#1A2280C4"), SizeUtils.dp2px(10.0f), SizeUtils.dp2px(2.0f), SizeUtils.dp2px(2.0f))
    }

}
