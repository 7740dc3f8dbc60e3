/*
 * Collects the fields of a job posting and sends them as a string map through the presenter. It
 * does this through pickers, four text inputs and a separate text-editing screen. The JobDetails
 * held in details is the shared store: jobsDetails fills it in edit mode, each picker result
 * writes an id and a label into it, and the submit click reads it together with the text inputs.
 * The boolean extra set at launch decides edit mode, and only in edit mode are details loaded and
 * the job id sent back. After a successful post, a ListNeedRefresh event is broadcast and the
 * screen closes.
 */
package com.selnetor.interview.ui.company.pushresume

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.interview.R
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.entity.event.ListNeedRefresh
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.me.resume.experience.WorkContentActivity
import com.selnetor.interview.ui.selectlist.SelectListActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.showToast
import com.selnetor.interview.widget.location.AddressBean
import com.selnetor.interview.widget.location.AreaPickerView
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_post_resume.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 发布职位
 *
 */
class PostResumeActivity : AppBaseActivity<PostResumePresenter>(), PostResumeView {

    companion object {

        /**
         * Opens the screen for a new posting, so editMode reads false, nothing is loaded and no
         * "id" is submitted.
         */
        fun start(context: Context) {
            Intent(context, PostResumeActivity::class.java).apply {
                putExtra("jump_boolean", false)
                context.startActivity(this)
            }
        }

        /**
         * Opens the screen for an existing job; jobID travels as "jump_text" and is used both to
         * load the details and as "id" on submit.
         */
        fun startForEdit(context: Context, jobID: String) {
            Intent(context, PostResumeActivity::class.java).apply {
                putExtra("jump_boolean", true)
                putExtra("jump_text", jobID)
                context.startActivity(this)
            }
        }
    }

    /**
     * The extra is read lazily because an Activity's intent is not yet available while its fields
     * are being initialised.
     */
    private val editMode by lazy {
        intent.getBooleanExtra("jump_boolean", false)
    }
    /**
     * Empty in create mode; in edit mode it is whatever the launching intent carried.
     */
    private val jobID by lazy {
        if (editMode) intent.getStringExtra("jump_text") else ""
    }
    /**
     * Starts empty for a new post, is replaced by jobsDetails in edit mode, and is then changed in
     * place by every picker.
     */
    private var details: JobDetails = JobDetails()

    override fun createPresenter(): PostResumePresenter {
        return createPostResumePresenter()
    }

    /**
     * createPresenter delegates here to build the presenter bound to this view.
     */
    protected open fun createPostResumePresenter() = PostResumePresenter(this)

    /**
     * Called with the loaded job. Most rows show the stored label strings, but education and work
     * years are turned from ids into labels through SelectListUtils.
     */
    override fun jobsDetails(item: JobDetails) {
        details = item
        tv_position_name.setRightString(item.positionName)
        tv_salary.setRightString(item.salaryValue)
        // Province and city labels are joined without a separator, the same format the area picker
        // callback writes.
        tv_select_address.setRightString(item.provinceValue + item.cityValue)
        ed_company_address.setText(item.address)
        tv_select_industry.setRightString(item.industryValue)
        tv_select_education.setRightString(SelectListUtils.getEducation(item.educationId))
        tv_work_years.setRightString(SelectListUtils.getExperience(item.workingYears))
        edit_hr_name.setText(item.hrName)
        tv_position_detail.text = item.detail
        tv_position_request.text = item.required
        ed_company_mail.setText(item.email)
        edit_hr_name.setText(item.hrName)
        // A decimal string is truncated to a whole number, for example "3500.50" gives 3500.5 and
        // then "3500"; an empty value stays empty.
        edit_guaranteed_salary.setText(if (item.lowestSalary.isEmpty()) "" else item.lowestSalary.toDouble().toInt().toString())
    }

    override fun postSuccess() {
        showToast("职位发布成功")
        EventBus.getDefault().post(ListNeedRefresh(false))
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(Industry.Companion)
        super.onDestroy()
    }

    /**
     * Details are fetched only when editing, and the result comes back through jobsDetails.
     */
    override fun loadData(arguments: Bundle?) {
        if (editMode)
            mPresenter.loadJobDetails(jobID)
    }

    override fun initVariables() {

    }

    override fun initContentView(): Int {
        return R.layout.activity_post_resume
    }

    override fun initViews(savedInstanceState: Bundle?) {

        mImmersionBar
            .reset()
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColorInt(Color.WHITE)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init()
        // Posting waits until layout, when the label's width is measured, because before that it
        // reads 0. The right text is then indented by that width plus 14dp.
        tv_position_name.post {
            tv_position_name.rightTextView.setPadding(tv_position_name.leftTextView.width + dp2px(14), 0, 0, 0)
        }
        setTitle("发布职位")
        selectData()
    }

