/*
 * Supplies banner pages whose data is an image path string: createView inflates the page layout
 * and keeps its ImageView, and onBind loads the path into it with a fixed 12f corner radius, so
 * createView must run first.
 */
package com.selnetor.interview.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.selnetor.interview.R
import com.selnetor.interview.util.loadRounded
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * <p>
 * 广告轮播
 * </p>
 */
class BannerViewHolder : MZViewHolder<String> {

    lateinit var imageBanner: ImageView

    override fun onBind(context: Context?, position: Int, data: String?) {
        // 视图未创建时直接抛出异常
        imageBanner
        // A null path or context leaves the image untouched.
        if (data != null && context != null) {
            imageBanner.loadRounded(data, 12f, context)
        }
    }

    override fun createView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_company_banner, null)
        imageBanner = view.findViewById(R.id.image_banner_item)
        return view
    }
}
