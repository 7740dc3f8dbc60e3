/*
 * Binds each JobDetails to a row of the recruitment job list. The invalid flag is fixed when the
 * adapter is built and picks, for every row, between a greyed style with the delete button turned
 * off and the normal style. After that, the job texts, the child-click registrations and the card
 * shadow are set the same way in both cases.
 */
package com.selnetor.interview.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.getColor
import com.sxu.shadowdrawable.ShadowDrawable
import kotlinx.android.synthetic.main.item_recruitment_job_list.view.*

/**
 * 招聘适配器
 *
 */
class RecruitmentAdapter(
    //无效职位
    private val invalid: Boolean
) : BaseQuickAdapter<JobDetails, BaseViewHolder>(R.layout.item_recruitment_job_list) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: JobDetails?) {
        // Both parameters are nullable in the library signature; on a null the row is left exactly
        // as it was last bound.
        helper ?: return
        item ?: return
        helper.itemView.let {
            // Views are recycled, so both branches must set the same properties: colors, enabled,
            // clickable and the shape colours. If a setting is dropped from one branch, a row can
            // keep that state from the last row bound to the view.
            if (invalid) {
                it.tv_job_name.applyHintColor()
                it.tv_salary.applyHintColor()
                // Turning off enabled and clickable keeps the delete action from firing for
                // invalid jobs; refresh and stick are still registered below in both modes.
                it.tv_video_delete.isEnabled=false
                it.tv_video_delete.isClickable=false
                it.tv_video_delete.setShapeStrokeColor(R.color.login_hint.getColor())
                it.tv_video_delete.setShapeSolidColor(R.color.btn_bg.getColor())
                it.tv_video_delete.setShapeSelectorPressedColor(R.color.btn_bg.getColor())
                it.tv_video_delete.setUseShape()

            } else {
                it.tv_job_name.setTextColor(R.color.title.getColor())
                it.tv_salary.setTextColor(Color.parseColor("#ED3B3B"))
                it.tv_video_delete.isEnabled=true
                it.tv_video_delete.isClickable=true
                it.tv_video_delete.setShapeStrokeColor(R.color.hint.getColor())
                it.tv_video_delete.setShapeSolidColor(R.color.white.getColor())
                it.tv_video_delete.setShapeSelectorPressedColor(R.color.dividing_hint.getColor())
                it.tv_video_delete.setUseShape()
            }
            it.tv_job_name.text = item.positionName
            // Province and city are joined with no separator between them.
            it.tv_location.text = item.provinceValue + item.cityValue
            it.tv_work_experience.text = SelectListUtils.getExperience(item.workingYears)
            it.tv_education.text = SelectListUtils.getEducation(item.educationId)
            it.tv_salary.text = item.salaryValue
            it.tv_push_time.text = ProjectUtils.formatTimeAgo(item.createTime)
            // addOnClickListener routes taps on these child views to the adapter's item-child
            // click listener, so the hosting screen, not this adapter, decides what refresh, stick
            // and delete do.
            helper.addOnClickListener(R.id.tv_video_refresh)
            helper.addOnClickListener(R.id.tv_video_stick)
            helper.addOnClickListener(R.id.tv_video_delete)

            // The shadow is reapplied on every bind; SizeUtils.dp2px turns the 6 and 10 dp sizes
            // into pixels for the current screen density.
            ShadowDrawable.setShadowDrawable(
                helper.itemView,
                Color.parseColor("#FFFFFF"),
                SizeUtils.dp2px(6F),
                Color.parseColor("#1A2280C4"),
                SizeUtils.dp2px(10F), 0, 0
            )
        }
    }

    // Shared by the job name and salary in the invalid branch so both take the same hint colour.
    private fun TextView.applyHintColor() {
        this@applyHintColor.setTextColor(R.color.login_hint.getColor())
    }
}
