/*
 * Shows the job seeker's own profile screen and wires its entries to MePresenter. Each time it
 * resumes, it asks the presenter for the member centre, user statistics and system messages, but
 * only while Variable.videoReady is true. The presenter answers through the MeView callbacks,
 * which fill the avatar, name, mobile number, counts and unread dot. showMemberCenter also keeps
 * the MemberCenter so the edit entry can hand it to EditResumeActivity. The settings entry opens
 * with no check at all.
 */
package com.selnetor.interview.ui.me

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.UserStat
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.ui.me.resume.edit.EditResumeActivity
import com.selnetor.interview.ui.me.setting.SystemSettingActivity
import com.selnetor.interview.util.loadCircle
import kotlinx.android.synthetic.main.fragment_me.*

/**
 * 我的（求职者）
 */
class MeFragment : AppBaseFragment<MePresenter>(), MeView {

    /**
     * The last loaded resume; the edit entry needs it.
     */
    private var memberCenter: MemberCenter? = null

    override val hostActivity: FragmentActivity?
        get() = getActivity()

    override fun createPresenter(): MePresenter = MePresenter(this)

    override fun initVariables() {
    }

    override fun initContentView(): Int = R.layout.fragment_me

    override fun initViews(rootView: View?) {
        // Every entry of the presenter's mapping goes through needLoginClick.
        val entries = arrayOf<View>(tvFollowMe1, tvFollowMe2, ivFollowMe, llMeViewResume, rlMeViewResume,
                llMeVideo, rlMeMessage, rlMeFriend, llMeCustomService)
        // Each click hands the tapped view itself, not an id, to needLoginClick.
        entries.forEach { entry -> entry.setOnClickListener { presenter.needLoginClick(it) } }
        tv_me_edit.setOnClickListener {
            if (presenter.isLoggedIn()) {
                // A tap does nothing while logged out or before showMemberCenter has stored a
                // profile, because memberCenter is still null then.
                memberCenter?.let { EditResumeActivity.start(requireContext(), it) }
            }
        }
        // Settings opens whether or not the user is logged in.
        rl_me_setting.setOnClickListener { SystemSettingActivity.start(requireContext()) }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun loadLazyData() {
    }

    /**
     * Reloaded on every resume so edits made on other screens show; only when logged in.
     */
    override fun onResume() {
        super.onResume()
        // The three loads run only while Variable.videoReady is true; otherwise the views keep
        // whatever they last showed.
        if (Variable.videoReady) {
            presenter.loadMemberCenter()
            presenter.loadUserStat(1)
            presenter.loadSystemMessages()
        }
    }

    override fun showMemberCenter(memberCenter: MemberCenter) {
        // Stored so the edit entry in initViews passes the most recently shown profile.
        this.memberCenter = memberCenter
        iv_me_avatar.loadCircle(memberCenter.headPicPath, context)
        tv_me_name.text = memberCenter.username
        tv_me_account.text = memberCenter.mobile
    }

    override fun showCompanyDetails(companyDetails: CompanyDetails) {
    }

    override fun showUserStat(userStat: UserStat) {
        // The attention count goes into tvFollowMe1, which is also one of the views wired to
        // needLoginClick.
        tvFollowMe1.text = userStat.attentionNum
        tv_me_view_num.text = userStat.viewNum
    }

    override fun showUnreadMessages(unread: Boolean) {
        // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
        view_me_unread.visibility = if (unread) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(): Fragment = MeFragment()
    }
}
