/*
 * Shows one job posting, fetched by the id in the launching intent, and lets the viewer act on it.
 * loadData asks JobDetailPresenter for the job, and the presenter answers through getJobSuccess,
 * which fills the views and attaches click handlers that capture the loaded JobDetails. initViews
 * shows either the job-seeker bar (chat, send resume, collect icon) or the company bar (close,
 * edit, refresh), depending on Variable.isJobSeeker. The ifFocus field holds the current follow
 * state; it is handed to the presenter on each toggle and rewritten when focusSuccess reports
 * back.
 */
package com.selnetor.interview.ui.index.job.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.allen.library.SuperTextView
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.company.companyinfo.CompanyInfoActivity
import com.selnetor.interview.ui.company.pushresume.PostResumeActivity
import com.selnetor.interview.ui.index.job.company.CompanyDetailActivity
import com.selnetor.interview.ui.me.map.MapActivity
import com.selnetor.interview.ui.me.message.chat.ChatMessageActivity
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.getString2
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadCircle
import com.selnetor.interview.util.showToast

class JobDetailActivity : AppBaseActivity<JobDetailPresenter>(), JobDetailView {

    /**
     * Lazy because the intent is only readable once the activity exists; both start overloads put
     * the id under "jump_int", and initViews closes the screen when the project's isEmpty helper
     * rejects it.
     */
    private val jobId by lazy { intent.getStringExtra("jump_int") }
    /**
     * Only the three-argument start() sets this extra; after the two-argument overload it is null.
     * The chat takes the loaded job's company id.
     */
    private val companyId by lazy { intent.getStringExtra("companyId") }
    /**
     * Current follow state, where 1 means followed (see updateCollectIcon); written only through
     * updateCollectIcon and sent to focusJob so the presenter knows which way to toggle.
     */
    private var ifFocus: Int = 0


    override fun createPresenter(): JobDetailPresenter = createJobDetailPresenter()


    override fun loadData(savedInstanceState: Bundle?) {
        // The result arrives asynchronously through getJobSuccess; nothing in the views depends on
        // the job until then.
        mPresenter.loadJobDetail(jobId)
    }

