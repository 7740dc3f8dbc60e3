/*
 * Lets the user enter and confirm a new password. The click handler validates the input, and
 * SetPasswordPresenter sends it and calls changeSuccess, which closes the screen. The base
 * activity uses initContentView for the layout, and initViews sets up the title bar and the
 * listener.
 */
package com.selnetor.interview.ui.me.setpwd

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.showToast
import kotlinx.android.synthetic.main.activity_set_password.*

class SetPasswordActivity : AppBaseActivity<SetPasswordPresenter>(), SetPasswordView {
    companion object {
        /**
         * Opens the screen from any Context without extras; nothing needs to be passed in.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context,
                SetPasswordActivity::class.java))
        }
    }

    override fun createPresenter(): SetPasswordPresenter = SetPasswordPresenter(this)

    // Finishing returns the user to the previous screen once the presenter reports success.
    override fun changeSuccess() = finish()

    override fun initViews(savedInstanceState: Bundle?) {
        initTitleBar()
        initListeners()
    }

    private fun initListeners() {
        // The checks run in order and the first failure shows a toast and stops. For example,
        // "abc12" fails the length check (5 < 6), "abcdef" fails the letter and digit check, and
        // "abc123" against "abc124" fails the match.
        tv_change_mobile.setOnClickListener {
            // Both fields are passed through StringUtil.trim before any check, and the trimmed
            // values are what get sent.
            val pass = StringUtil.trim(ed_pwd_input.text.toString())
            val rePass = StringUtil.trim(ed_re_pwd_input.text.toString())
            if (pass.length < 6){
                R.string.password_is_the_shortest_6_digits.showToast()
                return@setOnClickListener
            }
            if (!mPresenter.containsDigit(pass) || !mPresenter.containsLetter(pass)){
                R.string.password_requires_alphanumeric_combination.showToast()
                return@setOnClickListener
            }
            if (!TextUtils.equals(pass,rePass)){
                R.string.two_passwords_are_different.showToast()
                return@setOnClickListener
            }
            // Both values are sent even though they are equal here, because the presenter hashes
            // and submits each one.
            mPresenter.changePassword(pass,rePass)
        }
    }

    private fun initTitleBar() {
        // White status and navigation bars with a dark status font match the white toolbar set
        // below.
        mImmersionBar.reset().statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).navigationBarColorInt(Color.WHITE).init()
        tv_public_title.setTextColor(getColor(R.color.title))
        setTitle(R.string.set_new_password)
        mToolbar?.setBackgroundColor(Color.WHITE)
        mToolbar?.setNavigationIcon(getDrawable(R.drawable.back2))
    }

    override fun initVariables() {
    }


    override fun initContentView(): Int {
        return R.layout.activity_set_password
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

}
