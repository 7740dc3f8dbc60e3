/*
 * The callbacks CompanyDetailPresenter uses: first the company, then its jobs together with that
 * same company.
 */
package com.selnetor.interview.ui.index.job.company

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.JobsList

interface CompanyDetailView : IView{
    fun getCompanySuccess(item: CompanyInfo)
    fun jobsListSuccess(model: JobsList,item: CompanyInfo)
}
