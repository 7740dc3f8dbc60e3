/*
 * Collects an email address, checks it and sends it as the "email" field of modifyCompanyBaseData,
 * then shows a toast and closes the screen on success. There is no presenter, since
 * createPresenter returns null. The activity builds its own ApiStore and subscribes to the request
 * directly. The subscription is handed to addDisposable, and the loading indicator is shown before
 * the call and hidden in the callback's onFinish.
 */
package com.selnetor.interview.ui.company.bindmail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.showToast
import kotlinx.android.synthetic.main.activity_bind_mail.*

/**
 * 绑定邮箱
 */
class BindMailActivity : AppBaseActivity<BasePresenter<*>>(), IView {

    // Built on first use, which happens on the first valid tap of the button.
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    override fun initContentView(): Int = R.layout.activity_bind_mail

    override fun initVariables() = Unit

    override fun initViews(savedInstanceState: Bundle?) {
        mImmersionBar.reset().statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).navigationBarColorInt(Color.WHITE).init()
        tv_public_title.setTextColor(getColor(R.color.title))
        setTitle(R.string.mailbox_binding)
        mToolbar?.setBackgroundColor(Color.WHITE)
        mToolbar?.navigationIcon = getDrawable(R.drawable.back2)
        tv_change_mobile.setOnClickListener {
            val content = ed_mail.text.toString()
            // Both checks must pass. If either fails, the user gets a toast and no request is
            // sent.
            if (!content.isEmpty() && ProjectUtils.isValidEmail(content)) {
                val param = HashMap<String, String>()
                param.put("email", content)
                bindMail(param)
            } else {
                showToast("请输入正确的邮箱地址")
            }
        }
    }

    private fun bindMail(param: HashMap<String, String>) {
        showLoading()
        // Here doOnSubscribe comes after compose, so the subscription handed to addDisposable is
        // the transformed stream.
        apiStore.modifyCompanyBaseData(param).compose(ApiTransformer.transform()).doOnSubscribe { addDisposable(it) }
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        hideLoading()
                    }

                    override fun onSuccess(entity: List<EmptyEntity>?) {
                        onMailBound()
                    }

                    // An error with a null message shows nothing and leaves the screen open for
                    // another try.
                    override fun onError(code: Long, msg: String?) {
                        msg?.let { showMessage(it) }
                    }
                })
    }

    // Reached only from onSuccess. Failures keep the activity open.
    private fun onMailBound() {
        showToast("修改绑定邮箱成功")
        finish()
    }

    override fun loadData(savedInstanceState: Bundle?) = Unit

    override fun createPresenter(): BasePresenter<*>? = null

    // Launches the screen with no extras, because all input comes from the text field.
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BindMailActivity::class.java))
        }
    }
}
