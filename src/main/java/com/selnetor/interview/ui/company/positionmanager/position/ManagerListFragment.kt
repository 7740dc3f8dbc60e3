/*
 * Shows a pull-to-refresh list whose data and adapter live in a ManagerListPresenter, while the
 * fragment only wires the refresh layout and recycler view to it. The presenter is built with the
 * flag stored by newInstance. It calls back stopRefreshing and setLoadMoreDisabled to control the
 * refresh layout.
 */
package com.selnetor.interview.ui.company.positionmanager.position

import android.os.Bundle
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseFragment
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.view_refresh_recycler_view.*

/**
 * 职位管理
 */
class ManagerListFragment : AppBaseFragment<BasePresenter<*>>(), ManagerListView {

    // Read lazily, so the arguments must already be set, as newInstance does; a fragment created
    // without arguments throws here.
    private val isEnd: Boolean by lazy {
        arguments!!.getBoolean("jump_boolean", false)
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun stopRefreshing() {
        // Each state is checked on its own, so only the pending refresh or load-more animation is
        // finished.
        if (refresh.state == RefreshState.Refreshing) {
            refresh.finishRefresh()
        }
        if (refresh.state == RefreshState.Loading) {
            refresh.finishLoadMore()
        }
    }

    override fun setLoadMoreDisabled(disabled: Boolean) {
        refresh.setEnableLoadMore(!disabled)
    }

    override fun initData(savedInstanceState: Bundle?) {
        (presenter as ManagerListPresenter).loadData()
    }

    protected fun newPresenter(): ManagerListPresenter = ManagerListPresenter(this, isEnd)

    override fun initViews(view: View) {
        (presenter as ManagerListPresenter).initRecyclerView(mActivity, recycler_view)
        refresh.setOnRefreshLoadMoreListener((presenter as ManagerListPresenter).getRefreshListener())
        recycler_view.isFocusable = false
        (presenter as ManagerListPresenter).refreshData()
    }

    override fun initVariables() {}

    override fun loadLazyData() {}

    override fun initContentView(): Int = R.layout.view_refresh_recycler_view

    companion object {
        /**
         * Stores the flag under the key that isEnd reads, so the presenter receives it.
         */
        fun newInstance(ended: Boolean): ManagerListFragment = ManagerListFragment().apply {
            val bundle = Bundle().apply {
                putBoolean("jump_boolean", ended)
            }
            arguments = bundle
        }
    }
}
