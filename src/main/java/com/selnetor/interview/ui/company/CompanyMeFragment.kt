/*
 * Shows the company user's own page. On each resume, while Variable.videoReady is set, it asks
 * MePresenter for the company details, the user stats (argument 2) and the system messages. The
 * presenter answers through showCompanyDetails, showUserStat and showUnreadMessages.
 * showCompanyDetails caches the details in companyDetails, and the edit, business-card and
 * certification entries read that cache, so those taps do nothing until the first details arrive.
 * It also copies the review status into the stored global user when the two differ.
 */
package com.selnetor.interview.ui.company

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.UserStat
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.ui.company.certification.CertificationActivity
import com.selnetor.interview.ui.company.certification.CertificationResultActivity
import com.selnetor.interview.ui.company.edit.card.EditBusinessCardActivity
import com.selnetor.interview.ui.company.edit.info.EditCompanyInfoActivity
import com.selnetor.interview.ui.me.MePresenter
import com.selnetor.interview.ui.me.MeView
import com.selnetor.interview.ui.me.setting.SystemSettingActivity
import com.selnetor.interview.util.loadCircle
import kotlinx.android.synthetic.main.fragment_company_me.*

/**
 * 我的（企业）
 */
class CompanyMeFragment : AppBaseFragment<MePresenter>(), MeView {

    /**
     * The last loaded company; the edit entries need it.
     */
    private var companyDetails: CompanyDetails? = null

    // getActivity() is null while the fragment is not attached, so callers must handle a null
    // host.
    override val hostActivity: FragmentActivity?
        get() = getActivity()

    override fun createPresenter(): MePresenter = MePresenter(this)

    override fun initVariables() {
    }

    override fun initContentView(): Int = R.layout.fragment_company_me

    override fun initViews(rootView: View?) {
        // Every entry of the presenter's mapping goes through needLoginClick.
        val entries = arrayOf<View>(tvFollowMe1, tvFollowMe2, ivFollowMe, llMeWatched, llMeResume, rlMeResume,
                llMePosition, llMeVideo, rlMeMessage, llMeCustomService, llMeInvite2)
        // The listener passes the tapped view itself, so the presenter tells the entries apart by
        // that view.
        entries.forEach { entry -> entry.setOnClickListener { presenter.needLoginClick(it) } }
        tv_me_edit.setOnClickListener {
            if (presenter.isLoggedIn()) {
                // The login check comes first. If the details have not loaded yet, a logged-in tap
                // is silently ignored.
                companyDetails?.let { EditCompanyInfoActivity.start(requireContext(), it) }
            }
        }
        tv_me_card.setOnClickListener {
            if (presenter.isLoggedIn()) {
                companyDetails?.let { EditBusinessCardActivity.start(requireContext(), it) }
            }
        }
        // This entry has no login check. Before any details load, checkStatus is null, so
        // openCertification matches no branch.
        tv_me_status.setOnClickListener { openCertification() }
        rl_me_setting.setOnClickListener { SystemSettingActivity.start(requireContext()) }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun loadLazyData() {
    }

    /**
     * Reloaded on every resume so edits and the review state show; only when logged in.
     */
    override fun onResume() {
        super.onResume()
        if (Variable.videoReady) {
            presenter.loadCompanyDetails()
            presenter.loadUserStat(2)
            presenter.loadSystemMessages()
        }
    }

    /**
     * 0 未认证 / 1 审核中 → 认证页；3 未通过 → 结果页；2 已认证 → 无需操作
     */
    private fun openCertification() {
        // A status of 2, null or any unlisted value opens nothing.
        when (companyDetails?.checkStatus) {
            0, 1 -> CertificationActivity.start(requireContext())
            3 -> CertificationResultActivity.start(requireContext())
        }
    }

    override fun showCompanyDetails(companyDetails: CompanyDetails) {
        this.companyDetails = companyDetails
        iv_me_avatar.loadCircle(companyDetails.headPicPath, context)
        tv_me_name.text = companyDetails.companyName
        // Any value other than 1 to 3, including 0, reads as not certified, which matches the 0
        // branch in openCertification.
        tv_me_status.text = when (companyDetails.checkStatus) {
            1 -> "认证审核中"
            2 -> "已认证"
            3 -> "认证未通过"
            else -> "未认证"
        }
        // The stored user carries the review state the posting gates read; keep it current.
        val user = GlobalVariables.getInstance().user
        // The user is saved only when the status changed, so an unchanged status causes no write
        // on each resume.
        if (user != null && user.checkStatus != companyDetails.checkStatus) {
            user.checkStatus = companyDetails.checkStatus
            GlobalVariables.getInstance().save()
        }
    }

    override fun showMemberCenter(memberCenter: MemberCenter) {
    }

    override fun showUserStat(userStat: UserStat) {
        tvFollowMe1.text = userStat.attentionNum
        tv_me_view_num.text = userStat.viewNum
    }

    override fun showUnreadMessages(unread: Boolean) {
        // GONE rather than INVISIBLE, so the hidden dot takes no space.
        view_me_unread.visibility = if (unread) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(): Fragment = CompanyMeFragment()
    }
}
