/*
 * Binds CompanyImage items into a cell that is either an add placeholder or a picture with a
 * delete button. An item with an empty imagePath shows the image_add_bg drawable and hides the
 * delete button. Otherwise its path is loaded with rounded corners, and the delete button is shown
 * and registered with the adapter's child-click listener.
 */
package com.selnetor.interview.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.interview.R
import com.selnetor.interview.entity.CompanyImage
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadRounded
import kotlinx.android.synthetic.main.item_company_image_select.view.*

class CompanyImageAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_company_image_select) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Items are cast to CompanyImage, so another non-null type throws ClassCastException.
        convertImage(helper, item as CompanyImage?)
    }

    protected fun convertImage(helper: BaseViewHolder?, item: CompanyImage?) {
        if (helper == null || item == null)
            return

        helper.itemView.apply {
            //图片路径为空时显示添加图标并隐藏删除按钮，否则加载图片并显示删除按钮
            if (item.imagePath.isEmpty()) {
                image_company_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_add_bg))
                image_delete.visibility = View.GONE
            } else {
                image_company_image.loadRounded(item.imagePath, dp2px(3).toFloat(), context)
                image_delete.visibility = View.VISIBLE
                helper.addOnClickListener(R.id.image_delete)
            }
        }
    }
}
