/*
 * Callbacks that PostResumePresenter uses to report a posted resume and loaded job details.
 */
package com.selnetor.interview.ui.company.pushresume

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.JobDetails

/**
 * 投递简历 接口层
 */
interface PostResumeView : IView {
    fun postSuccess()
    fun jobsDetails(jobs: JobDetails)
}
