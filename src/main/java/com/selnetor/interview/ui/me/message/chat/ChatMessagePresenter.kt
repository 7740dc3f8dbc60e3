/*
 * Chat screen presenter: each public method sends one ApiStore request and passes the result to a
 * ChatMessageView callback. Every request goes through the same chain: its disposable is handed to
 * BasePresenter's addSubscription on subscribe, ApiTransformer.applySchedulers() is composed in,
 * and an ApiCallBack receives success, error and finish. Every method except loadCompanyDetails
 * calls showLoading before the request and hideLoading in onFinish. Some arguments, such as
 * easemobAccount and mId, are never sent to the server; they are only handed back to the view with
 * the result so it can carry on with them.
 */
package com.selnetor.interview.ui.me.message.chat

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.ChatMessageData
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.showToast

class ChatMessagePresenter(mView: ChatMessageView) : BasePresenter<ChatMessageView>(mView) {

    /**
     * Built lazily on the first request through Retrofit's create, then reused by every method of
     * this presenter.
     */
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Shows no loading indicator, and onFinish is empty. A null response body reaches no view
     * callback at all.
     */
    fun loadCompanyDetails(mId: String, easemobAccount: String) {
        apiStore.getCompanyCenter()
            .doOnSubscribe { disposable -> addSubscription(disposable) }
            .compose(ApiTransformer.applySchedulers())
            .subscribe(object : ApiCallBack<CompanyDetails>() {
                override fun onSuccess(t: CompanyDetails?) {
                    t?.let {
                        mView.getCompanySuccess(it, mId, easemobAccount)
                    }
                }

                override fun onError(l: Long, msg: String?) {
                    msg?.let { showToast(it) }
                }

                override fun onFinish() {
                }
            })
    }

    /**
     * flag is not used in the request; it goes unchanged to initData, so the view decides what it
     * means. Any error calls initDataFail, whatever the message.
     */
    fun loadChatData(conversationId: String, flag: Boolean) {
        mView.showLoading()
        apiStore.getImInfo(conversationId)
            .doOnSubscribe { disposable -> addSubscription(disposable) }
            .compose(ApiTransformer.applySchedulers())
            .subscribe(object : ApiCallBack<ChatMessageData>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: ChatMessageData?) {
                    t?.let {
                        mView.initData(it, flag)
                    }
                }

                override fun onError(l: Long, msg: String?) {
                    mView.initDataFail()
                }
            })
    }

    /**
     * The response body is ignored, so the view is never told of success. Only a failure shows a
     * fixed toast.
     */
    fun addChatInitiator(memberId: Long, position_id: String, type: Int, company_id: String, conversationId: String) {
        mView.showLoading()
        apiStore.submitImInfo(memberId, position_id, type, company_id, conversationId)
            .doOnSubscribe { disposable -> addSubscription(disposable) }
            .compose(ApiTransformer.applySchedulers())
            .subscribe(object : ApiCallBack<ChatMessageData>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: ChatMessageData?) {
                }

                override fun onError(l: Long, msg: String?) {
                    showToast("聊天发起人添加失败")
                }

            })
    }

    /**
     * Only companyId is sent. The current user id is read from GlobalVariables when the response
     * arrives and is passed on as a string along with easemobAccount.
     */
    fun loadCompanyInfo(companyId: String, easemobAccount: String) {
        mView.showLoading()
        apiStore.getCompanyInfo(companyId)
            .doOnSubscribe { disposable -> addSubscription(disposable) }
            .compose(ApiTransformer.applySchedulers())
            .subscribe(object : ApiCallBack<CompanyInfo>() {
                override fun onSuccess(t: CompanyInfo?) {
                    t?.let {
                        mView.getCompanyInfoSuccess(it, GlobalVariables.getInstance().user.userId.toString(), easemobAccount)
                    }
                }

                override fun onError(l: Long, msg: String?) {
                    showToast("获取公司信息失败")
                }

                override fun onFinish() {
                    mView.hideLoading()
                }

            })
    }

    /**
     * getData picks between two endpoints; both results go to setInitResumeData.
     */
    fun loadMemberCenter(memberid: String) {
        mView.showLoading()
        getData(memberid)
            .doOnSubscribe { disposable -> addSubscription(disposable) }
            .compose(ApiTransformer.applySchedulers())
            .subscribe(object : ApiCallBack<MemberCenter>() {

                override fun onSuccess(t: MemberCenter?) {
                    t?.let {
                        mView.setInitResumeData(it)
                    }
                }

                override fun onError(l: Long, msg: String?) {
                    msg?.let { showToast(it) }
                }

                override fun onFinish() {
                    mView.hideLoading()
                }
            })

    }

    // Without a member id the own member center is loaded
    private fun getData(s1: String) = if (s1.isEmpty()) apiStore.getMemberCenter() else apiStore.getMemberInfo(s1)

    /**
     * Only item.memberId is sent; the whole item is handed back so the view knows which entry the
     * result is for.
     */
    fun checkPermission(permissionType: Int, item: MemberCenter) {
        mView.showLoading()
        apiStore.checkVipEnd(permissionType, item.memberId)
            .doOnSubscribe { disposable ->
                addSubscription(disposable)
            }
            .compose(ApiTransformer.applySchedulers())
            .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                // The list in the body is not inspected. Reaching onSuccess alone counts as
                // permission granted.
                override fun onSuccess(t: List<EmptyEntity>?) {
                    mView.permissionOK(permissionType, item)
                }

                override fun onError(l: Long, msg: String?) {
                    // When the error has no message, neither permissionOK nor permissionFail is
                    // called. The view then only sees hideLoading from onFinish.
                    msg?.let { mView.permissionFail(permissionType, item) }
                }
            })
    }
}
