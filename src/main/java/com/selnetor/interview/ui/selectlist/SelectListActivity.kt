/*
 * A list picker screen opened for a result. The "jump_int" extra chooses which list the presenter
 * loads and which title is shown, and every starter also passes that type as the request code. A
 * tapped Industry normally comes back under "jump_data" with RESULT_OK and the screen closes. For
 * position refinement, and for industry picks started with from set to 1, a first tap loads a
 * second-level list instead of returning. dataLoaded and selectionMade track that extra step.
 */
package com.selnetor.interview.ui.selectlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.initRecyclerView
import com.selnetor.interview.util.getColor
import com.selnetor.interview.util.showToast
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.view_refresh_recycler_view_with_title.*
import org.greenrobot.eventbus.EventBus

class SelectListActivity : AppBaseActivity<SelectListPresenter>(), SelectListView {
    /**
     * When this extra is missing, type is 0, which loads nothing and falls back to the same title
     * as WORK_STATUS_SELECT.
     */
    private val type by lazy { intent.getIntExtra("jump_int", 0) }
    /**
     * The parent id passed into industry loads; it is 0 unless a starter set it.
     */
    private val id by lazy { intent.getIntExtra("jump_id", 0) }
    private val from by lazy { intent.getIntExtra("from", 0) }
    /**
     * Set by requestSuccess. Until then, a SALARY_POSITION tap loads a sub-list instead of
     * returning.
     */
    private var dataLoaded = false
    /**
     * Starts at 0 and becomes 1 after the first tap of a from-1 industry pick, so later taps
     * return the item.
     */
    private var selectionMade = 0

    companion object {
        /**
         * Each constant is both a list type and the request code that the starters pass to
         * startActivityForResult.
         */
        const val SALARY_SELECT = 1110  // 薪资
        const val INDUSTRY_SELECT = 1111     //行业的获取
        const val WORK_STATUS_SELECT = 1112    //求职状态
        const val SALARY_POSITION = 1383           //职位细分
        const val EDUCATION_SELECT = 1384        //学历要求
        const val SELECT_COMPANY_SCALE = 1385    //企业规模
        const val SELECT_WORK_EXP = 1392    //工作经验
        const val SELECT_COMPANY_LIST = 1393    //公司列表

        // from 为 1 时需要二级列表
        fun startFragmentForResult(context: Fragment, type: Int) {
            val intent = Intent(context.context, SelectListActivity::class.java)
            intent.putExtra("jump_int", type)
            context.startActivityForResult(intent, type)
        }

        /**
         * Only this starter sets from; the others leave it at 0, so their first tap returns the
         * item unless the type is SALARY_POSITION.
         */
        fun startForResultWithFrom(context: Fragment, type: Int, from: Int) {
            val intent = Intent(context.context, SelectListActivity::class.java)
            intent.putExtra("jump_int", type)
            intent.putExtra("from", from)
            context.startActivityForResult(intent, type)
        }

        fun startForResult(context: Activity, type: Int) {
            val intent = Intent(context, SelectListActivity::class.java)
            intent.putExtra("jump_int", type)
            context.startActivityForResult(intent, type)
        }

        fun startIndustryForResult(context: Activity) {
            val intent = Intent(context, SelectListActivity::class.java)
            intent.putExtra("jump_int", INDUSTRY_SELECT)
            // With jump_id 1, loadData requests industries with "1" and "0".
            intent.putExtra("jump_id", 1)
            context.startActivityForResult(intent, INDUSTRY_SELECT)
        }

        fun startIndustryForPid(context: Activity, pid: String) {
            // An empty or "0" pid shows a toast and opens nothing, and a non-numeric pid makes
            // toInt throw.
            if (TextUtils.isEmpty(pid) || "0" == pid) {
                "请选择行业".showToast()
                return
            }
            val intent = Intent(context, SelectListActivity::class.java)
            intent.putExtra("jump_int", SALARY_POSITION)
            intent.putExtra("jump_id", pid.toInt())
            context.startActivityForResult(intent, SALARY_POSITION)
        }
    }

    override fun initVariables() {
    }

    override fun createPresenter() = SelectListPresenter(this, type)

    override fun requestSuccess() {
        dataLoaded = true
    }

    @Suppress("UNCHECKED_CAST")
    override fun itemSelect(item: Industry) {
        // The tapped item is posted on the EventBus and its id loads the sub-industries, so the
        // screen stays open for a second tap.
        if (SALARY_POSITION == type && !dataLoaded) {
            EventBus.getDefault().post(item)
            presenter.loadSubIndustries(item.id)
        } else if (selectionMade == 0 && type == INDUSTRY_SELECT && from == 1) {
            selectionMade = 1
            when (type) {
                SELECT_WORK_EXP -> presenter.loadExperience()
                SELECT_COMPANY_LIST -> presenter.loadDefault()
                INDUSTRY_SELECT -> presenter.loadIndustries(id.toString(), item.id)
                SALARY_SELECT -> presenter.loadAll()
                SELECT_COMPANY_SCALE -> presenter.loadCompanySize()
                EDUCATION_SELECT -> presenter.loadEducation()
                SALARY_POSITION -> presenter.loadIndustries("0", id.toString())
                WORK_STATUS_SELECT -> presenter.loadWorkStatus()
                else -> {
                }
            }

        } else {
            // Every other tap returns the Industry as jump_data with RESULT_OK and closes the
            // screen.
            val data = Intent()
            data.putExtra("jump_data", item)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun loadData(savedInstanceState: Bundle?) {
        when (type) {
            SELECT_WORK_EXP -> presenter.loadExperience()
            SELECT_COMPANY_LIST -> presenter.loadDefault()
            // An industry list passes the launch id first and "0" second, while SALARY_POSITION
            // passes "0" first and the launch id second.
            INDUSTRY_SELECT -> presenter.loadIndustries(id.toString(), "0")
            SALARY_SELECT -> presenter.loadAll()
            SELECT_COMPANY_SCALE -> presenter.loadCompanySize()
            EDUCATION_SELECT -> presenter.loadEducation()
            SALARY_POSITION -> presenter.loadIndustries("0", id.toString())
            WORK_STATUS_SELECT -> presenter.loadWorkStatus()
            else -> {
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val title = when (type) {
            INDUSTRY_SELECT -> "选择行业"
            SALARY_SELECT -> "选择薪资"
            WORK_STATUS_SELECT -> "求职状态"
            SALARY_POSITION -> "职位细分"
            EDUCATION_SELECT -> "选择学历"
            SELECT_COMPANY_SCALE -> "选择规模"
            SELECT_WORK_EXP -> "工作经验"
            SELECT_COMPANY_LIST -> "企业列表"
            else -> "求职状态"
        }
        setTitle(title)
        // Pull-to-refresh and load-more are both off, so the list only changes through presenter
        // loads.
        refresh.setEnableLoadMore(false)
        refresh.setEnableRefresh(false)
        // The presenter owns the adapter, and rows are split by dividers of size 1 in the dividing
        // color.
        recycler_view.initRecyclerView(presenter.adapter, HorizontalDividerItemDecoration.Builder(this).size(1).color(R.color.dividing.getColor()).build())
    }

    override fun initContentView() = R.layout.view_refresh_recycler_view_with_title
}
