/*
 * Shows one resume list, in download or received mode, chosen by the flag that newInstance stores
 * in the arguments. The fragment owns the widgets and the pull-to-refresh layout.
 * ResumeListPresenter holds the adapter, the refresh listener and the loading. The presenter reads
 * the search text back through getSearchKeyword and calls back to update the count, end refreshing
 * and toggle load-more. The search box centers its content when empty and aligns it to the start
 * while it has text.
 */
package com.selnetor.interview.ui.company.resumemanager.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseFragment
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.fragment_resume_manager_list.*

class ResumeListFragment : AppBaseFragment<ResumeListPresenter>(), ResumeListView, TextWatcher {

    companion object {
        /**
         * Use this factory, because isDownload reads its flag from the arguments set here.
         */
        fun newInstance(isDownload: Boolean): ResumeListFragment {
            val bundle = Bundle()
            val f = ResumeListFragment()
            bundle.putBoolean("jump_boolean", isDownload)
            f.arguments = bundle
            return f
        }
    }

    // Throws if the fragment was created without arguments, since !! rejects a null bundle.
    private val isDownload by lazy { arguments!!.getBoolean("jump_boolean", false) }

    override fun createPresenter(): ResumeListPresenter {
        return ResumeListPresenter(this, isDownload)
    }

    override fun initVariables() {
    }

    @SuppressLint("SetTextI18n")
    override fun setResumeCount(count: Int) {
        // For example, in download mode with count 5 this reads 全部下载5份简历.
        tv_resume_count.text = "全部${if (isDownload) "下载" else "收到"}${count}份简历"
    }

    override fun initData(bundle: Bundle?) {
        mPresenter.loadData()
    }

    override fun initViews(view: View?) {
        mPresenter.initAdapter(mActivity, recycler_view)
        refresh.setOnRefreshLoadMoreListener(mPresenter.refreshListener)
        search_box.addTextChangedListener(this)
        recycler_view.isFocusable = false
        search_box.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mPresenter.search()
            }
            // Returning false leaves the editor action unconsumed, so default IME handling still
            // runs after the search.
            return@setOnEditorActionListener false
        }
        mPresenter.loadFirstPage()
    }

    override fun loadLazyData() {
    }

    override fun finishRefreshing() {
        // Only the animation that is running is ended, so one callback serves both pull-to-refresh
        // and load-more.
        if (refresh.state == RefreshState.Refreshing) refresh.finishRefresh()
        if (refresh.state == RefreshState.Loading) refresh.finishLoadMore()
    }

    override fun setLoadMoreDisabled(disabled: Boolean) {
        // The flag is passed to setEnableLoadMore negated.
        refresh.setEnableLoadMore(!disabled)
    }

    override fun initContentView(): Int {
        return R.layout.fragment_resume_manager_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getSearchKeyword(): String {
        return search_box.text.toString()
    }

    override fun afterTextChanged(s: Editable?) {
        // Empty text centers the box; onTextChanged switches back to start alignment once text is
        // entered.
        if (TextUtils.isEmpty(s)) {
            search_box.gravity = Gravity.CENTER
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(s)) {
            search_box.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
    }

}
