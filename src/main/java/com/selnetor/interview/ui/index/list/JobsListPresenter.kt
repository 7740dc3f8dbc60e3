/*
 * Loads a paged list of jobs or resumes into a RecyclerView and handles pull-to-refresh and
 * load-more. setupList wires the refresh listener and adapter. loadJobs, reload, onRefresh and
 * ListNeedRefresh events then choose requestJobs or requestResumes, and each successful response
 * fills the adapter, advances page and tells the view whether more data exists. attachView
 * registers on the default EventBus and detachView unregisters.
 */
package com.selnetor.interview.ui.index.list

import android.content.Context
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.JobsList
import com.selnetor.interview.entity.ResumeManagerList
import com.selnetor.interview.entity.event.ListNeedRefresh
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.JobsIndexAdapter
import com.selnetor.interview.ui.adapter.ResumeManagerAdapter
import com.selnetor.interview.util.initRecyclerView
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.showToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Feeds one list: jobs while Variable.isLoggedIn is true, resumes otherwise. Filters and page
 * persist between requests.
 */
class JobsListPresenter(mView: JobsListView, activity: FragmentActivity) : BasePresenter<JobsListView>(mView) {
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Page number of the next request, starting at 1. It goes up only after a successful response
     * and is set back to 1 by refresh, reset loads, reload and ListNeedRefresh.
     */
    private var page = 1
    private val jobAdapter by lazy { JobsIndexAdapter(activity = activity) }
    private val resumeAdapter by lazy { ResumeManagerAdapter(true, activity) }
    /**
     * The stored filters sent with every request. An empty argument to loadJobs leaves the stored
     * value unchanged.
     */
    private var companyId = ""
    private var salary = ""//薪资类型
    private var city = ""//城市
    private var industry = ""//行业
    /**
     * Checks isLoggedIn on each read, but setupList reads it only once, so the RecyclerView keeps
     * the adapter chosen at that moment. The cast gives both branches a common type.
     */
    private val currentAdapter
        get() = if (Variable.isLoggedIn) jobAdapter as BaseQuickAdapter<*, BaseViewHolder> else resumeAdapter

    /**
     * Each read of this getter builds a new listener object.
     */
    private val createRefreshListener: OnRefreshLoadMoreListener
        get() = object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Paging past the first page needs Variable.videoReady; without it the load-more
                // ends and the view is sent to login instead.
                if (Variable.videoReady) {
                    loadJobs()
                } else {
                    refreshLayout.finishLoadMore()
                    mView.jumpToLogin()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting page makes the next successful response replace the adapter data
                // instead of appending to it.
                page = 1
                loadJobs()
            }
        }

    /**
     * Call this before loading so the adapter is attached. Rows are split by white dividers with a
     * 7dp margin.
     */
    fun setupList(context: Context, recycler_view: RecyclerView, refresh: SmartRefreshLayout) {
        refresh.setOnRefreshLoadMoreListener(createRefreshListener)
        recycler_view.initRecyclerView(currentAdapter, HorizontalDividerItemDecoration.Builder(context)
            .margin(SizeUtils.dp2px(7.toFloat()))
            .color(Color.WHITE)
            .build())
    }
    /**
     * @param city 城市
     * @param salary 薪资
     */
    fun loadJobs(city: String = "", companyId: String = "", salary: String = "", industry: String = "", reset: Boolean = false) {
        mView.showLoading()
        // Without reset, the arguments are ignored and the stored filters and current page are
        // used, which is how load-more continues paging.
        if (reset) {
            //不重置条件
            if (!companyId.isEmpty()) {
                this.companyId = companyId
            }
            if (!salary.isEmpty()) {
                this.salary = salary
            }
            if (!city.isEmpty()) {
                this.city = city
            }
            if (!industry.isEmpty()) {
                this.industry = industry
            }
            // Page 1 makes the response clear the old rows first.
            page = 1
        }
        if (Variable.isLoggedIn) {
            requestJobs()
        } else {
            requestResumes()
        }
    }

    /**
     * Reloads the current list mode from page 1 with the stored filters unchanged.
     */
    fun reload() {
        page = 1
        mView.showLoading()
        if (Variable.isLoggedIn) {
            requestJobs()
        } else {
            requestResumes()
        }
    }

    private fun requestJobs() {
        // Asks for 15 rows per page when videoReady is true, otherwise 5.
        apiStore.getPositionList(page, mView.keyWord
            , if (Variable.videoReady) 15 else 5, mView.searchType
            , companyId, city, industry, salary)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<JobsList>() {

                // Runs after the request ends and clears the loading state.
                override fun onFinish() {
                    mView.hideLoading()
                    mView.onFinish()
                }

                override fun onSuccess(result: JobsList?) {
                    result?.let {
                        // After a refresh, page 1 clears the old jobs and adds the new ones, and
                        // page becomes 2. The next load-more then appends page 2.
                        if (page == 1) jobAdapter.data.clear()
                        jobAdapter.data.addAll(result.jobs)
                        jobAdapter.notifyDataSetChanged()
                        page++
                        mView.onFinish(result.page.curPage >= result.page.totalPage)
                    }
                }

                override fun onError(code: Long, msg: String?) {
                    // Errors only show a toast, so page stays the same and the same page is
                    // requested again next time.
                    msg?.let { showToast(it) }
                }
            })
    }

    private fun requestResumes() {
        // Page size is 15 when videoReady, 10 when only isLoggedIn, else 5.
        apiStore.getMemberList(page
            , if (Variable.videoReady) 15 else if (Variable.isLoggedIn) 10 else 5
            , mView.keyWord, mView.searchType, industry, city, salary)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<ArrayList<ResumeManagerList.ResumeManager>>() {
                override fun onFinish() {
                    mView.hideLoading()
                    mView.onFinish()
                }

                override fun onSuccess(result: ArrayList<ResumeManagerList.ResumeManager>?) {
                    result?.let {
                        if (page == 1) resumeAdapter.data.clear()
                        resumeAdapter.data.addAll(it)
                        resumeAdapter.notifyDataSetChanged()
                        page++
                        mView.onFinish(it.size < 15)
                    }
                }

                override fun onError(code: Long, msg: String?) {
                    msg?.let { showToast(it) }
                }
            })
    }

    override fun attachView(view: JobsListView) {
        super.attachView(view)
        // This guard stops a repeated attachView from registering the presenter twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun refresh(event: ListNeedRefresh) {
        page = 1
        loadJobs()
    }

    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }
}
