/*
 * Runs the login screen, which switches between verification-code login and password login through
 * the loginType flag and the text views it relabels. Clicking the login button first requests
 * storage, network and phone-state permissions, then checks the phone and secret fields and hands
 * them to LoginPresenter. The presenter reports back through the LoginView callbacks: updateGoHttp
 * stores the returned user in GlobalVariables, timingStart and timeEnd drive the resend countdown
 * on tv_pass_more, and imloginSuccess sends the user to password setup or home. Code mode is the
 * starting state, set in initViews.
 */
package com.selnetor.interview.ui.login.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.utils.system.SoftInputUtil
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.User
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.login.forgetpassword.ForgetPasswordActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.Preferences
import com.selnetor.interview.util.getColor
import com.selnetor.interview.util.showToast
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppBaseActivity<LoginPresenter>(), LoginView {

    /**
     * 登录类型标识(true:密码登录,false:验证码登录)
     */
    var loginType = false

    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun initContentView(): Int = R.layout.activity_login


    override fun updateGoHttp(user: User) {
        // logout runs before the new user and token are assigned, so whatever it resets cannot
        // undo them.
        GlobalVariables.getInstance().logout()
        GlobalVariables.getInstance().user = user
        GlobalVariables.getInstance().token = user.token

    }

    override fun initViews(savedInstanceState: Bundle?) {
        mImmersionBar.reset().transparentStatusBar().navigationBarColorInt(Color.WHITE).init()
        showVerifyCodeLogin()
        tv_public_title.setText(R.string.verify_code_login)
        tv_jump_login.setOnClickListener {
            // Skipping login clears videoReady, which imloginSuccess sets to true, and records
            // "loginkey" as true in the login preferences.
            Variable.instance.videoReady = false
            HomeActivity.start(this)
            Preferences.getLoginPreferences().edit().apply {
                putBoolean("loginkey", true).apply()
            }
        }
        setClick()
    }

    override fun imloginSuccess() {
        Variable.instance.videoReady = true
        if (!isFinishing) {
            // A user whose isFirst is 1 must set a password first;
            // LoginSetPwdActivity.changeSuccess later sets it to 0 and saves it, so that check no
            // longer matches.
            if (GlobalVariables.getInstance().user.getIsFirst() == 1) {
                LoginSetPwdActivity.start(this)
            } else {
                HomeActivity.start(this)
                // KILL_ALL is posted to AppManager only after HomeActivity has been started.
                val message = Message.obtain()
                message.what = AppManager.KILL_ALL
                AppManager.post(message)
            }
        }
    }

    private fun setClick() {
        btn_login.setOnClickListener {
            SoftInputUtil.hideSoftInput(window)
            // The rationale callback calls execute at once, so no explanation is shown before the
            // request; onDenied shows the permission dialog only when GoPermission reports the
            // permissions as always denied.
            GoPermission.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.READ_PHONE_STATE)
                    .rationale(Rationale { _, _, executor -> executor.execute() })
                    .onGranted(Action {
                        // The global session is logged out before the fields are checked, so an
                        // empty field still leaves the user logged out.
                        GlobalVariables.getInstance().logout()
                        try {
                            if (TextUtils.isEmpty(tv_name.text)) {
                                showMessage("请输入手机号码")
                                return@Action
                            }
                            if (TextUtils.isEmpty(tv_password.text)) {
                                showMessage(if (loginType) "请输入密码" else "请输入验证码")
                                return@Action
                            }
                            // The same tv_password field holds the password when loginType is true
                            // and the verification code when it is false.
                            if (loginType) {
                                mPresenter.loginByPassword(tv_name.text.toString(), tv_password.text.toString())
                            } else {
                                mPresenter.loginByVerifyCode(tv_name.text.toString(), tv_password.text.toString())
                            }
                        } catch (e: Exception) {
                            showToast("登录服务器失败")
                        }
                    })
                    .onDenied(Action { permissions ->
                        if (GoPermission.hasAlwaysDeniedPermission(this, permissions)) {
                            DialogUtils.showPermissionDialog(this)
                        }
                    })
                    .start()
        }
        // tv_pass_more has two roles: in password mode it opens forgot-password, and in code mode
        // it asks the presenter for a code for the typed phone number.
        tv_pass_more.setOnClickListener {
            if (loginType) {
                ForgetPasswordActivity.start(this)
            } else {
                if (TextUtils.isEmpty(tv_name.text)) {
                    showMessage("请输入手机号码")
                } else {
                    mPresenter.getVerifyCode(tv_name.text.toString())
                }
            }
        }
        // Both fields are cleared on every switch so that a code is never sent as a password or
        // the other way round.
        tv_verify_code.setOnClickListener {
            tv_password.text?.clear()
            tv_name.text?.clear()
            if (loginType) {
                showVerifyCodeLogin()
            } else {
                tv_pass_more.setTextColor(R.color.white.getColor())
                // Switching to password mode calls timing with the presenter's timer and 0, then
                // re-enables tv_pass_more, which a running countdown had disabled.
                mPresenter.timing(mPresenter.getTimer(), 0)
                tv_pass_more.isClickable = true
                tv_pass_more.isEnabled = true
                loginType = true
                tv_public_title.setText(R.string.password_login)
                tv_verify_code.setText(R.string.verify_code_login)
                tv_login_type.setText(R.string.password_login)
                tv_pass_more.setText(R.string.forget_password)
                tv_password.setHint(R.string.enter_your_password)
                tv_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        tv_user_protocol.setOnClickListener {
            UserProtocolActivity.start(this)
        }
    }

    override fun createPresenter(): LoginPresenter {
        return newPresenter()
    }

    /**
     * 登陆失败回调
     */
    fun loginFail(reason: Long, str: String) {

    }

    /**
     * 切换验证码登录
     */
    private fun showVerifyCodeLogin() {
        // Resets loginType and relabels the views for code login; the numeric input type limits
        // the field to digits.
        loginType = false
        tv_public_title.setText(R.string.verify_code_login)
        tv_verify_code.setText(R.string.password_login)
        tv_login_type.setText(R.string.input_mobile_phone_number)
        tv_pass_more.setText(R.string.get_verify_code)
        tv_password.setHint(R.string.enter_the_verification_code)
        tv_password.inputType = InputType.TYPE_CLASS_NUMBER
    }


    /**
     * 开始验证码计时
     *
     * @param time 倒计时剩余秒数
     */
    @SuppressLint("SetTextI18n")
    override fun timingStart(time: Int) {
        // While the countdown runs, the button cannot be clicked and shows the remaining seconds,
        // for example time 45 displays "45s".
        tv_pass_more.isClickable = false
        tv_pass_more.isEnabled = false
        tv_pass_more.setTextColor(R.color.blue_hint_color.getColor())
        tv_pass_more.text = "${time}s"
    }

    /**
     * 验证码计时结束
     */
    override fun timeEnd() {
        // Undoes timingStart: re-enables the button and restores its white colour and get-code
        // label.
        tv_pass_more.isClickable = true
        tv_pass_more.isEnabled = true
        tv_pass_more.setTextColor(R.color.white.getColor())
        tv_pass_more.setText(R.string.get_verify_code)
    }

    // createPresenter delegates here, so the presenter is always built with this activity as its
    // view.
    protected fun newPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
