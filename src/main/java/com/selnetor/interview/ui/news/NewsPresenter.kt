/*
 * Loads the news list page by page for NewsFragment and keeps the rows in the adapter it exposes.
 * Pull-to-refresh resets page to 1, while load-more asks for the current value of page. On success
 * the page's rows are appended, after clearing the list when page is 1. Load-more is enabled only
 * for a full page of 15, and then page advances. Each subscription is added as a disposable, and
 * onFinish asks the view to stop refreshing.
 */
package com.selnetor.interview.ui.news

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.NewsList
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.NewsAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 资讯列表，分页加载（每页 15 条）；求职者看类型 1，企业看类型 2
 */
class NewsPresenter(mView: NewsView) : BasePresenter<NewsView>(mView) {

    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    val adapter: NewsAdapter by lazy { NewsAdapter() }

    /**
     * The next page to request; page 1 replaces the list.
     */
    private var page = 1

    fun getRefreshListener(): OnRefreshLoadMoreListener = object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // Resetting before loading makes the success clear the old rows.
            page = 1
            loadNews()
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            loadNews()
        }
    }

    fun loadNews() {
        // Type 1 is requested when Variable.isLoggedIn is true, type 2 otherwise.
        apiStore.getNewsList(page, type = if (Variable.isLoggedIn) 1 else 2)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<ArrayList<NewsList>>() {
                    override fun onSuccess(data: ArrayList<NewsList>?) {
                        // Null data leaves both the list and page as they were, so the next load
                        // asks for the same page.
                        if (data == null) return
                        if (page == 1) adapter.data.clear()
                        adapter.data.addAll(data)
                        adapter.notifyDataSetChanged()
                        // A short page is the last one.
                        mView.setLoadMoreEnabled(data.size >= 15)
                        // page moves on only after a success, so a failed load-more retries the
                        // same page.
                        page++
                    }

                    override fun onError(code: Long, msg: String?) {
                        // An error with no message shows nothing.
                        msg?.let { mView.showMessage(it) }
                    }

                    override fun onFinish() {
                        mView.stopRefreshing()
                    }
                })
    }
}
