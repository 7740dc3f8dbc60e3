/*
 * Shows the reviewer's result text for the company certification, read from the checkContent field
 * that getCompanyCenter returns. Like BindMailActivity, it has no presenter and calls ApiStore
 * itself. Its re-submit button opens CertificationActivity and closes this screen.
 */
package com.selnetor.interview.ui.company.certification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.showToast
import kotlinx.android.synthetic.main.activity_certification_result.*

/**
 * 企业认证审核结果
 */
class CertificationResultActivity : AppBaseActivity<BasePresenter<*>>(), IView {

    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    override fun initContentView(): Int = R.layout.activity_certification_result

    override fun initVariables() = Unit

    override fun initViews(savedInstanceState: Bundle?) {
        title = "企业认证"
        // Finishing after start removes this screen from the back stack, so back from the form
        // does not return here.
        tv_re_set.setOnClickListener { CertificationActivity.start(this@CertificationResultActivity);finish() }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        loadCompanyDetails()
    }

    private fun loadCompanyDetails() {
        showLoading()
        // The indicator stays visible until onFinish.
        apiStore.getCompanyCenter().compose(ApiTransformer.transform()).doOnSubscribe { addDisposable(it) }
                .subscribe(object : ApiCallBack<CompanyDetails>() {
                    override fun onFinish() {
                        hideLoading()
                    }

                    override fun onSuccess(entity: CompanyDetails?) {
                        // A null record leaves tv_result_des with its layout text.
                        entity?.let { showCompanyDetails(it) }
                    }

                    override fun onError(code: Long, msg: String?) {
                        // A failure shows a toast only and leaves the text unchanged.
                        msg?.let { showToast(it) }
                    }
                })
    }

    private fun showCompanyDetails(it: CompanyDetails) {
        tv_result_des.text = it.checkContent
    }

    override fun createPresenter(): BasePresenter<*>? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CertificationResultActivity::class.java))
        }
    }
}
