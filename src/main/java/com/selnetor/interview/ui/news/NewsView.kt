package com.selnetor.interview.ui.news

import com.selnetor.goengine.mvp.IView

/**
 * 资讯列表
 */
interface NewsView : IView {
    /**
     * Ends whichever refresh or load-more is running.
     */
    fun stopRefreshing()

    fun setLoadMoreEnabled(enabled: Boolean)
}
