/*
 * Opens an instant-messaging conversation with one account inside an embedded ChatFragment, and
 * shows either a company card or a member résumé card above it. The state of jobsId decides what
 * gets loaded. Null means the card's data is found through a stored chat record. An empty string
 * means no card is shown. Any other value is used directly as the id to load.
 * Variable.instance.isLoggedIn chooses which card stays visible and which presenter call fills it.
 * The presenter answers through the ChatMessageView callbacks below, which fill the views and may
 * start further loads.
 */
package com.selnetor.interview.ui.me.message.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.ChatMessageData
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.index.job.company.CompanyDetailActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.loadRounded
import com.selnetor.interview.widget.ShadowView
import com.hyphenate.easeui.EaseConstant
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.domain.EaseUser
import kotlinx.android.synthetic.main.activity_chat_message.*

@Suppress("DEPRECATION")
class ChatMessageActivity : AppBaseActivity<BasePresenter<*>>(), ChatMessageView {

    // The non-null String type means reading this throws if the extra is missing; start always
    // puts it, and only jobsId may be absent.
    private val userName: String by lazy { intent.getStringExtra("userId") }
    private val type: Boolean by lazy { intent.getBooleanExtra("chatType", false) }
    private val account: String by lazy { intent.getStringExtra("account") }
    private val avatar: String by lazy { intent.getStringExtra("avatar") }
    private val jobsId: String? by lazy { intent.getStringExtra("jobsId") }

    companion object {
        /**
         * A null jobsId leaves the extra out, so the lazy jobsId reads null. An empty string is
         * kept as is, and that hides both cards later.
         */
        fun start(context: Context, chatType: Boolean, account: String, userName: String, avatar: String, jobsId: String?) {
            Intent(context, ChatMessageActivity::class.java).run {
                putExtra("userId", userName)
                putExtra("avatar", avatar)
                putExtra("chatType", chatType)
                putExtra("account", account)
                jobsId?.let { putExtra("jobsId", jobsId) }
                context.startActivity(this)
            }

        }

        fun start(context: Context, chatType: Boolean, account: String, userName: String, avatar: String) {
            start(context, chatType, account, userName, avatar, null)
        }
    }

    // Every other method casts mPresenter to ChatMessagePresenter, so this must keep returning
    // that type.
    override fun createPresenter(): BasePresenter<*>? {
        return createChatPresenter()
    }

    override fun loadData(bundle: Bundle?) {
        // Card visibility for each jobsId case is already set in initViews; this only starts the
        // matching load.
        when (jobsId) {
            null -> {
                // The chat key joins the two accounts with a hyphen. The peer comes first when
                // logged in and the own account first otherwise, e.g. peer "a1" and own "b2" give
                // "a1-b2" or "b2-a1". The two click handlers below build these same orders for the
                // company and member cards.
                val key: String = if (Variable.instance.isLoggedIn) {
                    account + "-" + GlobalVariables.getInstance().user.easemobAccount
                } else {
                    GlobalVariables.getInstance().user.easemobAccount + "-" + account
                }
                (mPresenter as ChatMessagePresenter).loadChatData(key, true)
            }
            "" -> {
            }
            else -> {
                // A non-empty jobsId is used as a company id when logged in and as a member id
                // otherwise. This matches the taps below, which open CompanyDetailActivity or
                // PreViewResumeActivity with it.
                if (Variable.instance.isLoggedIn) {
                    (mPresenter as ChatMessagePresenter).loadCompanyInfo(jobsId!!, account)
                } else {
                    (mPresenter as ChatMessagePresenter).loadMemberCenter(jobsId!!)
                }
            }
        }
    }

    protected fun createChatPresenter(): ChatMessagePresenter {
        return ChatMessagePresenter(this)
    }

