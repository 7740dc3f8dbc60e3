/*
 * Hosts two resume lists in a ViewPager that is linked to a SegmentControl tab bar. The list
 * fragments are built once with the activity and handed to ViewPageAdapter. When the pager or the
 * tabs change selection, each one moves the other. The screen has no presenter of its own.
 */
package com.selnetor.interview.ui.company.resumemanager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.company.resumemanager.fragment.ResumeListFragment
import com.selnetor.interview.widget.toptab.SegmentControl
import com.selnetor.scrm.adapter.ViewPageAdapter
import kotlinx.android.synthetic.main.activity_resume_manager.*

/**
 * 简历管理
 */
class ResumeManagerActivity : AppBaseActivity<BasePresenter<*>>(),
    ViewPager.OnPageChangeListener,
    IView,
    SegmentControl.OnSegmentControlClickListener {

    // Index 0 is the received list and index 1 is the downloaded list. Pager positions and segment
    // indices pass between the two widgets unchanged, so this order is also the tab order.
    private val fragments: ArrayList<Fragment> = arrayListOf<Fragment>(
        ResumeListFragment.newInstance(false),
        ResumeListFragment.newInstance(true)
    )

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initContentView(): Int {
        return R.layout.activity_resume_manager
    }

    override fun initVariables() {
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // There are only two pages, so a limit of 2 keeps both fragments alive while switching.
        resume_vp.offscreenPageLimit = 2
        resume_vp.adapter = createVpAdapter(supportFragmentManager)
        resume_vp.addOnPageChangeListener(this)
        segment_control.setOnSegmentControlClickListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    // Setting currentItem from a tap also fires onPageSelected, which selects the same segment
    // again.
    override fun onPageSelected(position: Int) {
        segment_control.setSelectedIndex(position)
    }

    override fun onSegmentControlClick(index: Int) {
        resume_vp.currentItem = index
    }

    fun createVpAdapter(
        fragmentManager: FragmentManager
    ): FragmentPagerAdapter = ViewPageAdapter(fragmentManager, fragments, null)

    companion object {
        // No extras are needed, because each list fragment takes its mode from newInstance.
        fun start(context: Context) {
            context.startActivity(Intent(context, ResumeManagerActivity::class.java))
        }
    }
}
