/*
 * Screen for rebinding the account to a new phone number, driven by BindPhonePresenter through the
 * BindPhoneView callbacks. The user enters the current number in tv_name, requests a code with
 * tv_pass_more, and then submits tv_name, tv_verify_code and tv_new_phone with tv_change_mobile.
 * While the presenter counts down, timingStart and timeEnd toggle the code button. On success,
 * changeSuccess stores the new number in the global user and closes the screen.
 */
package com.selnetor.interview.ui.me.bind

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.selnetor.interview.R
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.getColor
import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity : AppBaseActivity<BindPhonePresenter>(), BindPhoneView {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BindPhoneActivity::class.java))
        }
    }

    override fun changeSuccess() {
        // Takes the new number from the input field, not from the server reply, so the value
        // stored is whatever the field holds when success arrives. save then persists it.
        GlobalVariables.getInstance().user.account = tv_new_phone.text.toString()
        GlobalVariables.getInstance().save()
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun timingStart(seconds: Int) {
        tv_pass_more.isClickable = false
        tv_pass_more.isEnabled = false
        tv_pass_more.setTextColor(R.color.login_hint.getColor())
        tv_pass_more.text = "${seconds}s"
    }

    override fun timeEnd() {
        tv_pass_more.isClickable = true
        tv_pass_more.isEnabled = true
        tv_pass_more.setTextColor(R.color.login_text.getColor())
        tv_pass_more.setText(R.string.get_verify_code)
    }

    override fun createPresenter(): BindPhonePresenter = BindPhonePresenter(this)


    override fun initContentView(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initVariables() {
    }

    override fun initViews(bundle: Bundle?) {
        initTitleBar()
        tv_change_mobile.setOnClickListener {
            // Only the new number is checked here. The current number and the code go to the
            // presenter as entered, even when empty.
            if (TextUtils.isEmpty(tv_new_phone.text)) {
                showMessage("请输入新手机号码")
            } else {
                mPresenter.changePhone(tv_name.text.toString(), tv_verify_code.text.toString(), tv_new_phone.text.toString())
            }
        }
        tv_pass_more.setOnClickListener {
            if (TextUtils.isEmpty(tv_name.text)) {
                showMessage("请输入手机号码")
            } else {
                mPresenter.sendVerifyCode(tv_name.text.toString())
            }
        }
    }

    private fun initTitleBar() {
        //设置沉浸式
        mImmersionBar.reset().statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).navigationBarColorInt(-1).init()
        //设置标题颜色
        tv_public_title.setTextColor(R.color.title.getColor())
        setTitle(R.string.phone_number_binding)
        //修改ToolBar背景颜色
        mToolbar?.setBackgroundColor(Color.WHITE)
        //修改ToolBar退出按钮
        mToolbar?.navigationIcon = getDrawable(R.drawable.back2)
    }

    override fun loadData(bundle: Bundle?) {
    }
}
