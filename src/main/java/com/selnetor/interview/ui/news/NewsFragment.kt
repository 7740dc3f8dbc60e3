/*
 * Hosts the paged news list. NewsPresenter owns the adapter and the refresh listener; this
 * fragment binds both to its views and starts the first load in initData. After each request the
 * presenter calls back stopRefreshing, and after each page it calls back setLoadMoreEnabled.
 */
package com.selnetor.interview.ui.news

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.util.initRecyclerView
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.fragment_news.*

/**
 * 资讯（企业）/ 优选职位（求职者）
 */
class NewsFragment : AppBaseFragment<NewsPresenter>(), NewsView {

    override fun createPresenter(): NewsPresenter = NewsPresenter(this)

    override fun initVariables() {
    }

    override fun initContentView(): Int = R.layout.fragment_news

    override fun initViews(rootView: View?) {
        // The title is chosen once, when the views are built; a later change to
        // Variable.isLoggedIn does not update it here.
        tv_news_title.text = if (Variable.isLoggedIn) "优选职位" else "资讯"
        recycler_view.initRecyclerView(presenter.adapter, null)
        refresh.setOnRefreshLoadMoreListener(presenter.getRefreshListener())
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter.loadNews()
    }

    override fun loadLazyData() {
    }

    override fun stopRefreshing() {
        // Checking the state first ends only the action that is running. After the initData load
        // neither is running, so nothing is called.
        if (refresh.state == RefreshState.Refreshing) refresh.finishRefresh()
        if (refresh.state == RefreshState.Loading) refresh.finishLoadMore()
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        // Turned off once a short page arrives, so the list stops offering more.
        refresh.setEnableLoadMore(enabled)
    }

    companion object {
        fun newInstance(): Fragment = NewsFragment()
    }
}
