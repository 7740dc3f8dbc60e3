/*
 * View contract through which the presenter forwards job-row clicks.
 */
package com.selnetor.interview.ui.attention

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.JobDetails

interface AttentionListView : IView {
    fun onJobItemClick(item: JobDetails, position: Int)
}
