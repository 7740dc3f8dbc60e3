/*
 * Gives the presenter the search input and receives loading and login callbacks.
 */
package com.selnetor.interview.ui.index.list

import com.selnetor.goengine.mvp.IView

interface JobsListView : IView {
    val searchType: Int
    val keyWord: String
    fun onFinish(noMoreData: Boolean)
    fun onFinish()
    fun jumpToLogin()
}
