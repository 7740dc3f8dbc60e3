/*
 * Drives the post-resume screen: each method shows loading on the view, runs one ApiStore request
 * through ApiTransformer and reports the outcome back to PostResumeView. Each subscription is
 * handed to addDisposable as it starts, and onFinish hides the loading state in both calls.
 */
package com.selnetor.interview.ui.company.pushresume

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.http.ApiStore

class PostResumePresenter(mView: PostResumeView) : BasePresenter<PostResumeView>(mView) {

    /**
     * Built on first use, so the Retrofit service is created once per presenter.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }


    fun pushResume(params: HashMap<String, String>) {
        mView.showLoading()
        // The params map goes to releasePosition as-is; the returned list's contents are ignored
        // and only success is passed on to the view.
        apiStore.releasePosition(params).doOnSubscribe { disposable ->
            addDisposable(disposable)
        }.compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: List<EmptyEntity>?) {
                    mView.postSuccess()

                }

                override fun onError(code: Long, msg: String?) {
                    // When the message is null, no message is shown to the user.
                    msg?.let { mView.showMessage(it) }
                }
            })
    }


    fun loadJobDetails(jobId: String){
        mView.showLoading()
        apiStore.getJobDetail(jobId).doOnSubscribe { disposable ->
            addDisposable(disposable)
        }.compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<JobDetails>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: JobDetails?) {
                    // A null body is dropped, so jobsDetails only receives a non-null JobDetails.
                    t?.let { mView.jobsDetails(it) }
                }

                override fun onError(code: Long, msg: String?) {
                    msg?.let { mView.showMessage(it) }
                }
            })
    }
}
