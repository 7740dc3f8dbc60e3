/*
 * Hosts two list pages in a ViewPager under a two-segment tab control and keeps the tab and the
 * page in step in both directions. The extra passed by start picks the opening page. The second
 * tab label depends on the login state, and selecting a page also hides one of two indicator
 * views. No presenter is created for this screen.
 */
package com.selnetor.interview.ui.me.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.me.views.fragment.ViewsMeFragment
import com.selnetor.interview.widget.toptab.SegmentControl
import com.selnetor.scrm.adapter.ViewPageAdapter
import kotlinx.android.synthetic.main.activity_system_message_actvity.*

class ResumeViewsActivity : AppBaseActivity<BasePresenter<*>>(), ViewPager.OnPageChangeListener, IView {

    // Order matters: index 0 holds the fragment built with false and index 1 the one built with
    // true, and both the tab indices and the jump in initViews rely on this order.
    private val fragments = arrayListOf<Fragment>(
            ViewsMeFragment.newInstance(false),
            ViewsMeFragment.newInstance(true)
    )

    // Defaults to true when the extra is missing, which leaves the pager on page 0.
    private val viewsMe by lazy {
        intent.getBooleanExtra("jump_boolean", true)
    }

    companion object {
        fun start(context: Context, jump: Boolean) {
            val intent = Intent(context, ResumeViewsActivity::class.java)
            intent.putExtra("jump_boolean", jump)
            context.startActivity(intent)
        }
    }

    fun createVpAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter {
        return ViewPageAdapter(fragmentManager, fragments, null)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Moves the tab highlight when the page changes by swiping.
        segment_control.setSelectedIndex(position)

        // Each indicator is hidden once its page is shown: page 0 hides view_chat_msg and page 1
        // hides view_system_msg. Neither is made visible again here.
        if (view_chat_msg.visibility == View.VISIBLE && position == 0) {
            view_chat_msg.visibility = View.GONE
        }
        if (view_system_msg.visibility == View.VISIBLE && position == 1) {
            view_system_msg.visibility = View.GONE
        }
    }

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val text1 = "我查看的"
        val text2 = if (Variable.instance.isLoggedIn()) "我投递的" else "看过我的"
        segment_control.setText(text1, text2)


        vp_msg.adapter = createVpAdapter(supportFragmentManager)
        vp_msg.addOnPageChangeListener(this)
        // A false extra opens on index 1, the fragment created with true.
        if (!viewsMe) {
            vp_msg.currentItem = 1
        }

        segment_control.setOnSegmentControlClickListener(object : SegmentControl.OnSegmentControlClickListener {
            override fun onSegmentControlClick(index: Int) {
                // A tab tap only moves the pager, and onPageSelected then updates the tab, so both
                // paths end in one place.
                vp_msg.currentItem = index
            }
        })
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun initContentView(): Int {
        return R.layout.activity_system_message_actvity
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

}
