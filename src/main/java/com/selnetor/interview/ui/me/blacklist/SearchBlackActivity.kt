/*
 * Lets the user type a company name and search for companies to block, reusing the job-search
 * layout. Each edit that leaves text in the search box asks the presenter to run searchBlackList,
 * and the list shows the presenter's searchBlackAdapter. When the presenter calls addCompany, the
 * screen posts a SearchBlackCompany event on the default EventBus and closes.
 */
package com.selnetor.interview.ui.me.blacklist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.selnetor.interview.R
import com.selnetor.interview.entity.SearchBlackCompany
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.initRecyclerView
import com.selnetor.interview.util.isEmpty
import kotlinx.android.synthetic.main.activity_search_jobs.*
import org.greenrobot.eventbus.EventBus

/**
 * 功能：搜索添加屏蔽的公司
 */
class SearchBlackActivity : AppBaseActivity<BlackListPresenter>(), TextWatcher, BlackListView {

    override fun initVariables() {}

    override fun initContentView() = R.layout.activity_search_jobs

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Every edit that leaves text starts a new search, so typing a name sends one search per
        // keystroke. Clearing the box starts no search.
        if (s != null && !s.isEmpty()) {
            presenter.searchBlackList(ed_search_box.text.toString())
        }
    }

    protected fun createBlackListPresenter(): BlackListPresenter {
        return BlackListPresenter(this@SearchBlackActivity)
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, SearchBlackActivity::class.java))
        }
    }

    override fun footerView(): View? = null

    override fun createPresenter(): BlackListPresenter {
        return createBlackListPresenter()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        ed_search_box.hint = "请输入要屏蔽的公司"
        // Hides the layout's selection bar, which this screen does not use.
        ll_select_bar.visibility = View.GONE
        recycler_view.initRecyclerView(presenter.searchBlackAdapter, null)
        presenter.setupRefresh(refresh, false)
        tv_cancel.setOnClickListener { finish() }
        // The listener is attached last, after the adapter and refresh view are wired, so no
        // search can start before the list is ready.
        ed_search_box.addTextChangedListener(this)
    }

    override fun showAddBtn(show: Boolean) {
    }

    override fun addCompany() {
        // The event carries no data. It only signals listeners on the default EventBus, and then
        // this screen closes.
        EventBus.getDefault().post(SearchBlackCompany())
        finish()
    }
}
