/*
 * Callbacks a presenter uses to end refresh animations and to turn load-more on or off.
 */
package com.selnetor.interview.ui.company.positionmanager.position

import com.selnetor.goengine.mvp.IView

/**
 * 职位管理
 */
interface ManagerListView : IView {

    fun stopRefreshing()

    fun setLoadMoreDisabled(disabled: Boolean)
}
