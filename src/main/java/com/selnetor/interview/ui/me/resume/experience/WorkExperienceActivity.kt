/*
 * Edits one work-experience entry of a resume. The entry arrives as a copy in the intent, or as a
 * blank WorkContent for a new entry. The form edits that copy, and picker screens return industry,
 * position and text fields through onActivityResult. Save validates the fields and posts a
 * WokrAddChangeEvent carrying the content, true and the index. Delete posts one carrying null,
 * false and the index. Either way the activity finishes; the receiver of the event applies the
 * change, with -1 meaning a new entry, and nothing is returned as an activity result.
 */
package com.selnetor.interview.ui.me.resume.experience

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.entity.WorkContent
import com.selnetor.interview.entity.event.WokrAddChangeEvent
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.selectlist.SelectListActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.TimePickUtil
import kotlinx.android.synthetic.main.activity_work_experience.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * 添加 / 编辑工作经历。保存或删除后通过 WokrAddChangeEvent 通知简历编辑页
 */
class WorkExperienceActivity : AppBaseActivity<BasePresenter<*>>(), IView {

    /**
     * Position in the resume's list, or -1 for a new entry.
     */
    private val index by lazy { intent.getIntExtra(JUMP_INDEX, -1) }

    /**
     * A copy, so the resume's list only changes through the event.
     */
    private val content by lazy { intent.getParcelableExtra<WorkContent>(JUMP_DATA)?.copy() ?: WorkContent() }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initContentView(): Int = R.layout.activity_work_experience

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Both the title and the delete button depend on index being -1, which only startNew
        // produces.
        setTitle(if (index == -1) "添加工作经历" else "编辑工作经历")
        et_company_name.setText(content.companyName)
        tv_work_industry.text = content.industryName
        tv_work_position.text = content.positionName
        tv_start_time.text = content.startTime
        tv_end_time.text = content.endTime
        tv_work_content.text = content.workContent
        tv_work_performance.text = content.workScore
        // A new entry is not in the list yet, so there is nothing to delete.
        tv_delete_work.visibility = if (index == -1) View.GONE else View.VISIBLE

        tv_work_industry.setOnClickListener {
            SelectListActivity.startForResult(this, SelectListActivity.INDUSTRY_SELECT)
        }
        tv_work_position.setOnClickListener {
            // The position list is asked for under the currently chosen industry id;
            // onActivityResult reads the chosen position from a SALARY_POSITION result.
            SelectListActivity.startIndustryForPid(this, content.industryId)
        }
        tv_start_time.setOnClickListener { pickMonth(tv_start_time) }
        tv_end_time.setOnClickListener { pickMonth(tv_end_time) }
        tv_work_content.setOnClickListener {
            // The current text is passed in, and the edited text is read back in onActivityResult
            // under WORK_CONTENT or WORK_PERFORMANCE.
            WorkContentActivity.start(this, WorkContentActivity.WORK_CONTENT, content.workContent)
        }
        tv_work_performance.setOnClickListener {
            WorkContentActivity.start(this, WorkContentActivity.WORK_PERFORMANCE, content.workScore)
        }
        tv_save_work.setOnClickListener { save() }
        tv_delete_work.setOnClickListener {
            DialogUtils.showDialog(supportFragmentManager, "确定删除这段工作经历？", View.OnClickListener {
                // A delete carries no content, only false and the index to remove. The empty
                // second listener leaves the entry unchanged.
                EventBus.getDefault().post(WokrAddChangeEvent(null, false, index))
                finish()
            }, View.OnClickListener { })
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    /**
     * Month picker like the resume's birth field; the value is "yyyy-MM".
     */
    private fun pickMonth(target: TextView) {
        val calendar = Calendar.getInstance()
        // Seeds the picker from the field's current yyyy-MM text. For example, "2019-07" sets 1
        // July 2019, month 6 counting from zero. An empty field splits into one part and keeps
        // today's date. A part that does not parse falls back to this year or to January.
        val current = target.text.toString().split("-")
        if (current.size == 2) {
            calendar.set(current[0].toIntOrNull() ?: calendar.get(Calendar.YEAR),
                    (current[1].toIntOrNull() ?: 1) - 1, 1)
        }
        TimePickUtil.createTimePicker(window, calendar, OnTimeSelectListener { date, _ ->
            calendar.time = date
            // Writes the pick back with a two-digit month, so March 2020 becomes "2020-03", the
            // form save compares.
            target.text = String.format("%d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        }).show(true)
    }

    private fun save() {
        // Only these three come from the views; the industry, position and text fields are already
        // in content from onActivityResult.
        content.companyName = et_company_name.text.toString().trim()
        content.startTime = tv_start_time.text.toString()
        content.endTime = tv_end_time.text.toString()
        // Checks run in order, and only the first failing one shows its message.
        when {
            TextUtils.isEmpty(content.companyName) -> showMessage("请输入公司名称")
            TextUtils.isEmpty(content.industryId) -> showMessage("请选择所属行业")
            TextUtils.isEmpty(content.startTime) || TextUtils.isEmpty(content.endTime) -> showMessage("请选择在职时间")
            // Comparing the strings works as date order because pickMonth writes both as
            // zero-padded yyyy-MM: "2019-11" > "2019-03" holds, and equal months pass.
            content.startTime > content.endTime -> showMessage("离职时间不能早于入职时间")
            else -> {
                // Posts the edited copy with the index it came with, -1 for a new entry.
                EventBus.getDefault().post(WokrAddChangeEvent(content, true, index))
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            SelectListActivity.INDUSTRY_SELECT -> {
                val industry = data.getParcelableExtra<Industry>("jump_data") ?: return
                // Picking the same industry again keeps the chosen position.
                if (industry.id != content.industryId) {
                    // Positions belong to an industry, so a new industry clears the position.
                    content.positionId = ""
                    content.positionName = ""
                    tv_work_position.text = ""
                }
                // The industry id is stored in both industryId and companyIndustry.
                content.industryId = industry.id
                content.companyIndustry = industry.id
                content.industryName = industry.industryName
                tv_work_industry.text = industry.industryName
            }
            SelectListActivity.SALARY_POSITION -> {
                // The position also comes back as an Industry, and its industryName is used as the
                // position name.
                val position = data.getParcelableExtra<Industry>("jump_data") ?: return
                content.positionId = position.id
                content.positionName = position.industryName
                tv_work_position.text = position.industryName
            }
            WorkContentActivity.WORK_CONTENT -> {
                // A missing text clears the field to "".
                content.workContent = data.getStringExtra("jump_text") ?: ""
                tv_work_content.text = content.workContent
            }
            WorkContentActivity.WORK_PERFORMANCE -> {
                content.workScore = data.getStringExtra("jump_text") ?: ""
                tv_work_performance.text = content.workScore
            }
        }
    }

    companion object {
        private const val JUMP_DATA = "jump_data"
        private const val JUMP_INDEX = "jump_int"

        fun startNew(activity: Activity) {
            activity.startActivity(Intent(activity, WorkExperienceActivity::class.java))
        }

        fun startEdit(activity: Activity, content: WorkContent, index: Int) {
            val intent = Intent(activity, WorkExperienceActivity::class.java)
            intent.putExtra(JUMP_DATA, content)
            intent.putExtra(JUMP_INDEX, index)
            activity.startActivity(intent)
        }
    }
}