    private fun selectData() {
        tv_position_name.setOnClickListener {
            // Passes the current industry id so that the offered positions depend on it; an empty
            // id is passed if no industry is chosen yet.
            SelectListActivity.startIndustryForPid(this, details.industry)
        }

        tv_salary.setOnClickListener {
            SelectListActivity.startForResult(this, SelectListActivity.SALARY_SELECT)
        }

        tv_select_address.setOnClickListener {
            // The region JSON is read and parsed again on every click.
            val addressBeans = GsonUtil.getGson().fromJson<ArrayList<AddressBean>>(DialogUtils.readRegionJson(this),
                object : TypeToken<ArrayList<AddressBean>>() {}.type)
            DialogUtils.showAreaPicker(this, addressBeans, object : AreaPickerView.AreaPickerViewCallback {
                // value[0] indexes the province and value[1] indexes a city within that province's
                // children; both the display label and the code are stored.
                override fun callback(value: IntArray) {
                    tv_select_address.setRightString(addressBeans[value[0]].label + addressBeans[value[0]].children[value[1]].label)
                    details.province = addressBeans[value[0]].value
                    details.provinceValue = addressBeans[value[0]].label
                    details.city = addressBeans[value[0]].children[value[1]].value
                    details.cityValue = addressBeans[value[0]].children[value[1]].label
                }
            })
        }

        tv_select_industry.setOnClickListener {
            SelectListActivity.startForResult(this, SelectListActivity.INDUSTRY_SELECT)
        }

        tv_select_education.setOnClickListener {
            SelectListActivity.startForResult(this, SelectListActivity.EDUCATION_SELECT)
        }

        tv_work_years.setOnClickListener {
            SelectListActivity.startForResult(this, SelectListActivity.SELECT_WORK_EXP)
        }

        tv_position_detail.setOnClickListener {
            // Request codes 1123 and 1124 tell onActivityResult which text came back; the current
            // text is passed in as the starting content.
            WorkContentActivity.start(this, 1123, tv_position_detail.text.toString())
        }

        tv_position_request.setOnClickListener {
            WorkContentActivity.start(this, 1124, tv_position_request.text.toString())
        }

        tv_re_set.setOnClickListener {
            val companyAddress = ed_company_address.text.toString()
            val companyMail = ed_company_mail.text.toString()
            val hrName = edit_hr_name.text.toString()
            val guaranteedSalary = edit_guaranteed_salary.text.toString()

            // Address, mail, HR name and minimum salary come from the inputs, and the rest must
            // already be in details. Position, salary and industry are checked by label, while
            // education and work years are checked by id.
            if (companyAddress.isEmpty() ||
                companyMail.isEmpty() ||
                hrName.isEmpty() ||
                details.positionName.isEmpty() ||
                details.salaryValue.isEmpty() ||
                details.industryValue.isEmpty() ||
                details.positionName.isEmpty() ||
                details.education.isEmpty() ||
                details.workingYears.isEmpty() ||
                details.detail.isEmpty() ||
                details.required.isEmpty() ||
                guaranteedSalary.isEmpty()
            ) {
                showToast("请补全信息")
                return@setOnClickListener
            } else if (!ProjectUtils.isValidEmail(companyMail)) {
                showToast("请输入正确的邮箱")
                return@setOnClickListener
            } else {
                // Only codes are sent for position, salary, region, industry, education and years;
                // the labels kept in details stay local.
                val map = hashMapOf<String, String>()
                map["position_id"] = details.positionId
                map["salary"] = details.salary
                map["province"] = details.province
                map["city"] = details.city
                map["address"] = companyAddress
                map["industry"] = details.industry
                map["education_id"] = details.education
                map["working_years"] = details.workingYears
                map["detail"] = details.detail
                map["required"] = details.required
                map["hr_name"] = hrName
                map["lowest_salary"] = guaranteedSalary
                map["email"] = companyMail
                // The same request serves both create and edit, and the presence of "id" is the
                // only difference.
                if (editMode) {
                    map["id"] = jobID
                }
                mPresenter.pushResume(map)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or a missing result leaves every earlier choice unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1123 -> {
                    val results = data.getStringExtra("jump_text")
                    tv_position_detail.text = results
                    details.detail = results
                }
                1124 -> {
                    val results = data.getStringExtra("jump_text")
                    tv_position_request.text = results
                    details.required = results
                }
                SelectListActivity.SALARY_SELECT -> {
                    // Every list screen returns an Industry, where industryName is the display
                    // label and id is the code that gets submitted.
                    val industry = data.getParcelableExtra<Industry>("jump_data")
                    tv_salary.setRightString(industry.industryName)
                    details.salaryValue = industry.industryName
                    details.salary = industry.id
                }
                SelectListActivity.INDUSTRY_SELECT -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")

                    // Picking the same industry again keeps the chosen position. A different
                    // industry clears the position name and id, so the submit check forces a new
                    // position to be picked.
                    if (!TextUtils.equals(details.industry, industry.id)) {
                        tv_select_industry.setRightString(industry.industryName)
                        details.industryValue = industry.industryName

                        details.industry = industry.id

                        tv_position_name.setRightString("")
                        details.positionName = ""
                        details.positionId = ""
                    }
                }
                // The position picker's result arrives under this code and stores both the label
                // and the id.
                SelectListActivity.SALARY_POSITION -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")

                    tv_position_name.setRightString(industry.industryName)
                    details.positionName = industry.industryName
                    details.positionId = industry.id
                }
                SelectListActivity.EDUCATION_SELECT -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")
                    tv_select_education.setRightString(industry.industryName)
                    // Only the id is stored; the education label lives solely in the view.
                    details.education = industry.id
                }
                SelectListActivity.SELECT_WORK_EXP -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")
                    tv_work_years.setRightString(industry.industryName)
                    details.workingYears = industry.id
                }
            }
        }
    }

    @Subscribe
    fun changeIndustry(industry: Industry) {

    }
}
