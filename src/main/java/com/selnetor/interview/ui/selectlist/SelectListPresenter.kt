/*
 * Fills one shared IndustrySelectAdapter with choice items, either from fixed local lists or from
 * ApiStore requests, and passes the user's pick on to the SelectListView. Each load method clears
 * the adapter's data, adds the new items and calls notifyDataSetChanged, so only the most recent
 * load's items stay shown. The network loaders all run the same pipeline: register the
 * subscription through addDisposable, apply ApiTransformer, then handle onFinish, onSuccess and
 * onError in an ApiCallBack. The adapter is built lazily with the constructor's mode, so that mode
 * is fixed once the adapter is first touched.
 */
package com.selnetor.interview.ui.selectlist

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.IndustrySelectAdapter

class SelectListPresenter(mView: SelectListView, val mode: Int) : BasePresenter<SelectListView>(mView) {
    /**
     * Built on first use from a new Retrofit instance supplied by GoHttp, so screens that only use
     * the local lists never create the service.
     */
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Created on first access with the constructor's mode and a listener that forwards each picked
     * Industry to the view; every load method below mutates this one instance.
     */
    val adapter: IndustrySelectAdapter by lazy { IndustrySelectAdapter(mode, createItemSelectListener()) }

    /**
     * Load work status.
     */
    fun loadWorkStatus() {
        // Each Industry pairs an id string with the label shown; these four are added in id order.
        val item1 = Industry("1", "在职 一个月内到岗")
        val item2 = Industry("2", "离职 随时到岗")
        val item3 = Industry("3", "在职 暂不考虑")
        val item4 = Industry("4", "在职 考虑机会")
        adapter.data.clear()
        adapter.data.addAll(listOf(item1, item2, item3, item4))
        adapter.notifyDataSetChanged()
    }

    /**
     * Load education.
     */
    fun loadEducation() {
        val item1 = Industry("1", "本科")
        val item2 = Industry("2", "硕士")
        val item3 = Industry("3", "大专")
        val item4 = Industry("4", "大专以下")
        val item5 = Industry("5", "博士")
        adapter.data.clear()
        // Items are added in the order 4, 3, 1, 2, 5, so the shown order differs from id order and
        // a choice is identified by its id, not its list position.
        adapter.data.addAll(listOf(item4, item3, item1, item2, item5))
        adapter.notifyDataSetChanged()
    }

    /**
     * Load company size.
     */
    fun loadCompanySize() {
        val item1 = Industry("1", "0-20人")
        val item2 = Industry("2", "20-50人")
        val item3 = Industry("3", "50-99人")
        val item4 = Industry("4", "100-500人")
        val item5 = Industry("5", "500-1000人")
        val item6 = Industry("6", "1000-5000人")
        val item7 = Industry("7", "10000人以上")
        adapter.data.clear()
        adapter.data.addAll(listOf(item1, item2, item3, item4, item5, item6, item7))
        adapter.notifyDataSetChanged()
    }

    /**
     * Load experience.
     */
    fun loadExperience() {
        // Ids here start at 0 and jump at the last entry, so an id cannot be derived from a list
        // position.
        val item1 = Industry("0", "应届生")
        val item2 = Industry("1", "无经验")
        val item3 = Industry("2", "1年以下")
        val item4 = Industry("3", "1-3年")
        val item5 = Industry("4", "3-5年")
        val item6 = Industry("5", "5-10年")
        val item7 = Industry("11", "10年以上")
        adapter.data.clear()
        adapter.data.addAll(listOf(item1, item2, item3, item4, item5, item6, item7))
        adapter.notifyDataSetChanged()
    }

    /**
     * Wraps the view in the adapter's onItemSelect callback; it captures mView, so selections
     * reach the view this presenter was built with.
     */
    private fun createItemSelectListener(): IndustrySelectAdapter.onItemSelect {
        return object : IndustrySelectAdapter.onItemSelect {
            override fun onSelect(industry: Industry) {
                mView.itemSelect(industry)
            }
        }
    }

    /**
     * Load industries.
     *
     * @param type the type
     * @param pid  the pid
     */
    fun loadIndustries(type: String, pid: String) {
        // Only this loader shows the loading indicator itself, while all four network loaders hide
        // it in onFinish.
        mView.showLoading()
        // doOnSubscribe hands the disposable to the base presenter's addDisposable as soon as the
        // request is subscribed, before any response arrives.
        apiStore.getIndustries(type, pid)
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<ArrayList<Industry>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: ArrayList<Industry>?) {
                        // The list is cleared before the null check, so a null payload leaves it
                        // empty rather than keeping the previous items.
                        adapter.data.clear()
                        if (data != null) {
                            adapter.data.addAll(data)
                        }
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(code: Long, error: String?) {
                        // A null error message shows nothing, and the numeric code is not used.
                        if (error != null) {
                            mView.showMessage(error)
                        }
                    }
                })
    }

    /**
     * Load all.
     */
    fun loadAll() {
        // Same flow as loadIndustries, but the items come from getSalary and showLoading is not
        // called first.
        apiStore.getSalary()
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<ArrayList<Industry>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: ArrayList<Industry>?) {
                        adapter.data.clear()
                        if (data != null) {
                            adapter.data.addAll(data)
                        }
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(code: Long, error: String?) {
                        if (error != null) {
                            mView.showMessage(error)
                        }
                    }
                })
    }

    /**
     * Load default.
     */
    fun loadDefault() {
        // Same flow, with the list taken from getCompanyList.
        apiStore.getCompanyList()
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<ArrayList<Industry>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: ArrayList<Industry>?) {
                        adapter.data.clear()
                        if (data != null) {
                            adapter.data.addAll(data)
                        }
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(code: Long, error: String?) {
                        if (error != null) {
                            mView.showMessage(error)
                        }
                    }
                })
    }

    /**
     * Load sub industries.
     *
     * @param industryId the industry id
     */
    fun loadSubIndustries(industryId: String) {
        // Same flow, loading positions for the given industry id.
        apiStore.getPositionByIndustry(industryId)
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<ArrayList<Industry>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: ArrayList<Industry>?) {
                        adapter.data.clear()
                        if (data != null) {
                            adapter.data.addAll(data)
                        }
                        adapter.notifyDataSetChanged()
                        // Called only on success and only after the adapter has been refreshed, so
                        // the view sees the new items already in place.
                        mView.requestSuccess()
                    }

                    override fun onError(code: Long, error: String?) {
                        if (error != null) {
                            mView.showMessage(error)
                        }
                    }
                })
    }
}
