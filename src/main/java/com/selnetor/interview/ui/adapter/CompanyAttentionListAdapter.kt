/*
 * Binds JobDetails rows into a shadowed card that shows a person's avatar, name, position,
 * location, experience and education. The alternateInfo flag picks which of two field sets feeds
 * the avatar, the education text and the click target. The showAttention flag decides whether the
 * attention button appears. A tap on the card opens PreViewResumeActivity, and a tap on the
 * attention button goes to the adapter's child-click listener.
 */
package com.selnetor.interview.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.loadCircle
import com.sxu.shadowdrawable.ShadowDrawable
import kotlinx.android.synthetic.main.item_company_attention_me_list.view.*

class CompanyAttentionListAdapter(
    private val showAttention: Boolean = false,
    val alternateInfo: Boolean = false
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_company_attention_me_list) {

    // Items are cast to JobDetails, so any other non-null type throws ClassCastException.
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        convertAttention(helper, item as JobDetails?)
    }

    @SuppressLint("SetTextI18n")
    protected fun convertAttention(helper: BaseViewHolder?, item: JobDetails?) {
        if (helper == null || item == null)
            return

        helper.itemView.apply {
            // With alternateInfo true, headPic is used and education goes through
            // SelectListUtils.getEducation; otherwise headPicPath and the education text are used
            // as given.
            val iconPath  = if (alternateInfo) item.headPic else item.headPicPath
            image_company_logo.loadCircle(iconPath, context)
            tv_user_name.text = item.userName
            tv_career.text = item.positionName
            tv_location.text = item.provinceValue + item.cityValue
            tv_work_experience.text = SelectListUtils.getExperience(item.workingYears) + "工作经验"
            tv_education.text = if (alternateInfo) SelectListUtils.getEducation(item.education) else item.education
            tv_attention.visibility = if (showAttention) View.VISIBLE else View.GONE
            // 点击事件
            helper.addOnClickListener(R.id.tv_attention)
            // The whole card opens the resume preview with memberId when alternateInfo is set, and
            // with id otherwise.
            setOnClickListener {
                PreViewResumeActivity.startWithMemberId(context, if (alternateInfo) item.memberId else item.id
                )
            }
            // 阴影
            ShadowDrawable.setShadowDrawable(
                helper.itemView,
                Color.parseColor("#FFFFFF"),
                SizeUtils.dp2px(6f),
                Color.parseColor("#1A2280C4"),
                SizeUtils.dp2px(10f),
                0,
                0
            )
        }
    }
}
