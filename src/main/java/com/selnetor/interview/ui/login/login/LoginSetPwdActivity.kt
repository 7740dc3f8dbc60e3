/*
 * Lets a user set a password after a first login, checking the two entries locally before passing
 * them to SetPasswordPresenter. When the presenter reports success through changeSuccess, the
 * first-login flag is cleared and saved, home is opened and a KILL_ALL message is posted.
 */
package com.selnetor.interview.ui.login.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.interview.R
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.me.setpwd.SetPasswordPresenter
import com.selnetor.interview.ui.me.setpwd.SetPasswordView
import com.selnetor.interview.util.showToast
import com.selnetor.interview.widget.TextInputLayoutEx
import kotlinx.android.synthetic.main.activity_login_set_pwd.*

class LoginSetPwdActivity : AppBaseActivity<SetPasswordPresenter>(), SetPasswordView {
    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun initContentView(): Int = R.layout.activity_login_set_pwd

    override fun changeSuccess() {
        // Setting isFirst to 0 and saving stops LoginActivity.imloginSuccess from sending this
        // user back here.
        GlobalVariables.getInstance().getUser().setIsFirst(0)
        GlobalVariables.getInstance().save()
        HomeActivity.start(this)
        val message = Message.obtain()
        message.what = AppManager.KILL_ALL
        AppManager.post(message)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mImmersionBar.reset().transparentStatusBar().navigationBarColorInt(Color.WHITE).init()
        tv_public_title.text = "设置密码"
        // setupListeners only wires the listeners below.
        setupListeners()
    }

    private fun setupListeners() {
        // Copies the show-password state of til_password onto the confirmation field, so both
        // entries are shown or masked together.
        til_password.setOnToggleShowPasswordListener(object : TextInputLayoutEx.OnToggleShowPasswordListener {
            override fun onToggle(isShowPassword: Boolean) {
                if (isShowPassword) {
                    et_re_password.inputType = InputType.TYPE_CLASS_TEXT
                } else {
                    et_re_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }
        })
        btn_ok.setOnClickListener {
            // The checks run in order on the trimmed text: "abc12" fails on length, "abcdef" fails
            // for lacking a digit, and "abc123" against "abc124" fails the match.
            val pass = StringUtil.trim(et_password.text.toString())
            val rePass = StringUtil.trim(et_re_password.text.toString())
            if (pass.length < 6) {
                R.string.password_is_the_shortest_6_digits.showToast()
                return@setOnClickListener
            }
            if (!mPresenter.containsDigit(pass) || !mPresenter.containsLetter(pass)) {
                R.string.password_requires_alphanumeric_combination.showToast()
                return@setOnClickListener
            }
            if (!TextUtils.equals(pass, rePass)) {
                R.string.two_passwords_are_different.showToast()
                return@setOnClickListener
            }
            // This runs only after every check has passed; a successful change comes back through
            // changeSuccess.
            mPresenter.changePassword(rePass, rePass)
        }
    }

    override fun createPresenter(): SetPasswordPresenter = SetPasswordPresenter(this)

    companion object {

        // Starts this screen from any Context; LoginActivity uses it for first-time users.
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginSetPwdActivity::class.java))
        }
    }
}
