/*
 * Binds NewsList entries into cards showing a title, a posting date and a text preview of the HTML
 * content; a tap opens the article page by its id. The card's look depends on the login state read
 * at bind time: logged-in users see a shadowed card, while everyone else gets plain padding.
 */
package com.selnetor.interview.ui.adapter

import android.graphics.Color
import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.NewsList
import com.selnetor.interview.ui.other.WebViewActivity
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.dp2px
import com.sxu.shadowdrawable.ShadowDrawable
import kotlinx.android.synthetic.main.item_news_layout.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class NewsAdapter : BaseQuickAdapter<NewsList, BaseViewHolder>(R.layout.item_news_layout) {

    /**
     * Shows the month and day only. ctime is multiplied by 1000 below, so it is treated as
     * seconds; for example, 1,000 becomes 1,000,000 ms.
     */
    private val dateFormat = SimpleDateFormat("MM月dd日", Locale.getDefault())
    override fun convert(helper: BaseViewHolder?, item: NewsList?) {
        bindItem(helper, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, list: NewsList?) {
        if (holder == null || list == null) return
        holder.itemView.apply {
            tv_title.text=list.title
            tv_time.text=TimeUtils.millis2String(list.ctime*1000, dateFormat)
            // The content goes through ProjectUtils.stripHtml and then Html.fromHtml, so the
            // preview shows rendered text rather than raw markup.
            tv_content.text=Html.fromHtml(ProjectUtils.stripHtml(list.content))
            setOnClickListener {
                WebViewActivity.startNewsPage(context, list.id)
            }
            // The login state is read on each bind, so rows bound before and after a login change
            // can look different until the list is rebound.
            if (Variable.instance.isLoggedIn){
                // Same fill, corner radius and shadow radius as the job cards, but with no x or y
                // offset.
                ShadowDrawable.setShadowDrawable(holder.itemView, Color.parseColor("#FFFFFF"), SizeUtils.dp2px(6.0f), Color.parseColor("#1A2280C4"), SizeUtils.dp2px(10.0f), 0, 0)
            }else{
                // This dp2px is the project's Int extension, not SizeUtils.dp2px; it applies 14dp
                // of padding on all four sides.
                val padding=dp2px(14)
                holder.itemView.setPadding(padding,padding,padding,padding)
            }
        }
    }
}
