/*
 * Binds WatchMe records into the same card layout that CompanyAttentionListAdapter uses, showing a
 * viewer's avatar, name, industry, location, experience and education. Unlike that adapter, it
 * takes no mode flags. Experience and education always pass through SelectListUtils, and a tap on
 * the card opens PreViewResumeActivity for the record's memberId. The card's shadow background is
 * applied again on every bind.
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
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.load
import com.sxu.shadowdrawable.ShadowDrawable
import kotlinx.android.synthetic.main.item_company_attention_me_list.view.*

class CompanyWatchMeAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_company_attention_me_list) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Items are cast to WatchMe, so another non-null type throws ClassCastException.
        convertWatchMe(helper, item as WatchMe?)
    }

    @SuppressLint("SetTextI18n")
    protected fun convertWatchMe(helper: BaseViewHolder?, item: WatchMe?) {
        if (helper == null || item == null)
            return

        helper.itemView.apply {
            // headPic goes through StringUtil.toImageUrl before loading, and the avatar is not
            // cropped to a circle, although the layout is shared with CompanyAttentionListAdapter.
            image_company_logo.load(StringUtil.toImageUrl(item.headPic), context)
            tv_user_name.text = item.username
            tv_career.text = item.industryName
            // Province and city names are joined with no separator.
            tv_location.text = item.provinceName + item.cityName
            tv_work_experience.text = SelectListUtils.getExperience(item.workYears) + "工作经验"
            tv_education.text = SelectListUtils.getEducation(item.degree)
            // 点击事件
            setOnClickListener {
                PreViewResumeActivity.startWithMemberId(context, item.memberId)
            }
            // This is reapplied on each bind with the same arguments as in
            // CompanyAttentionListAdapter, so the cards in both lists match.
            ShadowDrawable.setShadowDrawable(
                helper.itemView,
                Color.parseColor("#FFFFFF"),
                SizeUtils.dp2px(6f),
                Color.parseColor("#1A2280C4"),
                SizeUtils.dp2px(10f),
                0,
                0)
        }
    }
}
