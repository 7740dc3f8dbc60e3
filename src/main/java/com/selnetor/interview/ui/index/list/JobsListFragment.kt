/*
 * Shows the job list and lets the user narrow it by area, company or requirement.
 * JobsListPresenter owns the list and its loading, while this fragment wires up the toolbar, the
 * filter selectors and the refresh layout's finish calls. Each filter calls presenter.loadJobs
 * with only its own value set and the other filter strings empty, so choosing one filter resets
 * the rest. Company and requirement choices come back through onActivityResult, keyed by request
 * codes 1111 and 1110.
 */
package com.selnetor.interview.ui.index.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.ui.index.search.SearchJobsActivity
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.ui.selectlist.SelectListActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.getString2
import com.selnetor.interview.widget.location.AddressBean
import com.selnetor.interview.widget.location.AreaPickerView
import com.luck.picture.lib.tools.PictureFileUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_resume_list.*

class JobsListFragment : AppBaseFragment<JobsListPresenter>(), JobsListView {
    companion object {
        /**
         * The arguments Bundle is empty; it only makes sure arguments is non-null.
         */
        fun newInstance(): JobsListFragment {
            val args = Bundle()
            val fragment = JobsListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Load-more is turned on or off only when Variable.videoReady is true; otherwise its setting
    // is left unchanged.
    override fun onFinish(noMoreData: Boolean) {
        if (Variable.videoReady)
            refresh.setEnableLoadMore(!noMoreData)
    }

    override fun createPresenter(): JobsListPresenter = createJobsListPresenter()

    override fun initData(bundle: Bundle?) {
        presenter.loadJobs()
    }

    // Posts a KILL_ALL message to AppManager and clears the picture cache before opening login.
    // context!! throws if the fragment is detached.
    override fun jumpToLogin() {
        val m = Message.obtain()
        m.what = AppManager.KILL_ALL
        AppManager.post(m)
        PictureFileUtils.deleteCacheDirFile(context)
        LoginActivity.start(context!!)
    }

    override fun onFinish() {
        // Each finish call is guarded by the current state, so only the refresh or load-more that
        // is actually running gets ended.
        if (refresh.state == RefreshState.Refreshing) refresh.finishRefresh()
        if (refresh.state == RefreshState.Loading) refresh.finishLoadMore()
    }

    // requireActivity() throws if the fragment is not attached when the presenter is created.
    protected fun createJobsListPresenter(): JobsListPresenter = JobsListPresenter(this, requireActivity())

    override fun initViews(view: View) {
        tv_public_title.text = if (Variable.isLoggedIn) getString2(R.string.job_listings) else "简历列表"
        setHasOptionsMenu(true)
        commonToolbar.navigationIcon = null
        commonToolbar.inflateMenu(R.menu.jobs_list_menu)
        // Returning false leaves the click unconsumed, even after search opens.
        commonToolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.search) {
                SearchJobsActivity.start(mActivity)
            }
            false
        }
        // The presenter binds the recycler view and refresh layout before the selector listeners
        // are set.
        presenter.setupList(mActivity, recycler_view, refresh)
        setupSelectors()
    }

    private fun setupSelectors() {
        tv_select_address.setOnClickListener {
            // The region JSON is read and parsed on every click. The TypeToken keeps the
            // ArrayList<AddressBean> element type for Gson.
            val addresses = GsonUtil.getGson().fromJson<ArrayList<AddressBean>>(DialogUtils.readRegionJson(mActivity), object : TypeToken<ArrayList<AddressBean>>() {
            }.type)
            DialogUtils.showAreaPicker(mActivity, addresses, object : AreaPickerView.AreaPickerViewCallback {
                override fun callback(value: IntArray) {
                    // The first picker index selects a top-level entry and the second selects one
                    // of its children. That child's label is shown and its value is sent as the
                    // first loadJobs argument.
                    tv_select_address.setCenterString(addresses[value[0]].children[value[1]].label)
                    presenter.loadJobs(addresses[value[0]].children[value[1]].value, "", "", "", true)
                }
            })
        }
        tv_select_company.setOnClickListener {
            // Request code 1111 is the company selector, with from set to 1.
            SelectListActivity.startForResultWithFrom(this@JobsListFragment, 1111, 1)
        }
        tv_select_request.setOnClickListener {
            SelectListActivity.startFragmentForResult(this@JobsListFragment, 1110)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or a missing Intent leaves the filters unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 1111: company selection, 1110: requirement selection
            when (requestCode) {
                1111 -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")
                    tv_select_company.setCenterString(industry.industryName)
                    // The company id goes in the fourth loadJobs slot, while the requirement id
                    // (below) goes in the third.
                    presenter.loadJobs("", "", "", industry.id, true)
                }
                1110 -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")
                    tv_select_request.setCenterString(industry.industryName)
                    presenter.loadJobs("", "", industry.id, "", true)
                }
            }
        }
    }

    override fun loadLazyData() {

    }

    override fun initVariables() {

    }

    override fun initContentView(): Int = R.layout.fragment_resume_list

    // An empty keyword and searchType 0 are what this list reports through JobsListView.
    override val keyWord: String get() = ""

    override val searchType: Int get() = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
