/*
 * Callbacks the presenter uses after company fields save and after a company image uploads.
 */
package com.selnetor.interview.ui.company.edit.info

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.UploadImage

/**
 * 编辑公司信息View
 */

interface EditCompanyInfoView : IView {
    fun changeCompanySuccess(isCompany: Boolean)

    fun uploadCompany(data: UploadImage)

}
