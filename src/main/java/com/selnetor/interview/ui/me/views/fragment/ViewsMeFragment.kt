/*
 * Shows one paged pull-to-refresh list whose content depends on the boolean given to newInstance.
 * The flag is read from the arguments and passed to the presenter. The same flag picks which
 * presenter adapter the RecyclerView binds and which load runs first. The presenter's refresh
 * listener fetches later pages and calls back through stopRefreshing and setNoMoreData.
 */
package com.selnetor.interview.ui.me.views.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.util.initRecyclerView
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.view_refresh_recycler_view.*

class ViewsMeFragment : AppBaseFragment<BasePresenter<*>>(), ViewsMeView {
    companion object {
        fun newInstance(jump: Boolean): ViewsMeFragment {
            val bundle = Bundle()
            val viewsMeFragment = ViewsMeFragment()
            bundle.putBoolean("jump_boolean", jump)
            viewsMeFragment.arguments = bundle
            return viewsMeFragment
        }
    }

    private val viewsMe by lazy {
        // Needs the arguments set by newInstance, or the !! throws; a missing key reads as false.
        arguments!!.getBoolean("jump_boolean", false)
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun initVariables() {

    }

    override fun loadLazyData() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // True loads the watch list into watchAdapter and false loads the job list into adapter.
        // This must match the branch in initViews, or the results fill a list that is not shown.
        if (viewsMe) {
            (presenter as ViewsMePresenter).loadWatchList()
        } else {
            (presenter as ViewsMePresenter).loadJobList()
        }
    }

    override fun initViews(view: View?) {
        // Items are separated by white dividers with a 7dp margin.
        val decoration = HorizontalDividerItemDecoration.Builder(context)
                .margin(SizeUtils.dp2px(7f))
                .color(Color.WHITE)
                .build()

        if (viewsMe) {
            recycler_view.initRecyclerView((presenter as ViewsMePresenter).watchAdapter, decoration)
        } else {
            recycler_view.initRecyclerView((presenter as ViewsMePresenter).adapter, decoration)
        }
        refresh.setOnRefreshLoadMoreListener((presenter as ViewsMePresenter).getRefreshListener())
    }

    protected fun newPresenter(): ViewsMePresenter {
        return ViewsMePresenter(this, viewsMe)
    }

    override fun initContentView(): Int {
        return R.layout.view_refresh_recycler_view
    }

    /**
     * 停止刷新
     */
    override fun stopRefreshing() {
        // Ends whichever gesture is running, so one method serves both refresh and load-more
        // completion.
        if (refresh.state == RefreshState.Refreshing) {
            refresh.finishRefresh()
        }
        if (refresh.state == RefreshState.Loading) {
            refresh.finishLoadMore()
        }
    }

    /**
     * 加载更多
     */
    override fun setNoMoreData(noMoreData: Boolean) {
        // Once a short page arrives, disabling load-more stops further page requests.
        refresh.setEnableLoadMore(!noMoreData)
    }
}
