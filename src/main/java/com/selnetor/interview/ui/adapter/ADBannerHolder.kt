/*
 * Supplies banner pages for ImageADItem ads: createView inflates the page layout and keeps its
 * ImageView, and onBind then loads the ad's path into that view. Because onBind reads the view
 * that createView saved, createView must run first. The constructor flag chooses between a plain
 * load and a load with corners rounded to dp2px(3).
 */
package com.selnetor.interview.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.selnetor.interview.R
import com.selnetor.interview.entity.ImageADItem
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.load
import com.selnetor.interview.util.loadRounded
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * <p>
 * 广告轮播
 * </p>
 */
class ADBannerHolder(private val mRoundCorners: Boolean = false) : MZViewHolder<ImageADItem> {

    private lateinit var imageBanner: ImageView

    override fun onBind(context: Context?, position: Int, data: ImageADItem?) {
        // 视图未创建时直接抛出异常
        imageBanner
        // If the item or the context is null, nothing is loaded.
        if (data != null && context != null) {
            if (mRoundCorners) {
                imageBanner.loadRounded(data.path, dp2px(3).toFloat(), context)
            } else {
                imageBanner.load(data.path, context)
            }
        }
    }

    override fun createView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_company_banner, null)
        imageBanner = view.findViewById(R.id.image_banner_item)
        return view
    }
}
