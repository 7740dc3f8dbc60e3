/*
 * Screen that shows one system notice, passed in as a Parcelable. start puts the SystemMessage
 * into the Intent under "jump_data", and initViews reads it back through the lazy item to fill the
 * time, title and content views. There is no presenter and no data loading; everything shown comes
 * from the Intent.
 */
package com.selnetor.interview.ui.me.message.system

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.widget.TextView

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.SystemMessage
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.dp2px
import com.sxu.shadowdrawable.ShadowDrawable

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class MessageDetailActivity : AppBaseActivity<BasePresenter<*>>(), IView {

    /**
     * Formats only month and day, with the literal characters kept from the pattern and the
     * device's default locale.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("MM月dd日", Locale.getDefault())
    /**
     * Read on first access, which happens in initViews. The key must match the one start writes.
     */
    private val item: SystemMessage by lazy { intent.getParcelableExtra<SystemMessage>("jump_data") }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("系统通知")
        val view = findViewById<ConstraintLayout>(R.id.cl_content)
        ShadowDrawable.setShadowDrawable(view, Color.parseColor("#FFFFFF"), dp2px(6), Color.parseColor("#1A2280C4")
            , dp2px(20), 0, 0)
        item.let {
            // createTime is multiplied by 1000 before it goes to millis2String, so it is treated
            // as seconds. For example, 1,600,000,000 becomes 1,600,000,000,000 ms.
            findViewById<TextView>(R.id.tv_time).text = TimeUtils.millis2String(it.createTime * 1000, dateFormat)
            findViewById<TextView>(R.id.tv_title).text = it.msgTitle
            findViewById<TextView>(R.id.tv_content).text = it.msgContent
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun initVariables() {}

    override fun initContentView(): Int = R.layout.activity_message_detail

    /**
     * Returning null tells AppBaseActivity there is no presenter for this screen.
     */
    override fun createPresenter(): BasePresenter<*>? = null


    companion object {
        fun start(context: Context, item: SystemMessage) {
            context.startActivity(Intent(context, MessageDetailActivity::class.java).apply {
                putExtra("jump_data", item)
            })
        }
    }
}
