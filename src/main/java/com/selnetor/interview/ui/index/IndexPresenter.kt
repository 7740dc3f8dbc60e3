/*
 * Supplies the two pages of the index pager, video list first and job list second, wrapped in a
 * ViewPageAdapter with no titles.
 */
package com.selnetor.interview.ui.index

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.ui.index.list.JobsListFragment
import com.selnetor.interview.ui.index.video.VideoListFragment
import com.selnetor.scrm.adapter.ViewPageAdapter

/**
 * 首页
 */
class IndexPresenter(mView: IndexView) : BasePresenter<IndexView>(mView) {
    /**
     * Created once with the presenter, so every adapter from createAdapter receives these same
     * fragment instances.
     */
    private val fragments = arrayListOf<Fragment>(
        VideoListFragment.newInstance(),//视频列表
        JobsListFragment.newInstance()//职位列表
    )

    fun createAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter {
        return ViewPageAdapter(fragmentManager, fragments = fragments, titles = null)
    }

}
