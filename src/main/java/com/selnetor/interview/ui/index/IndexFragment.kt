/*
 * Hosts the index screen's inner pager, fills it with the pages IndexPresenter supplies, and
 * broadcasts over EventBus whenever the selected page changes. initViews casts the presenter back
 * to IndexPresenter, so it relies on createPresenter having already produced one. Selecting page 0
 * posts true in both a StatusBarChangeEvent and a BottomChangeEvent, and any other page posts
 * false in both.
 */
package com.selnetor.interview.ui.index

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.R
import com.selnetor.interview.entity.event.BottomChangeEvent
import com.selnetor.interview.entity.event.StatusBarChangeEvent
import com.selnetor.interview.ui.base.AppBaseFragment

import kotlinx.android.synthetic.main.fragment_index.*

import org.greenrobot.eventbus.EventBus

class IndexFragment : AppBaseFragment<BasePresenter<*>>(), ViewPager.OnPageChangeListener, IndexView {


    protected fun newPresenter() = IndexPresenter(this)

    override fun initData(bundle: Bundle?) {

    }

    override fun initVariables() {

    }

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    override fun initContentView() = R.layout.fragment_index

    override fun loadLazyData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    val currentTab: Int get() {
        // Falls back to 0 when vp_index is null, such as when there is no view.
        return vp_index?.currentItem ?: 0
    }

    override fun initViews(view: View) {
        // Keeps up to two pages on each side of the current one, which is enough to hold both
        // pages of the adapter.
        vp_index.setOffscreenPageLimit(2)
        // childFragmentManager is used because the pages are nested inside this fragment.
        vp_index.adapter = (presenter as IndexPresenter).createAdapter(childFragmentManager)
        vp_index.addOnPageChangeListener(this)
    }

    override fun onPageSelected(position: Int) {
        EventBus.getDefault().post(StatusBarChangeEvent(position == 0))
        EventBus.getDefault().post(BottomChangeEvent(position == 0))
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    companion object {
        fun newInstance(): IndexFragment {
            val args = Bundle()
            val fragment = IndexFragment()
            // The arguments Bundle carries no values.
            fragment.arguments = args
            return fragment
        }
    }
}
