/*
 * Callbacks the presenter uses to end spinners and toggle load-more.
 */
package com.selnetor.interview.ui.me.views.fragment

import com.selnetor.goengine.mvp.IView

interface ViewsMeView : IView {
    /**
     * 停止刷新
     */
    fun stopRefreshing()

    /**
     * 加载更多
     */
    fun setNoMoreData(noMoreData: Boolean)
}
