/*
 * Drives the resume preview screen: it loads a member's data, follows a resume, downloads it,
 * checks paid access and records a share before opening the share sheet. Every public method
 * follows the same path. It shows the loading state, builds an ApiStore request and hands the
 * subscription to addDisposable when it subscribes. It then applies ApiTransformer and routes the
 * result to PreViewResumeView. Variable.isLoggedIn decides which parameters the follow and
 * share-count requests send.
 */
package com.selnetor.interview.ui.me.resume.preview

import android.content.Context
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.CountData
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.event.ListNeedRefresh
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.util.ShareUtils
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.showToast
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

class PreViewResumePresenter(mView: PreViewResumeView) : BasePresenter<PreViewResumeView>(mView) {

    /**
     * Created on first use and then reused by every request this presenter makes.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * 加载数据
     */
    fun loadMemberCenter(memberid: String) {
        // Loading is cleared in onFinish, not in onSuccess or onError, so one place ends it for
        // each outcome the callback reports.
        mView.showLoading()
        fetchMemberCenter(memberid).doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transform())
            .subscribe(object : ApiCallBack<MemberCenter>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(center: MemberCenter?) {
                    // A null body is ignored, so the view keeps whatever it showed before.
                    if (center != null) mView.setInitData(center)
                }

                override fun onError(code: Long, msg: String?) {
                    msg?.showToast()
                }
            })
    }

    /**
     * 查询用户信息
     */
    private fun fetchMemberCenter(s: String) =
        if (s.isEmpty()) {
            // An empty id loads without a member id, for example "" leads to getMemberCenter().
            // Any other value, such as "42", leads to getMemberInfo("42").
            apiStore.getMemberCenter()
        } else {
            apiStore.getMemberInfo(s)
        }

    /**
     * 关注简历
     */
    fun focusResume(id: Long, focusType: Int) {
        mView.showLoading()
        // The first argument is 1 when Variable.isLoggedIn is true and 2 otherwise. The resume id
        // goes both as text and as a number, and the current user's id goes as text.
        apiStore.setFocus(if (Variable.isLoggedIn) 1 else 2, id.toString(),
            id, GlobalVariables.getInstance().user.userId.toString(), 4)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transform())
            .subscribe(object : ApiCallBack<List<EmptyEntity>?>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: List<EmptyEntity>?) {
                    mView.hideLoading()
                    // Passes the opposite state to the view: focusType 1 gives 0, and any other
                    // value gives 1.
                    mView.focusSuccess(if (focusType == 1) 0 else 1)
                    // Other screens that subscribe to ListNeedRefresh on the default EventBus can
                    // reload their lists after the follow changes.
                    EventBus.getDefault().post(ListNeedRefresh(true))
                }

                override fun onError(code: Long, msg: String?) {
                    // With a null message nothing is shown here, and only onFinish clears the
                    // loading state.
                    if (msg != null) {
                        mView.hideLoading()
                        mView.showMessage(msg)
                    }
                }
            })
    }

    /**
     * 下载简历
     */
    fun downloadResume(jobs: String) {
        mView.showLoading()
        apiStore.downloadResume(jobs)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transform())
            .subscribe(object : ApiCallBack<ResponseBody?>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                // The response body is never read; success only shows the toast.
                override fun onSuccess(t: ResponseBody?) {
                    "下载简历成功".showToast()
                }

                override fun onError(code: Long, msg: String?) {
                    msg?.let { mView.showMessage(it) }
                }
            })
    }

    /**
     * 检验是否有权限
     */
    fun checkPermission(type: Int, item: MemberCenter) {
        mView.showLoading()
        // Only the item's memberId and the requested type are sent; the same item is passed back
        // to the view on success.
        apiStore.checkVipEnd(type, item.memberId)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transform())
            .subscribe(object : ApiCallBack<List<EmptyEntity>?>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: List<EmptyEntity>?) {
                    mView.permissionOK(type, item)
                }

                override fun onError(code: Long, msg: String?) {
                    // permissionFail is reported only when the error carries a message, so an
                    // error without one gives the view no result.
                    if (msg != null) {
                        mView.permissionFail(type)
                    }
                }
            })
    }

    /**
     * 检验是否有权限
     */
    fun checkPermissionWithFlag(type: Int, item: MemberCenter, flag: Boolean) {
        mView.showLoading()
        apiStore.checkVipEnd(type, item.memberId)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transform())
            .subscribe(object : ApiCallBack<List<EmptyEntity>?>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: List<EmptyEntity>?) {
                    // Same check as checkPermission, but the flag is passed through unchanged to
                    // the flag-taking view overloads.
                    mView.permissionOK(type, item, flag)
                }

                override fun onError(code: Long, msg: String?) {
                    if (msg != null) {
                        mView.permissionFail(type, flag)
                    }
                }
            })
    }

    /**
     * 分享简历
     */
    fun shareResume(item: MemberCenter, context: Context) {
        mView.showLoading()
        // The share count is recorded first. The share sheet opens only if that request succeeds,
        // so a failed count shows the message and nothing is shared.
        fetchShareCount(item).doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transform())
            .subscribe(object : ApiCallBack<CountData?>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: CountData?) {
                    // Only the item's positionName is passed to the share helper, along with null
                    // and true.
                    ShareUtils.shareJob(context, item.positionName, null, true)
                }

                override fun onError(code: Long, msg: String?) {
                    msg?.let { mView.showMessage(it) }
                }
            })
    }

    /**
     * 统计分享次数
     */
    private fun fetchShareCount(center: MemberCenter) =
        if (Variable.isLoggedIn) {
            // When logged in, the current user's id is sent twice, as text and as a number, with
            // "0" as the last argument. Otherwise type 2 sends the previewed member's id twice and
            // the current user's id as text.
            apiStore.countShare(1, GlobalVariables.getInstance().user.userId.toString(),
                GlobalVariables.getInstance().user.userId, "0")
        } else {
            apiStore.countShare(2, center.memberId.toString(),
                center.memberId, GlobalVariables.getInstance().user.userId.toString())
        }
}
