/*
 * Binds JobDetails items into job rows showing position, salary, location, required experience,
 * education, posting age and company. Every field is copied from the item as given, with two
 * exceptions. Experience goes through SelectListUtils.getExperience and gets a suffix appended.
 * The creation time is turned into a relative age by ProjectUtils.formatTimeAgo.
 */
package com.selnetor.interview.ui.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.interview.R
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import kotlinx.android.synthetic.main.item_company_job_list.view.*

class CompanyJobsListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_company_job_list) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        convertJob(helper, item as JobDetails?)
    }

    @SuppressLint("SetTextI18n")
    protected fun convertJob(helper: BaseViewHolder?, item: JobDetails?) {
        if (helper == null || item == null)
            return
        helper.itemView.apply {
            tv_job_name.text = item.positionName
            tv_salary.text = item.salaryValue
            // Province and city are joined with no separator.
            tv_location.text = item.provinceValue + item.cityValue
            tv_work_experience.text = SelectListUtils.getExperience(item.workingYears) + "工作经验"
            tv_education.text = item.education
            tv_send_time.text = ProjectUtils.formatTimeAgo(item.createTime)
            tv_company.text = item.companyName
        }
    }
}
