/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password typed
 * twice, acting as the view of ForgetPasswordPresenter. Fields are checked here before the
 * presenter is called. The presenter then calls back timingStart and timeEnd to run the resend
 * countdown on the code button, and calls findOK once the reset succeeds.
 */
package com.selnetor.interview.ui.login.forgetpassword

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.util.getColor
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.showToast
import com.selnetor.interview.widget.TextInputLayoutEx
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : AppBaseActivity<ForgetPasswordPresenter>(), ForgetView {
    // Called by the presenter after a successful reset; finishing here keeps Back from returning
    // to this form.
    override fun findOK() {
        LoginActivity.start(this)
        finish()
    }

    override fun createPresenter() = ForgetPasswordPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        mImmersionBar.reset().transparentStatusBar().navigationBarColorInt(Color.WHITE).init()
        tv_public_title.setText(R.string.retrieve_password)

        //确认修改密码
        btn_ok.setOnClickListener {
            LoginActivity.start(this)
        }

        // Mirrors the til_password toggle onto the confirm field: TYPE_CLASS_TEXT alone shows
        // plain text, and adding TYPE_TEXT_VARIATION_PASSWORD masks it.
        til_password.setOnToggleShowPasswordListener(object : TextInputLayoutEx.OnToggleShowPasswordListener {
            override fun onToggle(isShowPwd: Boolean) {
                if (isShowPwd) {
                    et_re_password.inputType = InputType.TYPE_CLASS_TEXT
                } else {
                    et_re_password.inputType =
                        InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
            }
        })

        setupListeners()
    }

    private fun setupListeners() {
        //确认修改密码
        btn_ok.setOnClickListener {
            val userName = StringUtil.trim(tv_name.text.toString())
            val verifyCode = StringUtil.trim(tv_password.text.toString())
            val newPassword = StringUtil.trim(et_password.text.toString())
            val rePassword = StringUtil.trim(et_re_password.text.toString())

            // Checks run in order, and the first failure shows a toast and stops, so only one
            // message appears. For example "abc12" fails on length, "abcdef" fails the
            // digit-and-letter rule, and "abc123" against "abc124" fails the match, while "abc123"
            // typed twice passes.
            when {
                userName.isEmpty() -> {
                    showToast("请输入手机号")
                    return@setOnClickListener
                }
                verifyCode.isEmpty() -> {
                    showToast("请输入验证码")
                    return@setOnClickListener
                }
                newPassword.length < 6 -> {
                    R.string.password_is_the_shortest_6_digits.showToast()
                    return@setOnClickListener
                }
                !mPresenter.containsDigit(newPassword)
                        || !mPresenter.containsLetter(newPassword)
                -> {
                    R.string.password_requires_alphanumeric_combination.showToast()
                    return@setOnClickListener
                }
                !TextUtils.equals(newPassword, rePassword) -> {
                    R.string.two_passwords_are_different.showToast()
                    return@setOnClickListener
                }
            }

            mPresenter.resetPassword(
                userName,
                verifyCode,
                newPassword,
                rePassword
            )
        }

        //获取验证码
        tv_pass_more.setOnClickListener {
            // Only emptiness is checked before asking for a code; the phone field's text goes to
            // the presenter as typed.
            val account = tv_name.text
            if (TextUtils.isEmpty(account))
                showMessage("请输入手机号码")
            else
                mPresenter.sendVerifyCode(tv_name.text.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun timingStart(seconds: Int) {
        //开始计时
        tv_pass_more.isClickable = false
        tv_pass_more.isEnabled = false
        tv_pass_more.setTextColor(R.color.blue_hint_color.getColor())
        tv_pass_more.text = "" + seconds + "s"
    }

    // Called right after timingStart(0), so the "0s" label is replaced at once and the button can
    // request a new code.
    override fun timeEnd() {
        //结束计时
        tv_pass_more.isClickable = true
        tv_pass_more.isEnabled = true
        tv_pass_more.setTextColor(R.color.white.getColor())
        //设置文字
        tv_pass_more.setText(R.string.get_verify_code)
    }

    override fun initVariables() {

    }

    override fun initContentView() = R.layout.activity_forget_password

    override fun loadData(savedInstanceState: Bundle?) {

    }

    // Opens this screen from a Context without passing any extras.
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ForgetPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
