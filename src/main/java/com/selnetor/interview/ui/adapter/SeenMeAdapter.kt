/*
 * Binds each WatchMe record to a company card showing name, place, logo, view time, industry and
 * size. Tapping the card opens CompanyDetailActivity for that record's companyId, and the card
 * shadow is set again on every bind.
 */
package com.selnetor.interview.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.WatchMe
import com.selnetor.interview.ui.index.job.company.CompanyDetailActivity
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.load
import com.sxu.shadowdrawable.ShadowDrawable
import kotlinx.android.synthetic.main.item_company_view_me_list.view.*

/**
 * 谁看过我
 */
class SeenMeAdapter : BaseQuickAdapter<WatchMe, BaseViewHolder>(R.layout.item_company_view_me_list) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: WatchMe?) {
        // A null holder or record leaves the row as it was last bound.
        helper?:return
        item?:return
        helper.itemView.let {
            it.tv_company.text = item.companyName
            it.tv_location.text = item.provinceName+item.cityName
            // headPic goes through StringUtil.toImageUrl before loading.
            it.image_company_logo.load(StringUtil.toImageUrl(item.headPic), it.context)
            // view is shown as given, with no time formatting here.
            it.tv_see_time.text = item.view
            it.tv_industry.text = item.industryName
            it.tv_company_num.text = SelectListUtils.getCompanySize(item.companyScale)
            // The lambda ignores its own view argument and uses it from the enclosing let, which
            // is the same row view. The listener is replaced on each bind, so it carries the
            // current companyId.
            it.setOnClickListener { _ ->
                CompanyDetailActivity.start(it.context,item.companyId)
            }
            ShadowDrawable.setShadowDrawable(
                helper.itemView,
                Color.parseColor("#FFFFFF"),
                SizeUtils.dp2px(6F),
                Color.parseColor("#1A2280C4"),
                SizeUtils.dp2px(10F), 0, 0
            )
        }
    }
}
