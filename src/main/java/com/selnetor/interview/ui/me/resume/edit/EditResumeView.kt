/*
 * View contract adding a success callback that returns the changeCompany flag.
 */
package com.selnetor.interview.ui.me.resume.edit

import com.selnetor.goengine.mvp.IView

interface EditResumeView : IView {
    fun changeCompanySuccess(changeCompany: Boolean)
}
