/*
 * Shows a pull-to-refresh list of jobs and lets the user remove one after a confirmation dialog.
 * The presenter sets up the list, owns the refresh listener, loads data and deletes items, while
 * the fragment only wires views to it. A refresh gesture goes to the presenter, and when loading
 * ends hideLoading also stops the refresh spinner. Load-more is disabled, so the list reloads only
 * by refresh or initData.
 */
package com.selnetor.interview.ui.attention

import android.os.Bundle
import android.view.View
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.util.DialogUtils
import kotlinx.android.synthetic.main.view_refresh_recycler_view.*

class AttentionMeListFragment : AppBaseFragment<AttentionListPresenter>(), AttentionListView {
    // Lazy, so it is read on first use, in createPresenter; arguments!! throws if the fragment was
    // built without newInstance.
    private val watchMode by lazy { arguments!!.getBoolean("jump_boolean") }
    companion object {
        fun newInstance(jump: Boolean): AttentionMeListFragment {
            val bundle = Bundle()
            val fragment = AttentionMeListFragment()
            bundle.putBoolean("jump_boolean", jump)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): AttentionListPresenter {
        // The presenter receives watchMode when it is created, so the arguments must be attached by
        // then.
        return AttentionListPresenter(this, watchMode)
    }

    override fun onJobItemClick(item: JobDetails, position: Int) {
        DialogUtils.showDialog(childFragmentManager,
            "是否取消关注？",
            View.OnClickListener {
                // The position is passed along with the item so the presenter can drop that row.
                // The negative listener below is empty, so cancelling just closes the dialog.
                presenter.deleteJob(item, position)
            },
            View.OnClickListener {

            },
            "是"
        )
    }

    override fun initVariables() {
    }

    override fun initContentView(): Int {
        return R.layout.view_refresh_recycler_view
    }

    override fun initViews(view: View) {
        //初始化View
        presenter.setupRecyclerView(mActivity, recycler_view)
        // Paging is off; every load goes through the refresh listener or refreshData.
        refresh.setEnableLoadMore(false)
        refresh.setEnableRefresh(true)
        refresh.setOnRefreshListener(presenter.getRefreshListener())
        presenter.setItemClickListener()
    }

    override fun initData(bundle: Bundle?) {
        // Loads only while Variable.videoReady is true. AppBaseActivity.logout clears it, so
        // nothing is fetched after a forced logout.
        if (Variable.videoReady) {
            presenter.refreshData()
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        // Without this the spinner started by a pull gesture would keep showing after the data
        // arrives.
        refresh.finishRefresh()
    }

    override fun loadLazyData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
