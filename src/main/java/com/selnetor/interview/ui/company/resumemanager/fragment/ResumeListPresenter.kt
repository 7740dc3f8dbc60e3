package com.selnetor.interview.ui.company.resumemanager.fragment

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.entity.ResumeManagerList
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.ResumeManagerAdapter
import com.selnetor.interview.util.initRecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 简历管理列表：收到的简历（isDownload false）或下载过的简历（true），可按关键字搜索，每页 15 条。
 * A row opens the resume preview (the adapter does it).
 */
class ResumeListPresenter(mView: ResumeListView, private val isDownload: Boolean) : BasePresenter<ResumeListView>(mView) {

    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    private var adapter: ResumeManagerAdapter? = null

    /**
     * The next page to request; page 1 replaces the list.
     */
    private var page = 1

    val refreshListener: OnRefreshLoadMoreListener = object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            loadFirstPage()
            loadData()
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            loadData()
        }
    }

    fun initAdapter(activity: Activity, recyclerView: RecyclerView) {
        val resumeAdapter = ResumeManagerAdapter(false, activity)
        adapter = resumeAdapter
        recyclerView.initRecyclerView(resumeAdapter, null)
    }

    /**
     * Starts over at the first page; the next loadData replaces the list.
     */
    fun loadFirstPage() {
        page = 1
    }

    /**
     * Searches with the keyword in the box, from the first page.
     */
    fun search() {
        loadFirstPage()
        loadData()
    }

    /**
     * Loads the next page with the keyword in the search box.
     */
    fun loadData() {
        apiStore.getDeliveryList(mView.getSearchKeyword(), if (isDownload) 1 else 0, page)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<ResumeManagerList>() {
                    override fun onSuccess(data: ResumeManagerList?) {
                        if (data == null) return
                        mView.setResumeCount(data.total)
                        adapter?.let {
                            if (page == 1) it.data.clear()
                            it.data.addAll(data.list)
                            it.notifyDataSetChanged()
                        }
                        // A short page is the last one; the view takes "no more data" and negates it.
                        mView.setLoadMoreDisabled(data.list.size < 15)
                        page++
                    }

                    override fun onError(code: Long, msg: String?) {
                        msg?.let { mView.showMessage(it) }
                    }

                    override fun onFinish() {
                        mView.finishRefreshing()
                    }
                })
    }
}
