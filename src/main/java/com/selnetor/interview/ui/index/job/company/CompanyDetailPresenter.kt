/*
 * Fetches a company and then its job list through ApiStore, and reports each result to
 * CompanyDetailView. createAdapter hands the view's fragments and titles unchanged to a
 * ViewPageAdapter. Each request registers its subscription with addDisposable at subscribe time.
 * Failures are reported as toasts rather than through the view.
 */
package com.selnetor.interview.ui.index.job.company

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.JobsList
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.util.showToast
import com.selnetor.scrm.adapter.ViewPageAdapter

class CompanyDetailPresenter(mView: CompanyDetailView) :
    BasePresenter<CompanyDetailView>(mView) {


    /**
     * The fragments and titles are passed positionally in the order the caller gives them.
     */
    fun createAdapter(
        fragmentManager: FragmentManager,
        fragmentList: ArrayList<Fragment>,
        list: Array<String>
    ): FragmentPagerAdapter {
        return ViewPageAdapter(fragmentManager, fragmentList, list)
    }

    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Loads the company first, then its jobs, because the activity needs both before it builds the
     * pager. The loading shown here is hidden in the job request's onFinish, or here when no job
     * request follows.
     */
    fun loadCompany(companyId: String) {
        mView.showLoading()
        apiStore.getCompanyInfo(companyId)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<CompanyInfo>() {

                override fun onSuccess(info: CompanyInfo?) {
                    info?.let {
                        // The header is filled before the job request starts, so company details
                        // show while jobs are still loading.
                        mView.getCompanySuccess(it)
                        fetchJobsList(companyId, it)
                    } ?: mView.hideLoading()
                }

                override fun onError(code: Long, message: String?) {
                    mView.hideLoading()
                    // The toast text is fixed and ignores both code and message.
                    showToast("公司详情获取失败")
                }

                override fun onFinish() {

                }


            })
    }


    private fun fetchJobsList(companyId: String, info: CompanyInfo) {
        // Only company_id carries data from this presenter, and the other arguments are fixed
        // values.
        apiStore.getPositionList(
            1,
            "",
            9999,
            company_id = companyId
        )
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<JobsList>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(list: JobsList?) {
                    // When the list is null, jobsListSuccess is not called, so the view never
                    // builds its pager.
                    list?.let {
                        mView.jobsListSuccess(list, info)
                    }
                }

                override fun onError(code: Long, message: String?) {
                    // Unlike the company request, this shows the server's own message, and shows
                    // nothing when that message is null.
                    message?.let { showToast(message) }
                }


            })
    }
}
