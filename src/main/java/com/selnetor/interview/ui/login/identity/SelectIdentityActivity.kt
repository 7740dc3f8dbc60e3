/*
 * Lets the user pick the job-seeker or company identity, stores the choice through
 * GlobalVariables.setEnabled, and opens LoginActivity. Until agreement is recorded in the login
 * preferences under PRIVACY_AGREED, every visit first shows a PrivacyDialog that cannot be
 * cancelled. Agreeing stores the flag; declining finishes the activity.
 */
package com.selnetor.interview.ui.login.identity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selnetor.interview.R
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.util.Preferences
import com.selnetor.interview.widget.dialog.PrivacyDialog
import kotlinx.android.synthetic.main.activity_select_identity.*

/**
 * 选择身份：求职者或企业，然后登录。首次进入需同意用户协议和隐私政策
 */
class SelectIdentityActivity : AppBaseActivity<SelectIdentityPresenter>(), SelectIdentityView {

    override fun createPresenter(): SelectIdentityPresenter = SelectIdentityPresenter(this)

    override fun initContentView(): Int = R.layout.activity_select_identity

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tv_identity_seeker.setOnClickListener { chooseIdentity(true) }
        tv_identity_company.setOnClickListener { chooseIdentity(false) }
        // The default is false, so a fresh install always sees the dialog.
        if (!Preferences.getLoginPreferences().getBoolean(PRIVACY_AGREED, false)) {
            showPrivacyDialog()
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    /**
     * The dialog stays until a button is tapped: agreeing is remembered, cancelling leaves.
     */
    private fun showPrivacyDialog() {
        val dialog = PrivacyDialog(this)
        // Back presses and outside taps cannot dismiss the dialog; only its buttons answer it.
        dialog.setCancelable(false)
        dialog.setCallBack { confirm ->
            if (confirm) {
                // apply() writes in the background, and the flag is read again on the next
                // initViews.
                Preferences.getLoginPreferences().edit().putBoolean(PRIVACY_AGREED, true).apply()
            } else {
                finish()
            }
        }
        dialog.show()
    }

    /**
     * true = 求职者, false = 企业
     */
    private fun chooseIdentity(jobSeeker: Boolean) {
        // This activity is not finished here, so backing out of login returns to the identity
        // choice.
        GlobalVariables.getInstance().setEnabled(jobSeeker)
        LoginActivity.start(this)
    }

    companion object {
        private const val PRIVACY_AGREED = "privacy_agreed"

        fun start(context: Context) {
            context.startActivity(Intent(context, SelectIdentityActivity::class.java))
        }
    }
}
