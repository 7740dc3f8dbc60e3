/*
 * Drives the attention lists: it builds the two pager pages, loads entries from ApiStore into a
 * list adapter, and deletes entries. Variable.isLoggedIn and watchMode decide which adapter is
 * shown, which endpoint is called and which arguments it gets. Each request adds its disposable
 * through addDisposable, shows loading and hides it in onFinish, and reports error messages to the
 * view. Between attachView and detachView the presenter listens for ListNeedRefresh on the default
 * EventBus.
 */
package com.selnetor.interview.ui.attention

import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.entity.JobsList
import com.selnetor.interview.entity.WatchMeList
import com.selnetor.interview.entity.event.ListNeedRefresh
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.CompanyAttentionListAdapter
import com.selnetor.interview.ui.adapter.JobsIndexAdapter
import com.selnetor.interview.ui.adapter.SeenMeAdapter
import com.selnetor.interview.util.initRecyclerView
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AttentionListPresenter(view: AttentionListView, private val watchMode: Boolean) : BasePresenter<AttentionListView>(view) {
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Both pages are created with the presenter, true first and then false, so the second page is
     * the one a FollowMeEvent switches to.
     */
    private val fragments: ArrayList<Fragment> = arrayListOf(AttentionMeListFragment.newInstance(true), AttentionMeListFragment.newInstance(false))

    /**
     * The adapter type is picked once, on first access, from the login state at that moment.
     */
    private val adapter: BaseQuickAdapter<JobDetails, BaseViewHolder>
            by lazy { if (Variable.isLoggedIn) JobsIndexAdapter(watchMode, false) else CompanyAttentionListAdapter(watchMode) as BaseQuickAdapter<JobDetails, BaseViewHolder> }

    private val watchAdapter: SeenMeAdapter by lazy { SeenMeAdapter() }
    fun isWatchMode(): Boolean = watchMode
    fun createPagerAdapter(fragmentManager: FragmentManager, list: Array<String>): FragmentPagerAdapter = ViewPageAdapter(fragmentManager, fragments, list)

    /**
     * Until this is called, child clicks on job rows never reach the view's onJobItemClick.
     */
    fun setItemClickListener() {
        adapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as JobDetails
            mView.onJobItemClick(item, position)
        }
    }

    /**
     * position must still point at the same row when the request succeeds, because onSuccess
     * removes that index from the adapter's data.
     */
    fun deleteJob(item: JobDetails, position: Int) {
        mView.showLoading()
        buildDeleteObservable(item)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<List<EmptyEntity>>() {

                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(bean: List<EmptyEntity>?) {
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                }

                override fun onError(code: Long, message: String?) {
                    message?.let { mView.showMessage(it) }
                }

            })

    }

    fun getRefreshListener(): OnRefreshListener {
        // While Variable.videoReady is false, a pull-to-refresh starts no request.
        return OnRefreshListener { if (Variable.videoReady) refreshData() }
    }

    fun setupRecyclerView(context: Context, recycler_view: RecyclerView) {
        // This choice matches refreshData. Logged in with watchMode false, the list uses
        // watchAdapter, which loadWatchList fills. In every other case it uses adapter, which
        // loadJobs fills.
        recycler_view.initRecyclerView(
            if (Variable.isLoggedIn && !watchMode) watchAdapter else adapter, HorizontalDividerItemDecoration.Builder(context).margin(SizeUtils.dp2px(7f)).color(Color.WHITE).build()
        )
    }

    fun refreshData() {
        if (Variable.isLoggedIn) {
            if (watchMode) loadJobs()
            else loadWatchList()
        } else {
            loadJobs()
        }
    }

    private fun loadJobs() {
        mView.showLoading()
        // The first argument is 1 when logged in and 2 otherwise, and the second is 1 in watch
        // mode and 2 otherwise. For example, logged out in watch mode calls getFocusList(2, 1).
        apiStore.getFocusList(if (Variable.isLoggedIn) 1 else 2, if (watchMode) 1 else 2)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<JobsList>() {

                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(bean: JobsList?) {
                    bean?.let {
                        // A non-null result replaces the whole list. A null bean leaves the rows
                        // as they were.
                        adapter.data.clear()
                        adapter.data.addAll(it.jobs)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onError(code: Long, message: String?) {
                    message?.let { mView.showMessage(it) }
                }

            })
    }

    private fun loadWatchList() {
        mView.showLoading()
        apiStore.getWatchMeList(if (Variable.isLoggedIn) 1 else 2)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<WatchMeList?>() {

                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(bean: WatchMeList?) {
                    // Like loadJobs, this replaces the SeenMeAdapter contents only when the
                    // response body is non-null.
                    bean?.let {
                        watchAdapter.data.clear()
                        watchAdapter.data.addAll(it.list)
                        watchAdapter.notifyDataSetChanged()
                    }
                }

                override fun onError(code: Long, message: String?) {
                    message?.let { mView.showMessage(it) }
                }

            })
    }

    override fun attachView(view: AttentionListView) {
        super.attachView(view)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun refresh(event: ListNeedRefresh) {
        // Only presenters in watch mode reload, and only when the event asks for it. Others ignore
        // it.
        if (event.needRefresh && watchMode) {
            loadJobs()
        }
    }

    private fun buildDeleteObservable(details: JobDetails): Observable<List<EmptyEntity>> {
        // The logged-in branch sends 1, associaId, the user id, companyId and 2. The other branch
        // sends 2, associaId, associaId as a Long, the user id as a String and 4.
        return if (Variable.isLoggedIn) apiStore.setFocus(if (Variable.isLoggedIn) 1 else 2, details.associaId, GlobalVariables.getInstance().user.userId, details.companyId, 2)
        else apiStore.setFocus(if (Variable.isLoggedIn) 1 else 2, details.associaId, details.associaId.toLong(), GlobalVariables.getInstance().user.userId.toString(), 4)
    }
}