    override fun initViews(bundle: Bundle?) {
        mImmersionBar
                .reset()
                .statusBarColor(R.color.colorPrimary)
                .navigationBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init()
        // Null also passes this check, so without a jobsId one card stays visible until initData
        // or initDataFail decides otherwise.
        if (jobsId != "") {
            if (Variable.instance.isLoggedIn) {
                member_layout.visibility = View.GONE
            } else {
                company_shadow_view.visibility = View.GONE
            }
        } else {
            company_shadow_view.visibility = View.GONE
            member_layout.visibility = View.GONE
        }
        title = userName
        //设置环信的用户资料
        EaseUI.getInstance().userProfileProvider = object : EaseUI.EaseUserProfileProvider {
            // Every username asked for resolves to the peer's name and avatar.
            override fun getUser(username: String): EaseUser? {
                return EaseUser(userName, avatar)
            }
        }

        //聊天
        val fragment = ChatFragment()
        // The arguments must be attached before the fragment is added. The display name is stored
        // under the key held in Variable.instance.receiveName, not under a literal key.
        val args = Bundle()
        //单聊 EMConstant.CHATTYPE_SINGLE 默认
        args.putInt(EaseConstant.EXTRA_CHAT_TYPE, if (type) EaseConstant.CHATTYPE_GROUP else EaseConstant.CHATTYPE_SINGLE)
        //拿到当前会话的账号
        args.putString(EaseConstant.EXTRA_USER_ID, account)
        args.putString("avatar", avatar)
        args.putString(Variable.instance.receiveName, userName)

        fragment.arguments = args
        fragment.hideTitleBar()
        val fm = supportFragmentManager
        fm.beginTransaction()
                .add(R.id.fl_chat_content, fragment)
                .commit()

        // Without a jobsId the tap goes through loadChatData with false, the flag that initData
        // handles by opening a detail screen instead of filling the card.
        this.company_shadow_view.setOnClickListener {
            if (jobsId == null) {
                (mPresenter as ChatMessagePresenter).loadChatData(account + "-" + GlobalVariables.getInstance().user.easemobAccount, false)
            } else {
                CompanyDetailActivity.start(this, jobsId!!)
            }
        }

        this.member_layout.setOnClickListener {
            if (jobsId == null) {
                (mPresenter as ChatMessagePresenter).loadChatData(GlobalVariables.getInstance().user.easemobAccount + "-" + account, false)
            } else {
                PreViewResumeActivity.startWithMemberId(this, jobsId!!)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getCompanySuccess(model: CompanyDetails, mId: String, easemobAccount: String) {
        // The own account comes first here, the reverse of getCompanyInfoSuccess. mId must be
        // decimal text, or toLong throws NumberFormatException.
        val key = GlobalVariables.getInstance().user.easemobAccount + "-" + easemobAccount
        (mPresenter as ChatMessagePresenter).addChatInitiator(mId.toLong(), "", 0, model.companyId, key)
    }

    @SuppressLint("SetTextI18n")
    override fun getCompanyInfoSuccess(model: CompanyInfo, mId: String, easemobAccount: String) {
        company_name_label.text = model.companyName
        // Province, city and street are joined with no separator.
        company_address_label.text = model.province + model.city + model.address
        hr_icon.loadRounded(model.headPicPath)
        company_detail_label.text = model.industryValue

        // The peer account comes first, the same order loadData uses when logged in.
        val key = easemobAccount + "-" + GlobalVariables.getInstance().user.easemobAccount

        (mPresenter as ChatMessagePresenter).addChatInitiator(mId.toLong(), "", 0, model.id, key)
    }


    @SuppressLint("SetTextI18n")
    override fun setInitResumeData(item: MemberCenter) {
        m_job_name.text = item.positionName
        m_city_name.text = item.cityName
        val job_status = SelectListUtils.getJobStatus(item.workStatus)
        m_work_status.text = job_status
        m_salary.text = "期望薪资：" + item.salaryName
        m_experience.text = SelectListUtils.getExperience(item.workYears)
        val education = SelectListUtils.getEducation(item.degree)
        // getEducation can return null, and then the label keeps whatever text it had before.
        if (education != null) {
            m_education.text = education
        }
        (mPresenter as ChatMessagePresenter).checkPermission(2, item)
        (mPresenter as ChatMessagePresenter).loadCompanyDetails(item.memberId.toString(), item.easemobAccount)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(model: ChatMessageData, z: Boolean) {
        // A false flag opens a detail screen with ids from the record: companyId when logged in,
        // mId otherwise. Both are force-unwrapped, so the record must carry the one needed.
        if (!z) {
            if (Variable.instance.isLoggedIn) {
                CompanyDetailActivity.start(this, model.companyId!!)
            } else {
                PreViewResumeActivity.startWithMemberId(this, model.mId!!)
            }
        } else {
            // A record with a non-empty positionId loads the card the same way a non-empty jobsId
            // does. Without one, the logged-in side gets no card, while the other side still loads
            // the member card from mId.
            if (model.positionId != null && model.positionId != "") {
                if (Variable.instance.isLoggedIn) {
                    (mPresenter as ChatMessagePresenter).loadCompanyInfo(model.companyId!!, account)
                } else {
                    (mPresenter as ChatMessagePresenter).loadMemberCenter(model.mId!!)
                }
            } else {
                if (Variable.instance.isLoggedIn) {
                    company_shadow_view.visibility = View.GONE
                    member_layout.visibility = View.GONE
                } else {
                    (mPresenter as ChatMessagePresenter).loadMemberCenter(model.mId!!)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initDataFail() {
        // Any failed lookup hides both cards and leaves only the chat.
        company_shadow_view.visibility = View.GONE
        member_layout.visibility = View.GONE
    }


    override fun permissionOK(permission: Int, item: MemberCenter) {
        // Reached when the check requested with permission 2 succeeds, so the mobile number is
        // shown in full.
        m_mobile.text = "联系电话:" + item.mobile
        m_email.text = "电子邮箱:" + item.email
    }

    override fun permissionFail(permission: Int, item: MemberCenter) {
        // Only the phone number is masked when permission is refused; the email is shown the same
        // way in both outcomes.
        m_mobile.text = "联系电话:" + ProjectUtils.maskPhone(item.mobile)
        m_email.text = "电子邮箱:" + item.email
    }

    override fun initContentView(): Int {
        return R.layout.activity_chat_message
    }

    override fun initVariables() {


    }
}
