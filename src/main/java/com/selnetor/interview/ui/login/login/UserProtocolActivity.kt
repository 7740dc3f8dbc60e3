/*
 * Shows either the user agreement or the privacy policy, taking both title and text from string
 * resources chosen by the agreement_type extra. It needs no presenter or data loading.
 */
package com.selnetor.interview.ui.login.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_user_protocol.*

/**
 * 用户协议 / 隐私政策（extra agreement_type：1 用户协议，2 隐私政策）
 */
class UserProtocolActivity : AppBaseActivity<BasePresenter<*>>(), IView {

    /**
     * Without the extra the user agreement is shown.
     */
    private val agreementType by lazy { intent.getIntExtra(AGREEMENT_TYPE, USER_AGREEMENT) }

    // No presenter is created, so nothing may call into one here.
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initContentView(): Int = R.layout.activity_user_protocol

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Only the value 2 selects the privacy policy; 1, any other number, or a missing extra
        // shows the user agreement.
        if (agreementType == PRIVACY_POLICY) {
            setTitle(R.string.agreement_privacy_title)
            tv_agreement_content.setText(R.string.agreement_privacy_content)
        } else {
            setTitle(R.string.agreement_user_title)
            tv_agreement_content.setText(R.string.agreement_user_content)
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    companion object {
        private const val AGREEMENT_TYPE = "agreement_type"
        private const val USER_AGREEMENT = 1
        private const val PRIVACY_POLICY = 2

        /**
         * No extra is put on the intent, so this entry point always opens the user agreement.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserProtocolActivity::class.java))
        }
    }
}
