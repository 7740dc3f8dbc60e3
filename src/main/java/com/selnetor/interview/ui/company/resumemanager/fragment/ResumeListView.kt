/*
 * Calls the list fragment implements for its presenter: count text, load-more toggle, search
 * keyword and ending a refresh.
 */
package com.selnetor.interview.ui.company.resumemanager.fragment

import com.selnetor.goengine.mvp.IView

interface ResumeListView : IView {
    fun setResumeCount(count: Int)
    fun setLoadMoreDisabled(disabled: Boolean)
    fun getSearchKeyword(): String
    fun finishRefreshing()

}
