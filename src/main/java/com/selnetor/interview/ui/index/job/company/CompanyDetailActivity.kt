/*
 * Shows one company: the activity is opened with a company ID in an intent extra, asks
 * CompanyDetailPresenter to load that company and then its jobs, and fills the screen from the
 * callbacks. getCompanySuccess fills the header as soon as the company arrives. jobsListSuccess
 * comes only after that and builds the pager with a company info page and a job list page. The tab
 * strip is linked to the pager in initViews, before any adapter exists, and the title text follows
 * the selected page.
 */
package com.selnetor.interview.ui.index.job.company

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.R
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.JobsList
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.index.job.company.fragment.CompanyInfoFragment
import com.selnetor.interview.ui.index.job.company.fragment.CompanyJobListFragment
import com.selnetor.interview.util.loadRoundedWithBorder

import kotlinx.android.synthetic.main.activity_company_detail.*

/**
 * 公司详情
 */
class CompanyDetailActivity : AppBaseActivity<BasePresenter<*>>(), ViewPager.OnPageChangeListener,
    CompanyDetailView {


    // Read on first use, in loadData, from the "jump_text" extra that start writes.
    private val companyID by lazy { intent.getStringExtra("jump_text") }


    protected fun newPresenter() = CompanyDetailPresenter(
        this
    )

    override fun initViews(savedInstanceState: Bundle?) {
        tv_public_title.setText(R.string.company_information)
        mImmersionBar.fitsSystemWindows(true).init()


        vp_company_info.addOnPageChangeListener(this)
        tabClient.setupWithViewPager(vp_company_info)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        (presenter as CompanyDetailPresenter).loadCompany(companyID)

    }

    override fun initVariables() {

    }

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    override fun initContentView() = R.layout.activity_company_detail

    // Page 0 is the company info page and any other index is the job list, matching the order
    // built in jobsListSuccess.
    override fun onPageSelected(position: Int) {
        tv_public_title.setText(
            if (position == 0) R.string.company_information else R.string.recruitment_position
        )
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }


    override fun getCompanySuccess(item: CompanyInfo) {
        image_company_logo.loadRoundedWithBorder(item.headPicPath)
        tv_company_name.text = item.companyName
        tv_industry.text = item.industryValue
        tv_number.text = item.scale

    }

    // A new adapter is set on each call. The job tab title appends the job count, so a list of 3
    // jobs gives the recruitment title followed by "(3)". The address passed to the info page is
    // province, city and address joined with no separator.
    override fun jobsListSuccess(model: JobsList, item: CompanyInfo) {
        vp_company_info.adapter = (presenter as CompanyDetailPresenter).createAdapter(
            supportFragmentManager,
            fragmentList = arrayListOf(
                CompanyInfoFragment.newInstance(
                    item.image,
                    item.companyIntro,
                    item.province + item.city + item.address,
                    item.cityId
                ),
                CompanyJobListFragment.newInstance(model.jobs)
            ),
            list = arrayOf(
                getString(R.string.company_information),
                getString(R.string.recruitment_position) + "(${model.jobs.size})"
            )
        )
    }


    companion object {
        fun start(context: Context, companyID: String) {
            val intent = Intent(context, CompanyDetailActivity::class.java)
            // This key must match the one companyID reads.
            intent.putExtra("jump_text", companyID)
            context.startActivity(intent)
        }
    }
}
