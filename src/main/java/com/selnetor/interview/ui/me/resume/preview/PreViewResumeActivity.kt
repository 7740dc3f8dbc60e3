/*
 * Shows a read-only preview of a member's resume and routes the viewer's actions on it to
 * PreViewResumePresenter. loadData hands the member id to the presenter, which reports back
 * through the PreViewResumeView callbacks this class overrides: setInitData fills the screen,
 * focusSuccess updates the collect icon, and the permissionOK and permissionFail overloads react
 * to permission checks. Button listeners are bound only inside setInitData, so they act on the
 * MemberCenter last delivered. focusState is shared between the collect button, bindActions and
 * focusSuccess.
 */
package com.selnetor.interview.ui.me.resume.preview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.WorkContent
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.me.message.chat.ChatMessageActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.getString2
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadCircle
import com.selnetor.interview.util.showToast

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_pre_view_resume.*
import kotlinx.android.synthetic.main.item_work_list.view.*

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PreViewResumeActivity : AppBaseActivity<PreViewResumePresenter>(), PreViewResumeView {

    companion object {
        //1-在线聊天 2-下载简历 3-查看电话
        const val CHAT_TYPE = 1
        const val DOWNLOAD_TYPE = 2
        const val PHONE_TYPE = 3

        fun start(context: Context) {
            context.startActivity(Intent(context, PreViewResumeActivity::class.java))
        }

        /**
         * The id travels under the "jump_text" extra, which memberid reads back; start() sends no
         * extra at all.
         */
        fun startWithMemberId(context: Context, memberid: String) {
            val intent = Intent(context, PreViewResumeActivity::class.java)
            intent.putExtra("jump_text", memberid)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): PreViewResumePresenter = createResumePresenter()

    override fun loadData(bundle: Bundle?) {
        mPresenter.loadMemberCenter(memberid)
    }

    protected fun createResumePresenter() = PreViewResumePresenter(this)

    override fun initVariables() {}
    /**
     * The two identity branches set opposite visibilities; image_collect is only made visible in
     * the else branch and keeps its layout default otherwise.
     */
    override fun initViews(bundle: Bundle?) {
        mImmersionBar.reset().transparentStatusBar().navigationBarColorInt(Color.WHITE).statusBarDarkFont(true, 0.2f).flymeOSStatusBarFontColor(R.color.black).init()
        //根据身份显示或隐藏按钮
        if (Variable.isLoggedIn()) {
            ll_company_btn.setVisibility(View.GONE)
            tv_views.setVisibility(View.GONE)
            image_share.setVisibility(View.GONE)
            // Passing 0 removes the right icon from the phone row.
            stv_phone.setRightIcon(0)
        } else {
            tv_public_title.text = "简历详情"
            ll_company_btn.setVisibility(View.VISIBLE)
            image_collect.setVisibility(View.VISIBLE)
            tv_views.setVisibility(View.VISIBLE)
            stv_phone.setRightIcon(R.drawable.login_icon_xianshi)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setInitData(item: MemberCenter) {
        image_avatar.loadCircle(item.headPicPath, this)//投递人头像
        tv_name.text = item.username//投递人名称
        tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (item.sex == 1) R.drawable.jl_icon_man else R.drawable.jl_icon_woman, 0)//设置名称右边性别图标
        tv_years.text = "${calculateAge(item.age)}岁"
        // Truncation example: an 8-character province-plus-city string keeps its first 6
        // characters and gains "...", giving 9 characters; a string of exactly 6 is left as is.
        var location = "${item.provinceName}${item.cityName}"
        //超过6个字时截断
        if (location.length > 6) {
            location = location.substring(0, 6) + "..."
        }
        tv_location.text = location//所在省市
        SelectListUtils.getEducation(item.degree)?.let { tv_education.text = it }
        tv_experience.text = SelectListUtils.getExperience(item.workYears)
        tv_job_hunting.text = item.positionName
        tv_work_status.text = "求职状态：" + SelectListUtils.getJobStatus(item.workStatus)
        tv_salary.text = item.salaryName
        //电话是否可查看
        if (Variable.isLoggedIn()) {
            stv_phone.setLeftString(item.mobile)
        } else {
            // The raw mobile is shown only in the logged-in branch; otherwise it goes through
            // maskPhone until a permission callback replaces it.
            stv_phone.setLeftString(ProjectUtils.maskPhone(item.mobile))//投递人电话
        }
        stv_email.setLeftString(item.email)
        tv_industry.text = "期望行业：${item.industryName}"
        tv_direction.text = "求职方向: ${item.positionName}"
        tv_career_salary.text = "期望薪资：${item.salaryName}"
        tv_self_info.text = item.selfIntro//自我描述
        //处理工作信息
        if (item.workExperience.isNotEmpty()) {
            ll_work_list.setVisibility(View.VISIBLE)
            // Each entry gets its own inflated row appended in list order; the container stays
            // hidden when the list is empty.
            item.workExperience.forEach { ll_work_list.addView(createWorkItemView(it)) }
        }
        image_share.setOnClickListener {
            if (Variable.getVideoReady()) {
                mPresenter.shareResume(item, this)
            } else {
                showToast(getString2(R.string.please_sign_in))
            }
        }
        //绑定按钮事件
        bindActions(item)
    }

    private fun bindActions(item: MemberCenter) {
        tv_views.text = item.view.toString()//浏览量
        // Seeds focusState from the server value so the first collect click sends the current
        // state to focusResume.
        focusState = item.isFocus//关注
        updateCollectIcon(focusState)

        tv_online_chat.setOnClickListener {//在线聊天
            if (Variable.getVideoReady()) {
                mPresenter.checkPermission(CHAT_TYPE, item)
            } else {
                showToast("请先登录")
            }
        }
        tv_download_resume.setOnClickListener {//下载简历
            if (Variable.getVideoReady()) {
                mPresenter.checkPermission(DOWNLOAD_TYPE, item)
            } else {
                showToast("请先登录")
            }
        }
        image_collect.setOnClickListener {//关注
            if (Variable.getVideoReady()) {
                mPresenter.focusResume(item.memberId, focusState)
            } else {
                showToast(getString2(R.string.please_sign_in))
            }
        }

        // The flagged check is answered through the three-argument permissionOK and two-argument
        // permissionFail overloads.
        if (!Variable.isLoggedIn()) {
            mPresenter.checkPermissionWithFlag(DOWNLOAD_TYPE, item, true)
        }
    }

    /**
     * Declared below bindActions but initialised when the activity is constructed, before any
     * method runs.
     */
    private var focusState = 0 //0-未收藏 1-已收藏
    private fun updateCollectIcon(state: Int) {
        // Only 1 shows the collected icon; any other value shows the uncollected one.
        focusState = state
        image_collect.setImageDrawable(if (state == 1) getDrawable(R.drawable.navbar_icon_shoucangchenggong) else getDrawable(R.drawable.navbar_icon_shoucang))
    }

    //根据yyyy-MM格式的日期计算距今年数
    private fun calculateAge(s: String): Int {
        return try {
            // Only the year is compared, so the month from "yyyy-MM" is ignored: a start year 10
            // below the current year yields 10 whatever the months.
            val startYear = DateTime.parse(s, DateTimeFormat.forPattern("yyyy-MM"))
                    .toCalendar(Locale.getDefault()).get(Calendar.YEAR)
            Calendar.getInstance().get(Calendar.YEAR) - startYear
        } catch (e: Exception) {
            //时间格式转换失败
            0
        }
    }

    @SuppressLint("SetTextI18n")
    private fun createWorkItemView(content: WorkContent): View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_work_list, null)
        view.tv_company_name.text = content.companyName
        view.tv_work_time.text = content.startTime + "-" + content.endTime
        view.tv_work_name.text = content.industryName
        // Duties and performance sections stay hidden unless their text passes the isEmpty check;
        // each gets one TextView holding the whole string.
        if (!content.workContent.isEmpty()) {
            view.ll_work_duties.setVisibility(View.VISIBLE)
            view.ll_work_duties.addView(createDutyView(content.workContent))
        }
        if (!content.workScore.isEmpty()) {
            view.ll_work_performance.setVisibility(View.VISIBLE)
            view.ll_work_performance.addView(createDutyView(content.workScore))
        }
        return view
    }

    private fun createDutyView(s: String): TextView {
        // The cast relies on item_work_duties_list having a TextView as its root.
        val tempText = layoutInflater.inflate(R.layout.item_work_duties_list, null) as TextView
        tempText.text = s
        return tempText
    }

    /**
     * @param type 关注类型 1-关注 0-取消关注
     */
    override fun focusSuccess(type: Int) {
        showToast("${if (type == 1) "关注" else "取消"}成功")
        // Stores the new state through updateCollectIcon so the next collect click sends the
        // updated value.
        updateCollectIcon(type)
    }

    override fun permissionOK(type: Int, item: MemberCenter) {
        // Type 3 reveals the full mobile; type 2 and any unmatched value fall to the else branch
        // and start a download.
        when (type) {
            1 -> ChatMessageActivity.start(this, false, item.easemobAccount, item.username,
                    item.headPicPath, item.memberId.toString())//在线聊天
            3 -> {
                stv_phone.setRightIcon(R.drawable.jl_icon_chakan)
                stv_phone.setLeftString(item.mobile)
            }//查看联系方式
            else -> mPresenter.downloadResume(item.memberId.toString())//下载简历
        }
    }

     override fun permissionOK(type: Int, item: MemberCenter, isLogin: Boolean) {
        // Only a download-type result with isLogin true reveals the full mobile; every other
        // combination leaves the phone row unchanged.
        if (isLogin && type == DOWNLOAD_TYPE){
            stv_phone.setRightIcon(R.drawable.jl_icon_chakan)
            stv_phone.setLeftString(item.mobile)
        }
    }

    override fun permissionFail(type: Int) {
        // Types other than 1 and 2, including 3, are labelled as viewing contact details.
        val title = when (type) {
            1 -> "在线聊天"
            2 -> "下载简历"
            else -> "查看联系方式"
        }
        // The dialog only informs; its click listener does nothing.
        DialogUtils.showDialog(supportFragmentManager, "未开通会员无法$title\n请联系平台客服咨询", View.OnClickListener { }, null, "确认")
    }

     override fun permissionFail(type: Int, isLogin: Boolean) {
    }

    private val memberid by lazy {
        // Evaluated once on first use in loadData. It is "" when logged in; otherwise it is the
        // "jump_text" extra, which is null after start() because no extra is sent.
        if (Variable.isLoggedIn()) "" else intent.getStringExtra("jump_text")
    }

    override fun initContentView() = R.layout.activity_pre_view_resume

}
