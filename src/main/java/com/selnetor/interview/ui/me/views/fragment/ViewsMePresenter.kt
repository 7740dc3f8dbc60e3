/*
 * Loads one of two paged lists from ApiStore into adapters that the fragment binds. The viewsMe
 * flag picks getBeenViewedList into watchAdapter or getMyViewList into adapter, both for the first
 * load and in the refresh listener. A shared page counter starts at 1, is reset by refresh and
 * advances after each non-null response. Each response reports back through stopRefreshing and
 * setNoMoreData.
 */
package com.selnetor.interview.ui.me.views.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.entity.WatchMe
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.CompanyAttentionListAdapter
import com.selnetor.interview.ui.adapter.CompanyWatchMeAdapter
import com.selnetor.interview.ui.adapter.JobsIndexAdapter
import com.selnetor.interview.ui.adapter.SeenMeAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ViewsMePresenter(mView: ViewsMeView, val viewsMe: Boolean) : BasePresenter<ViewsMeView>(mView) {
    /**
     * Built on first use, so the Retrofit service is only created when a list first loads.
     */
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * 页码
     */
    private var page = 1

    /**
     * The adapter type is fixed by the login state at first access; a later login change does not
     * swap it.
     */
    val adapter: BaseQuickAdapter<JobDetails, BaseViewHolder> by lazy {
        if (Variable.instance.isLoggedIn()) {
            JobsIndexAdapter(companyMode = true)
        } else {
            CompanyAttentionListAdapter(alternateInfo = true) as BaseQuickAdapter<JobDetails, BaseViewHolder>
        }
    }

    val watchAdapter: BaseQuickAdapter<WatchMe, BaseViewHolder> by lazy {
        if (Variable.instance.isLoggedIn()) {
            SeenMeAdapter()
        } else {
            CompanyWatchMeAdapter() as BaseQuickAdapter<WatchMe, BaseViewHolder>
        }
    }

    /**
     * 刷新监听
     */
    fun getRefreshListener(): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            /**
             * 刷新
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the next success clear the list before adding the results.
                page = 1
                if (viewsMe) {
                    loadWatchList()
                } else {
                    loadJobList()
                }
            }

            /**
             * 加载更多
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Keeps page as advanced by the last success, so this fetches the following page.
                if (viewsMe) {
                    loadWatchList()
                } else {
                    loadJobList()
                }
            }

        }
    }

    fun loadWatchList() {
        // The first argument is 1 when logged in and 2 otherwise; page is read when the request is
        // built.
        apiStore.getBeenViewedList(if (Variable.instance.isLoggedIn()) 1 else 2, page)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<ArrayList<WatchMe>>() {
                    override fun onFinish() {
                        mView.stopRefreshing()
                    }

                    override fun onSuccess(data: ArrayList<WatchMe>?) {
                        if (page == 1) {
                            //第一次刷新加载，先清掉数据
                            watchAdapter.data.clear()
                        }
                        // Null data leaves page unchanged and skips setNoMoreData, but the list is
                        // still redrawn, and it is empty if page was 1.
                        if (data != null) {
                            watchAdapter.data.addAll(data)
                            // A page shorter than 15 counts as the last one. For example, page 1
                            // with 15 items keeps load-more on and moves page to 2, and then 6
                            // items on page 2 turns it off and moves page to 3.
                            mView.setNoMoreData(data.size < 15)
                            page++
                        }
                        watchAdapter.notifyDataSetChanged()
                    }

                    override fun onError(code: Long, msg: String?) {
                        // Errors only show the message; page and list stay as they were.
                        msg?.let { mView.showMessage(it) }
                    }
                })
    }

    fun loadJobList() {
        apiStore.getMyViewList(if (Variable.instance.isLoggedIn()) 1 else 2, page)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<ArrayList<JobDetails>>() {
                    override fun onFinish() {
                        mView.stopRefreshing()
                    }

                    override fun onSuccess(data: ArrayList<JobDetails>?) {
                        if (page == 1) {
                            //第一次刷新加载，先清掉数据
                            adapter.data.clear()
                        }
                        if (data != null) {
                            adapter.data.addAll(data)
                            // Same 15-item rule and page advance as in loadWatchList.
                            mView.setNoMoreData(data.size < 15)
                            page++
                        }
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(code: Long, msg: String?) {
                        msg?.let { mView.showMessage(it) }
                    }
                })
    }
}