    /**
     * 创建JobDetailPresenter对象
     */
    protected fun createJobDetailPresenter(): JobDetailPresenter {
        return JobDetailPresenter(this)
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (jobId.isEmpty()) {
            showToast("职位ID获取错误")
            finish()
        }

        mImmersionBar.reset().transparentStatusBar()
                .navigationBarColorInt(Color.WHITE)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init()

        // Job seekers get the action row and collect icon; every other role gets the company
        // management row, whose buttons setupActions wires.
        if (Variable.isJobSeeker()) {
            findViewById<ConstraintLayout>(R.id.cl_company_jobs).visibility= View.GONE
            findViewById<LinearLayout>(R.id.ll_user_jobs).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_collect).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_company_jobs).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_collect).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_user_jobs).visibility = View.GONE
        }

        setupActions()
    }


    /**
     * These handlers need only jobId, not the loaded model, so they can be attached before the job
     * arrives.
     */
    private fun setupActions() {
        findViewById<SuperTextView>(R.id.end_position).setOnClickListener {
            mPresenter.closeRecruitment(jobId)
        }
        findViewById<SuperTextView>(R.id.tv_modify_position)
                .setOnClickListener { PostResumeActivity.startForEdit(this@JobDetailActivity, jobId) }
        findViewById<SuperTextView>(R.id.tv_jobs_refresh).setOnClickListener {
            mPresenter.refreshJob(jobId)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getJobSuccess(model: JobDetails) {
        findViewById<TextView>(R.id.tv_job_name).text = model.positionName
        // Replaces the plain name set just above with the name plus a styled minimum-salary
        // suffix.
        setJobNameWithSalary(model.positionName, model.lowestSalary)


        findViewById<TextView>(R.id.tv_experience).text = "${SelectListUtils.getExperience(model.workingYears)}"
        findViewById<TextView>(R.id.tv_education).text = model.education
        findViewById<TextView>(R.id.tv_location).text = model.cityValue
        findViewById<TextView>(R.id.tv_full_time).text =
                getString2(if (model.workType == 1) R.string.full_time else R.string.part_time)
        // Each call appends a fresh TextView, so a second getJobSuccess would show the duty and
        // requirement texts twice.
        findViewById<LinearLayout>(R.id.job_details)
                .addView(createDutyView(model.detail))
        findViewById<LinearLayout>(R.id.description_of_job)
                .addView(createDutyView(model.required))
        findViewById<SuperTextView>(R.id.stv_work_place)
                .setLeftTopString(model.provinceValue + model.cityValue)
                .setLeftBottomString(model.address)
        findViewById<SuperTextView>(R.id.stv_work_place).setOnClickListener {
            // The map screen gets the concatenated province, city and street as one address
            // string, plus the city value separately.
            MapActivity.start(this@JobDetailActivity, model.provinceValue + model.cityValue + model.address, model.city)
        }
        findViewById<TextView>(R.id.tv_send_time).text = ProjectUtils.formatTimeAgo(model.createTime)

        findViewById<TextView>(R.id.tv_salary).text = model.salaryValue
        findViewById<TextView>(R.id.tv_company_name).text = model.companyName
        findViewById<TextView>(R.id.tv_industry).text = model.industryValue
        findViewById<ImageView>(R.id.image_company_logo).loadCircle(model.headPicPath)
        findViewById<TextView>(R.id.tv_number).text = model.companyScale
        // Seeds the ifFocus field before the collect handler below can read it.
        updateCollectIcon(model.ifFocus)

        findViewById<ImageView>(R.id.image_collect).setOnClickListener {
            if (Variable.isLogin().not()) {
                showToast("请先登录")
                return@setOnClickListener
            }
            // Sends the state as it is now; the presenter flips it and reports the new value
            // through focusSuccess.
            mPresenter.focusJob(model.id, model.companyId, ifFocus)
        }
        findViewById<Button>(R.id.tv_online_chat).setOnClickListener {
            if (Variable.isLogin().not()) {
                showToast("请先登录")
                return@setOnClickListener
            }

            ChatMessageActivity.start(this@JobDetailActivity, false, model.easemobAccount, model.companyName, model.headPicPath, model.companyId)
        }
        findViewById<Button>(R.id.tv_send_resume).setOnClickListener {
            if (Variable.isLogin().not()) {
                showToast("请先登录")
                return@setOnClickListener
            }
            mPresenter.deliverResume(jobId.toString())
        }
        findViewById<RelativeLayout>(R.id.rl_company_info).setOnClickListener {
            // The same company row opens a different screen per role: the detail page for job
            // seekers, CompanyInfoActivity otherwise.
            if(Variable.isJobSeeker()) {
                CompanyDetailActivity.start(this@JobDetailActivity, model.companyId)
            }else{
                CompanyInfoActivity.start(this@JobDetailActivity, model.companyId)

            }
        }

        findViewById<ImageView>(R.id.image_share).setOnClickListener {
            if (Variable.isLogin().not()) {
                showToast("请先登录")
                return@setOnClickListener
            }
            mPresenter.shareJob(model, this)
        }
    }

    private fun setJobNameWithSalary(jobName: String, salary: String) {
        val builder = SpannableStringBuilder()
        builder.append(jobName)
        if (!salary.isEmpty()) {
            builder.append("  ")
            val salaryText = SpannableString("保底薪资：${salary.toDouble().toInt()}")
            salaryText.setSpan(ForegroundColorSpan(Color.RED),
                    0, salaryText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The true flag makes 13 a dip value rather than pixels.
            salaryText.setSpan(AbsoluteSizeSpan(13, true),
                    0, salaryText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            builder.append(salaryText)
        }
        findViewById<TextView>(R.id.tv_job_name).text = builder
    }


    /**
     * Keeps the field and the icon in step; any value other than 1 shows the not-collected
     * drawable.
     */
    private fun updateCollectIcon(ifFocus: Int) {
        this.ifFocus = ifFocus
        findViewById<ImageView>(R.id.image_collect).setImageDrawable(
                if (ifFocus == 1)
                    getDrawable(R.drawable.navbar_icon_shoucangchenggong)
                else
                    getDrawable(R.drawable.navbar_icon_shoucang)
        )
    }

    private fun createDutyView(text: String): TextView {
        // Inflating with a null root drops the item root's layout params, so addView applies the
        // LinearLayout defaults; the cast fails with ClassCastException if the item layout's root
        // is not a TextView.
        val textView = layoutInflater.inflate(R.layout.item_work_duties_list, null) as TextView
        textView.text = text
        return textView
    }

    override fun focusSuccess(isFocus: Int) {
        // isFocus 1 gives "关注成功", any other value "取消成功".
        showToast("${if (isFocus == 1) "关注" else "取消"}成功")
        //更换关注按钮图标
        updateCollectIcon(isFocus)
    }

    override fun initContentView(): Int = R.layout.activity_job_detail

    companion object {
        /**
         * Opens the screen with only the job id; the companyId extra stays unset.
         */
        fun start(context: Context, jobsId: String) {
            val intent = Intent(context, JobDetailActivity::class.java)
            intent.putExtra("jump_int", jobsId)
            context.startActivity(intent)
        }
        /**
         * Same as above but also passes a company id under "companyId", which only the companyId
         * property reads.
         */
        fun start(context: Context, jobsId: String, companyId: String) {
            val intent = Intent(context, JobDetailActivity::class.java)
            intent.putExtra("jump_int", jobsId)
            intent.putExtra("companyId", companyId)
            context.startActivity(intent)
        }

    }
}
