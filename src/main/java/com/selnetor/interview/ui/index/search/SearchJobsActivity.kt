/*
 * Job search screen in which a text box and three filter bars drive a JobsListPresenter that owns
 * the list and its refresh layout. The activity feeds the presenter through JobsListView: it
 * exposes the typed keyword and a search type derived from it, and it ends the refresh or
 * load-more animation when a request finishes. A search action from the keyboard reloads the list.
 * Each filter choice calls loadJobs with reset = true and a single filter value.
 */
package com.selnetor.interview.ui.index.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.inputmethod.EditorInfo
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.tools.PictureFileUtils
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.integration.AppManager
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.index.list.JobsListPresenter
import com.selnetor.interview.ui.index.list.JobsListView
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.ui.selectlist.SelectListActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.widget.location.AddressBean
import com.selnetor.interview.widget.location.AreaPickerView
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_search_jobs.*

class SearchJobsActivity : AppBaseActivity<JobsListPresenter>(), JobsListView {
    // Read from the edit box on each access, so it always gives the current text rather than the
    // text at the last search.
    override val keyWord: String get() {
        return ed_search_box.text.toString()
    }


    // Checks the state first so only the animation actually running is stopped; if neither is
    // running, nothing happens.
    override fun onFinish() {
        if (refresh.state == RefreshState.Refreshing) {
            refresh.finishRefresh()
        }
        if (refresh.state == RefreshState.Loading) {
            refresh.finishLoadMore()
        }
    }
    
    // An empty box gives 1 and any text gives 0; for example, "" yields 1 and "abc" yields 0.
    override val searchType: Int
        get() {
            return if (ed_search_box.text.isEmpty())
                1
            else
                0
        }
    
    // Load-more follows noMoreData only while Variable.instance.videoReady is true; otherwise the
    // call leaves the current setting as it is.
    override fun onFinish(noMoreData: Boolean) {
        if (Variable.instance.videoReady) refresh.setEnableLoadMore(!noMoreData)
    }
    
    // The first fetch, made with no filter arguments and run through the presenter.
    override fun loadData(bundle: Bundle?) {
        mPresenter.loadJobs()
    }
    
    override fun initVariables() {
        
    }
    
    // Only the logged-out case replaces the hint, and the list is wired to the recycler and
    // refresh layout before any listener is attached.
    override fun initViews(bundle: Bundle?) {
        if (!Variable.instance.isLoggedIn()) {
            ed_search_box.hint = "请输入您要搜索的简历职位"
        }
        mPresenter.setupList(this, recycler_view, refresh)

        tv_cancel.setOnClickListener { finish() }
        
        ed_search_box.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mPresenter.reload()
            }
            // Returning false leaves the action unhandled, so the editor's default behaviour still
            // runs after the reload.
            false
        }

        selectBar()
    }

    private fun selectBar() {
        // The middle bar's label follows the login state, matching the request code chosen when it
        // is clicked.
        tv_select_company.setCenterString(if (Variable.instance.isLoggedIn()) "公司" else "行业")
        tv_select_address.setOnClickListener {
            
            // The region JSON is read and parsed again on every tap, and the anonymous TypeToken
            // keeps the ArrayList<AddressBean> element type for Gson.
            val json = DialogUtils.readRegionJson(this)
            val addressBeans = GsonUtil.getGson().fromJson<ArrayList<AddressBean>>(json, object : TypeToken<ArrayList<AddressBean>>() {

            }.type)
            
            DialogUtils.showAreaPicker(this, addressBeans, object : AreaPickerView.AreaPickerViewCallback {
                override fun callback(value: IntArray) {
                    // value holds one index per picker level; for example, [2, 5] selects
                    // addressBeans[2].children[5], whose label is shown and whose value goes to
                    // loadJobs as its first argument.
                    tv_select_address.setCenterString(addressBeans[value[0]].children[value[1]].label)
                    mPresenter.loadJobs(addressBeans[value[0]].children[value[1]].value, reset = true)
                }
            })
        }

        // The request code chosen here decides the filter in onActivityResult: 1393 maps to
        // companyId, 1111 to industry, and 1110 to salary.
        tv_select_company.setOnClickListener {
            if (Variable.instance.isLoggedIn())
                SelectListActivity.startForResult(this, 1393)
            else
                SelectListActivity.startForResult(this, 1111)
        }
        tv_select_request.setOnClickListener {
            SelectListActivity.startForResult(this, 1110)
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_search_jobs
    }

    // The activity is passed for both constructor arguments.
    override fun createPresenter(): JobsListPresenter {
        return JobsListPresenter(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results without data change nothing, and every handled code reads an
        // Industry from the jump_data extra.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // For 1110 the chosen item's id is applied as the salary filter, and its name is
                // shown on the request bar.
                1110 -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")
                    tv_select_request.setCenterString(industry.industryName)
                    mPresenter.loadJobs(salary = industry.id, reset = true)
                }
                1111 -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")
                    tv_select_company.setCenterString(industry.industryName)
                    mPresenter.loadJobs(industry = industry.id, reset = true)
                }
                1393 -> {
                    val industry = data.getParcelableExtra<Industry>("jump_data")
                    tv_select_company.setCenterString(industry.industryName)
                    mPresenter.loadJobs(companyId = industry.id, reset = true)
                }
            }
        }
    }
    
    
    override fun jumpToLogin() {
        // Posts KILL_ALL to AppManager and clears the picture cache directory, and only then opens
        // the login screen from this activity.
        val m = Message.obtain()
        m.what = AppManager.KILL_ALL
        AppManager.post(m)
        PictureFileUtils.deleteCacheDirFile(this)
        LoginActivity.start(this)
    }
    
    companion object {
        /**
         * Starts the screen with no extras, so nothing about a search is passed in from the
         * caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchJobsActivity::class.java))
        }
    }
}
