/*
 * Shows two pages of attention lists in a tabbed pager, with a title, tabs and a shadowed content
 * frame. loadLazyData does this setup, and the pager adapter comes from a presenter built with
 * watchMode false. Between onAttach and onDetach the fragment listens on the default EventBus, and
 * a FollowMeEvent moves the pager to its second page.
 */
package com.selnetor.interview.ui.attention

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.R
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.entity.event.FollowMeEvent
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.util.dp2px
import com.sxu.shadowdrawable.ShadowDrawable

import kotlinx.android.synthetic.main.fragment_attention_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AttentionFragment : AppBaseFragment<AttentionListPresenter>(), AttentionListView {

    protected fun newPresenter(): AttentionListPresenter = AttentionListPresenter(this, false)

    override fun onAttach(context: Context) {
        // The isRegistered check keeps a second attach from registering twice, which EventBus
        // rejects with an exception.
        super.onAttach(context)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun jumpToFollow(event: FollowMeEvent) {
        // Index 1 is the second page, whose title is follow_me in the array passed to the pager
        // adapter. Without a view there is no pager to switch.
        vp_attention?.currentItem = 1
    }

    override fun initVariables() {}

    override fun initContentView(): Int = R.layout.fragment_attention_list

    override fun initViews(view: View) {}

    /**
     * Runs the view setup only when lazy loading fires, so it touches the synthetic views after
     * the layout exists.
     */
    override fun loadLazyData() {
        tv_public_title.setText(R.string.watch_list)
        tabClient.setupWithViewPager(vp_attention)
        commonToolbar.navigationIcon = null
        vp_attention.apply {
            // With two pages, a limit of 2 keeps both child list fragments alive while the user
            // swipes between them.
            offscreenPageLimit = 2
            adapter = presenter.createPagerAdapter(childFragmentManager, arrayOf(getString(R.string.me_follow), getString(R.string.follow_me)))
        }
        // Paints fl_content white with square corners and draws a translucent shadow sized and
        // offset by dp2px(2).
        ShadowDrawable.setShadowDrawable(fl_content, Color.parseColor("#FFFFFF"), 0, Color.parseColor("#1A2280C4"), dp2px(2), 0, dp2px(2))
    }

    override fun initData(bundle: Bundle?) {}

    override fun createPresenter(): AttentionListPresenter = newPresenter()

    override fun onJobItemClick(item: JobDetails, position: Int) {}

    companion object {
        fun newInstance(): AttentionFragment {
            val fragment = AttentionFragment()
            // An empty arguments Bundle is attached so that later code reading the arguments gets
            // a non-null Bundle.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
