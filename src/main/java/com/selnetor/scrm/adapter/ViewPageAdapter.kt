/*
 * Hands a fixed list of fragments to a ViewPager by position. Page titles come from a parallel
 * array; a null array, or a position beyond its end, gives a null title.
 */
package com.selnetor.scrm.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * ViewPager 的 Fragment 适配器；titles 为 null 时页面没有标题
 */
class ViewPageAdapter(fm: FragmentManager,
                      private val fragments: List<Fragment>,
                      private val titles: Array<String>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
