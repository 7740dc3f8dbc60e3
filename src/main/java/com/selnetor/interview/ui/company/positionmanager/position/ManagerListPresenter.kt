/*
 * Drives one job-posting list for the company: open jobs (status 1) or ended ones (status 2),
 * chosen by isEnd. Pages from getPositionManager fill a RecruitmentAdapter. The page field holds
 * the next page to fetch; a successful load clears the adapter when it is on page 1 and then
 * advances the page. The refresh and end buttons in each row call the server and post
 * ListNeedRefresh. Every presenter registered for that event, this one included, then returns to
 * page 1 and reloads, so both lists show the move. Registration happens at construction and ends
 * in detachView.
 */
package com.selnetor.interview.ui.company.positionmanager.position

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.entity.JobManagerList
import com.selnetor.interview.entity.event.ListNeedRefresh
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.RecruitmentAdapter
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import com.selnetor.interview.util.initRecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 职位管理列表：招聘中（status 1）或已结束（status 2），每页 15 条
 */
class ManagerListPresenter(mView: ManagerListView, private val isEnd: Boolean) : BasePresenter<ManagerListView>(mView) {

    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    private val adapter: RecruitmentAdapter by lazy { RecruitmentAdapter(isEnd) }

    /**
     * The next page to request; page 1 replaces the list.
     */
    private var page = 1

    /**
     * EventBus throws if the same subscriber registers twice, so the check guards against that.
     */
    init {
        // Posting, ending or refreshing a job posts ListNeedRefresh; both lists reload then.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun initRecyclerView(activity: Activity, recyclerView: RecyclerView) {
        recyclerView.initRecyclerView(adapter, null)
        // The cast assumes the adapter holds only JobDetails. The detail page receives just the
        // job's id.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as JobDetails
            JobDetailActivity.start(activity, item.id)
        }
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as JobDetails
            // Taps on any other child view are ignored.
            when (view.id) {
                R.id.tv_video_refresh -> refreshJob(item)
                R.id.tv_video_delete -> endJob(item)
            }
        }
    }

    fun getRefreshListener(): OnRefreshLoadMoreListener = object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            refreshData()
            loadData()
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            loadData()
        }
    }

    /**
     * Starts over at the first page; the next loadData replaces the list.
     */
    fun refreshData() {
        page = 1
    }

    /**
     * Loads the next page.
     */
    fun loadData() {
        // Ended lists request status 2 and open lists status 1. For example, after two successful
        // loads the page is 3.
        apiStore.getPositionManager(if (isEnd) 2 else 1, page)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<JobManagerList>() {
                    override fun onSuccess(data: JobManagerList?) {
                        // With a null body the list stays as it is and the page does not advance.
                        if (data == null) return
                        if (page == 1) adapter.data.clear()
                        adapter.data.addAll(data.list)
                        adapter.notifyDataSetChanged()
                        // A short page is the last one; the view takes "no more data" and negates it.
                        mView.setLoadMoreDisabled(data.list.size < 15)
                        // The page advances only on success, so a failed load-more retries the
                        // same page. For example, 15 rows give setLoadMoreDisabled(false) and move
                        // the page from 1 to 2; 9 rows give true.
                        page++
                    }

                    // An error leaves both the list and the page unchanged; only the message is
                    // shown.
                    override fun onError(code: Long, msg: String?) {
                        msg?.let { mView.showMessage(it) }
                    }

                    override fun onFinish() {
                        // This stops the pull-to-refresh or load-more indicator started by the
                        // refresh layout.
                        mView.stopRefreshing()
                    }
                })
    }

    private fun refreshJob(item: JobDetails) = jobAction(apiStore.refreshRecruitment(item.id), "职位刷新成功")

    // The job moves from the open list to the ended one.
    private fun endJob(item: JobDetails) = jobAction(apiStore.endRecruitment(item.id), "结束招聘成功")

    /** Refresh and end answer alike: the message, then both lists reload. */
    private fun jobAction(call: Observable<List<EmptyEntity>>, done: String) {
        // The loading indicator is hidden again in onFinish.
        mView.showLoading()
        call.doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onSuccess(data: List<EmptyEntity>?) {
                        mView.showMessage(done)
                        // This presenter receives its own event too, so the list that started the
                        // action also reloads from page 1.
                        EventBus.getDefault().post(ListNeedRefresh(false))
                    }

                    override fun onError(code: Long, msg: String?) {
                        msg?.let { mView.showMessage(it) }
                    }

                    override fun onFinish() {
                        mView.hideLoading()
                    }
                })
    }

    @Subscribe
    fun refresh(event: ListNeedRefresh) {
        // This has the same effect as refreshData followed by loadData.
        page = 1
        loadData()
    }

    override fun detachView() {
        super.detachView()
        // Without unregistering, the bus keeps a reference to the presenter, and it would go on
        // loading after its view is gone.
        EventBus.getDefault().unregister(this)
    }
}
