/*
 * Screen callbacks the blacklist presenter needs beyond the base IView methods.
 */
package com.selnetor.interview.ui.me.blacklist

import android.view.View
import com.selnetor.goengine.mvp.IView

/**
 * <p>描述：黑名单界面IView</p>
 */
interface BlackListView : IView {
    fun addCompany()

    fun showAddBtn(show: Boolean)

    fun footerView(): View?
}
