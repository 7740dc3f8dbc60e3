/*
 * Owns the two pages of the message screen and builds the pager adapter from them. Taps in the
 * conversation list page are passed back to the view.
 */
package com.selnetor.interview.ui.me.message

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.ui.me.message.system.SystemMessageFragment
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.ui.EaseConversationListFragment

class SystemMessagePresenter : BasePresenter<SystemMessageView> {
    /**
     * List order fixes the page indices: 0 is the conversation list and 1 is system messages. The
     * fragments are created once per presenter, and every adapter from createAdapter shares these
     * same instances.
     */
    private val fragments = arrayListOf<Fragment>(createConversationFragment(), SystemMessageFragment.newInstance())

    constructor(mView: SystemMessageView) : super(mView)

    fun createAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter {
        return ViewPageAdapter(fragmentManager, fragments, null)
    }

    private fun createConversationFragment(): EaseConversationListFragment {
        val fragment = EaseConversationListFragment()
        fragment.setConversationListItemClickListener(object : EaseConversationListFragment.EaseConversationListItemClickListener {
            override fun onListItemClicked(conversation: EMConversation?) {
                // The conversation is forwarded unchanged, null included, and the view decides how
                // to handle it.
                mView.onListItemClick(conversation)
            }
        })
        return fragment
    }
}
