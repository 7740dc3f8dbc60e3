package com.selnetor.interview.ui.index.job.detail

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.JobDetails

interface JobDetailView : IView {
    fun getJobSuccess(details: JobDetails)

    /**
     * status is 0 or 1, as derived from currentFocus in JobDetailPresenter.focusJob.
     */
    fun focusSuccess(status: Int)
}
