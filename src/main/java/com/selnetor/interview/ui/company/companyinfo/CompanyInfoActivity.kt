/*
 * Shows a company profile screen for the company ID passed in the launching intent. After the
 * views are bound, one request fetches the company's details and fills the logo, name, industry,
 * size, address, introduction and image banner. Optional extras for name, address and images
 * replace the fetched values when they are present and non-empty. The banner's auto-scroll is
 * started once the data arrives and is paused and restarted with the activity's pause and resume.
 */
package com.selnetor.interview.ui.company.companyinfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.entity.CompanyImage
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.BannerViewHolder
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.me.map.MapActivity
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadCircleWithBorder
import com.selnetor.interview.util.showToast
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * # The CompanyInfoActivity
 * ## 企业概况相关
 * */
class CompanyInfoActivity : AppBaseActivity<BasePresenter<*>>(), IView {
    /**
     * Both launch helpers put the company ID under "jump_text", and it is the only key the request
     * depends on.
     */
    private val companyID by lazy { intent.getStringExtra("jump_text") }

    /**
     * When this extra is absent it falls back to an empty string, and getCompanySuccess then shows
     * the fetched address instead.
     */
    private val address by lazy { if (intent.hasExtra("jump_address")) intent.getStringExtra("jump_address") else "" }

    private val companyName by lazy { if (intent.hasExtra("jump_names")) intent.getStringExtra("jump_names") else "" }

    /**
     * When this extra is absent the list is empty, so the banner is filled from the fetched
     * images.
     */
    private val imageList by lazy {
        if (intent.hasExtra("jump_data")) {
            intent.getParcelableArrayListExtra<CompanyImage>("jump_data")
        } else {
            ArrayList<CompanyImage>()
        }
    }

    /**
     * Being lateinit, this must be assigned in initViews before onPause or onResume reads it, or
     * they throw UninitializedPropertyAccessException.
     */
    lateinit var banner: MZBannerView<String>

    /**
     * The Retrofit service is built on first use, which is the first loadCompanyInfo call.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }


    override fun initContentView(): Int {
        return R.layout.activity_company_info
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle(R.string.company_information)
        mImmersionBar.fitsSystemWindows(true).init()
        banner = findViewById(R.id.company_cover)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        loadCompanyInfo(companyID)
    }

    /**
     * 获取企业详细资料
     * */
    private fun loadCompanyInfo(companyID: String) {
        // The spinner shown here is hidden in onFinish, not in the success or error branches.
        showLoading()
        apiStore.getCompanyInfo(companyID)
            .compose(ApiTransformer.transform())
            .subscribe(object : ApiCallBack<CompanyInfo>() {
                override fun onFinish() {
                    hideLoading()
                }

                // A null payload leaves every view unchanged and shows no message.
                override fun onSuccess(data: CompanyInfo?) {
                    if (data != null) {
                        getCompanySuccess(data)
                    }
                }

                override fun onError(code: Long, msg: String?) {
                    showToast("公司详情获取失败")
                }
            })
    }

    /**
     * 获取企业详细资料成功
     * */
    @SuppressLint("SetTextI18n")
    fun getCompanySuccess(item: CompanyInfo) {
        findViewById<ImageView>(R.id.image_company_logo).loadCircleWithBorder(item.headPicPath)
        // Passing the name "Acme" shows "Acme"; an empty extra shows the fetched companyName.
        findViewById<TextView>(R.id.tv_company_name).text = if (companyName.isEmpty()) item.companyName else companyName
        findViewById<TextView>(R.id.tv_industry).text = item.industryValue
        findViewById<TextView>(R.id.tv_number).text = SelectListUtils.getCompanySize(item.companyScale)
        // The parts are joined without separators, so province "Zhejiang", city "Hangzhou" and
        // address "X Road" give "ZhejiangHangzhouX Road".
        findViewById<TextView>(R.id.tv_company_address).text = "${item.province}${item.city}${if (address.isEmpty()) item.address else address}"
        findViewById<TextView>(R.id.tv_company_info).text = item.companyIntro
        // The map is always opened with the fetched address and city ID, even when an override
        // address is displayed.
        findViewById<TextView>(R.id.tv_company_address).setOnClickListener { _ ->
            MapActivity.start(this@CompanyInfoActivity, item.province + item.city + item.address, item.cityId)
        }

        // This local list shadows the field, so the field must be reached through this.imageList;
        // images from the intent take precedence over the fetched ones.
        val imageList = ArrayList<String>()
        if (this.imageList.isEmpty()) {
            item.image.mapTo(imageList) { it.imagePath }
        } else {
            this.imageList.mapTo(imageList) { it.imagePath }
        }
        banner.setPages(imageList, object : MZHolderCreator<MZViewHolder<*>> {
            override fun createViewHolder(): MZViewHolder<*> {
                return BannerViewHolder()
            }
        })
        // onResume also calls start, so the banner may be started more than once.
        banner.start()
    }

    override fun onPause() {
        super.onPause()
        banner.pause()//暂停轮播
    }

    override fun onResume() {
        super.onResume()
        banner.start()//开始轮播
    }

    companion object {
        /**
         * Opening the screen with only an ID leaves the name, address and image overrides empty,
         * so all shown values come from the request.
         */
        fun start(context: Context, companyID: String) {
            val intent = Intent(context, CompanyInfoActivity::class.java).apply {
                putExtra("jump_text", companyID)
            }
            context.startActivity(intent)
        }

        /**
         *  companyID: 公司ID, address: 公司地址, companyName: 公司名称, imageList: 公司图片
         * */
        fun startWithDetails(context: Context, companyID: String, companyName: String,
                             address: String, imageList: ArrayList<CompanyImage>) {
            val intent = Intent(context, CompanyInfoActivity::class.java).apply {
                putExtra("jump_text", companyID)
                putExtra("jump_address", address)
                putExtra("jump_names", companyName)
                putParcelableArrayListExtra("jump_data", imageList)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Returns null because the screen calls the API directly rather than through a presenter.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
}
