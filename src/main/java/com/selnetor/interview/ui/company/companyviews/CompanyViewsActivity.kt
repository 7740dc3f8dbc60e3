/*
 * Shows two ViewsMeFragment pages, built with the flags false and true, in a ViewPager with linked
 * tabs. The activity is its own page-change listener. It keeps segment_control on the same index
 * as the pager and hides a per-page indicator view once its page is opened. No presenter or data
 * loading is involved; all setup happens in initViews.
 */
package com.selnetor.interview.ui.company.companyviews

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.me.views.fragment.ViewsMeFragment
import com.selnetor.interview.util.dp2px
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.sxu.shadowdrawable.ShadowDrawable
import kotlinx.android.synthetic.main.activity_company_views.*

class CompanyViewsActivity : AppBaseActivity<BasePresenter<*>>(), ViewPager.OnPageChangeListener, IView {

    // Built once per activity instance. Index 0 (flag false) and index 1 (flag true) must stay in
    // the same order as the title array passed in initViews, since the adapter gets both lists
    // side by side.
    private val fragments: ArrayList<Fragment> =
            arrayListOf(ViewsMeFragment.newInstance(false), ViewsMeFragment.newInstance(true))

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CompanyViewsActivity::class.java))
        }
    }

    fun createVpAdapter(fragmentManager: FragmentManager, list: Array<String>): FragmentPagerAdapter {
        return ViewPageAdapter(fragmentManager, fragments, list)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // For example, selecting position 0 hides view_chat_msg if it is visible, and position 1 hides
    // view_system_msg. Nothing here shows them again, so each stays gone once hidden.
    override fun onPageSelected(position: Int) {
        segment_control.setSelectedIndex(position)
        if (view_chat_msg.visibility == View.VISIBLE && position == 0) {
            view_chat_msg.visibility = View.GONE
        }
        if (view_system_msg.visibility == View.VISIBLE && position == 1) {
            view_system_msg.visibility = View.GONE
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        this.setTitle("查看列表")
        // The tabs are linked to the pager here, and the adapter is set on the next line, so tab
        // labels come from the titles given to createVpAdapter.
        tabClient.setupWithViewPager(vp_company_views)
        vp_company_views.adapter = createVpAdapter(this.supportFragmentManager, arrayOf("我看过的", "看过我的"))
        vp_company_views.addOnPageChangeListener(this)
        // Gives fl_content a white background with a translucent shadow color, using a dp2px(2)
        // shadow size and offset.
        ShadowDrawable.setShadowDrawable(
            fl_content, Color.parseColor("#FFFFFF"),
            0, Color.parseColor("#1A2280C4"), dp2px(2), 0, dp2px(2))
    }

    override fun initVariables() {
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    // Returns null because this screen uses no presenter; initVariables and loadData are left
    // empty to match.
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initContentView(): Int = R.layout.activity_company_views

}
