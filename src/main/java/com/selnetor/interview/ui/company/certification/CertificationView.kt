/*
 * Callbacks that CertificationPresenter invokes on the certification screen when its requests
 * succeed.
 */
package com.selnetor.interview.ui.company.certification

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.CompanyDetails

interface CertificationView : IView {
    fun getCompanySuccess(item: CompanyDetails)
    fun submitSuccess()
}
