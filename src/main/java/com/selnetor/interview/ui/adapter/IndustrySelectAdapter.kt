/*
 * Shows a list of Industry rows where a tap makes the tapped row the only selected one. convert
 * passes each row to bindItem, which shows the check mark and the tv_commend label from the item's
 * select and command flags. bindItem also sets a click handler that rewrites select on every item
 * in the adapter's data, redraws the list and then reports the choice to the optional listener.
 */
package com.selnetor.interview.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.interview.R
import com.selnetor.interview.entity.Industry
import kotlinx.android.synthetic.main.item_select_list.view.*

class IndustrySelectAdapter(private val selectMode: Int, val listener: onItemSelect?) : BaseQuickAdapter<Industry, BaseViewHolder>(R.layout.item_select_list) {
    override fun convert(holder: BaseViewHolder?, item: Industry?) {
        bindItem(holder, item)
    }

    @SuppressLint("SetTextI18n")
    protected fun bindItem(holder: BaseViewHolder?, industry: Industry?) {
        // A null holder or item binds nothing and leaves the recycled view unchanged.
        if (holder == null || industry == null) return
        holder.itemView.apply {
            tv_select_label.text = industry.industryName
            // INVISIBLE rather than GONE keeps the space, so the row layout stays the same whether
            // or not it is checked.
            image_checked.visibility = if (industry.select) View.VISIBLE else View.INVISIBLE
            tv_commend.visibility = if (industry.command) View.VISIBLE else View.INVISIBLE
            setOnClickListener {
                // Single choice: clear every item, then select the tapped one
                data.forEach {
                    it.select = false
                }
                industry.select = true
                // A full refresh is needed because the previously selected row, wherever it is,
                // must lose its check mark.
                notifyDataSetChanged()
                // The listener is called after the data and views are updated, so it sees the new
                // selection.
                listener?.onSelect(industry)
            }
        }
    }

    // Fires once per tap, including a tap on the row that is already selected.
    interface onItemSelect {
        fun onSelect(industry: Industry)
    }
}
