/*
 * Shows a company's profile inside a fragment: a paging image banner, an intro text and a
 * clickable address. Everything it shows comes from the arguments bundle that newInstance fills,
 * and initViews reads it back under the same keys. The banner is started when the views are built,
 * then started or paused as the fragment becomes visible or hidden.
 */
package com.selnetor.interview.ui.index.job.company.fragment

import android.os.Bundle
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.entity.CompanyImage
import com.selnetor.interview.ui.adapter.BannerViewHolder
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.ui.me.map.MapActivity
import com.zhouwei.mzbanner.MZBannerView
import kotlinx.android.synthetic.main.fragment_company_info.*

class CompanyInfoFragment : AppBaseFragment<BasePresenter<*>>(), IView {
  companion object {
    /**
     * Stores each value under a string key, and initViews reads it back under that key, so
     * renaming a key on one side only leaves that field empty.
     */
    fun newInstance(image: ArrayList<CompanyImage>, companyIntro: String, address: String,
        cityCode: String): CompanyInfoFragment {
      val bundle = Bundle()
      val fragment = CompanyInfoFragment()
      bundle.putParcelableArrayList("attr_image", image)
      bundle.putString("attr_companyinfo", companyIntro)
      bundle.putString("attr_address", address)
      bundle.putString("attr_address_code", cityCode)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun createPresenter(): BasePresenter<*>? = null

  override fun initContentView(): Int = R.layout.fragment_company_info

  override fun initViews(view: View) {
    // The banner is assigned here before any other use, and onVisibilityChanged relies on that
    // because the field is lateinit.
    banner = view.findViewById(R.id.company_cover)
    val imageList = arguments?.getParcelableArrayList<CompanyImage>("attr_image")
    val list = ArrayList<String>()
    // Only each image's path is kept, since the banner is typed to String. With no image list the
    // banner gets an empty list.
    imageList?.forEach {
      list.add(it.imagePath)
    }
    banner.setPages<BannerViewHolder>(list) { BannerViewHolder() }
    banner.start()
    val companyIntro = arguments?.getString("attr_companyinfo")
    tv_company_info.text = companyIntro
    val address = arguments?.getString("attr_address")
    val cityCode = arguments?.getString("attr_address_code")
    // With a null address the address view keeps its layout text and gets no click listener.
    if (address != null) {
      tv_company_address.text = address

      tv_company_address.setOnClickListener { MapActivity.start(it.context,address, cityCode!!) }
    }
  }

  override fun initVariables() {
  }

  override fun initData(savedInstanceState: Bundle?) {
  }

  // Runs the banner only while the fragment is visible and pauses it when hidden.
  override fun onVisibilityChanged(isVisible: Boolean, isFirstVisible: Boolean) {
    if (isVisible) {
      banner.start()
    } else {
      banner.pause()
    }
  }

  override fun loadLazyData() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  lateinit var banner: MZBannerView<String>

}
