/*
 * Backs the job detail screen: each public method shows the view's loading state, sends one
 * request through apiStore, and reports the outcome back to the JobDetailView. Every request uses
 * the same chain. doOnSubscribe passes the subscription to addDisposable, the call goes through
 * ApiTransformer.create(), and an ApiCallBack subscribes with onSuccess/onError handlers plus an
 * onFinish that hides loading. A follow or unfollow posts ListNeedRefresh so other screens can
 * reload their lists. Sharing first records the share on the server and only then opens the system
 * share flow.
 */
package com.selnetor.interview.ui.index.job.detail

import android.content.Context
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.CountData
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.entity.event.ListNeedRefresh
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.util.ShareUtils
import com.selnetor.interview.util.showToast
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class JobDetailPresenter(view: JobDetailView) : BasePresenter<JobDetailView>(view) {
    /**
     * Built on first use, so the Retrofit service is created only when a request is first made.
     */
    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    fun loadJobDetail(jobId: String) {
        mView.showLoading()
        // The Disposable is registered before the request runs, so the presenter can track it
        // along with its other subscriptions.
        apiStore.getJobDetail(jobId).doOnSubscribe { disposable -> addDisposable(disposable) }.compose(com.selnetor.goengine.http.core.ApiTransformer.create())
                .subscribe(object : ApiCallBack<JobDetails>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    // A null body makes no view call; loading is still hidden by onFinish.
                    override fun onSuccess(data: JobDetails?) {
                        data?.let { mView.getJobSuccess(data) }
                    }

                    override fun onError(code: Long, msg: String?) {
                        "职位详情获取失败".showToast()
                    }
                })
    }

    /**
     * currentFocus is the current focus state: when currentFocus is 1 the view is told 0, otherwise 1.
     */
    fun focusJob(jobs: String, company: String, currentFocus: Int) {
        // The first argument to setFocus is 1 when logged in and 2 otherwise; the user id comes
        // from the global user object.
        mView.showLoading()
        // The last parameter of setFocus keeps its default value
        apiStore.setFocus(if (Variable.isLoggedIn) 1 else 2, jobs, GlobalVariables.getInstance().user.userId, company, 2)
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(com.selnetor.goengine.http.core.ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: List<EmptyEntity>?) {
                        // The new state is the inverse of the one passed in. For example,
                        // currentFocus 0 gives 1 and currentFocus 1 gives 0, but any other value,
                        // such as 2, also gives 1.
                        mView.focusSuccess(if (currentFocus == 1) 0 else 1)
                        mView.hideLoading()
                        // Posted only after a successful toggle, so listeners reload their lists
                        // with the new focus state.
                        EventBus.getDefault().post(ListNeedRefresh(true))
                    }

                    override fun onError(code: Long, msg: String?) {
                        // A null error message is dropped silently.
                        msg?.let { mView.showMessage(it) }
                    }
                })
    }

    fun deliverResume(positionID: String) {
        mView.showLoading()
        apiStore.submitResume(positionID)
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(com.selnetor.goengine.http.core.ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: List<EmptyEntity>?) {
                        mView.showMessage("投递简历成功")
                    }

                    override fun onError(code: Long, msg: String?) {
                        // The message is interpolated as-is, so a null msg appears as the text
                        // "null".
                        mView.showMessage("投递失败，$msg")
                    }
                })
    }

    fun closeRecruitment(jobID: String) {
        mView.showLoading()
        apiStore.endRecruitment(jobID)
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(com.selnetor.goengine.http.core.ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: List<EmptyEntity>?) {
                        "结束招聘成功".showToast()
                    }

                    override fun onError(code: Long, msg: String?) {
                        // Errors go through showErrorMessage, which skips null messages.
                        showErrorMessage(msg)
                    }

                })
    }

    fun refreshJob(jobID: String) {
        mView.showLoading()
        apiStore.refreshRecruitment(jobID)
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(com.selnetor.goengine.http.core.ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: List<EmptyEntity>?) {
                        "职位刷新成功".showToast()
                    }

                    override fun onError(code: Long, msg: String?) {
                        showErrorMessage(msg)
                    }
                })
    }

    /**
     * Public helper used by closeRecruitment and refreshJob to show a server message only when one
     * exists.
     */
    fun showErrorMessage(msg: String?) {
        msg?.let { mView.showMessage(it) }
    }

    /**
     * The share dialog opens only after the share count request succeeds. If that request fails,
     * only the error message (if any) is shown and nothing is shared.
     */
    fun shareJob(item: JobDetails, context: Context) {
        mView.showLoading()
        requestShareData(item).doOnSubscribe { addDisposable(it) }.compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<CountData>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: CountData?) {
                        // Passes the job's position name and company name with a fixed false flag.
                        ShareUtils.shareJob(context, item.positionName, item.companyName, false)
                    }

                    override fun onError(code: Long, msg: String?) {
                        msg?.let { mView.showMessage(it) }
                    }
                })
    }

    /**
     * Uses the same logged-in flag (1 or 2) and user id as focusJob, plus the job id and its
     * company id.
     */
    private fun requestShareData(details: JobDetails): Observable<CountData> =
            apiStore.countShare(if (Variable.isLoggedIn) 1 else 2, details.id, GlobalVariables.getInstance().user.userId, details.companyId)
}
