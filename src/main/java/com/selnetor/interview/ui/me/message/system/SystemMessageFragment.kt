/*
 * Shows the system message list in a refreshable recycler, with the adapter, the refresh and
 * load-more listener and item clicks all supplied by a MessagePresenter. Every cast of presenter
 * assumes it is the MessagePresenter built by newPresenter, so overriding either method to return
 * another type breaks initData and initViews. The presenter signals that a load has ended by
 * calling showMessage with "OK", which closes whichever refresh or load-more is running; any other
 * text goes to the base class.
 */
package com.selnetor.interview.ui.me.message.system

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.getColor
import com.selnetor.interview.util.initRecyclerView
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.view_refresh_recycler_view.*

/**
 * 系统消息
 */
class SystemMessageFragment : AppBaseFragment<BasePresenter<*>>(),// --------------------接口--------------------
        IView
{
    companion
    object {
        fun newInstance(): SystemMessageFragment {
            val args = Bundle()
            val fragment = SystemMessageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): BasePresenter<*>? = newPresenter()

    // Starts the first load of messages; results reach the list through the presenter's adapter,
    // which initViews attaches to the recycler.
    override fun initData(savedInstanceState: Bundle?) = (presenter as MessagePresenter).loadMessageList()

    // Protected so a subclass can supply a different MessagePresenter while keeping the casts
    // valid.
    protected fun newPresenter(): MessagePresenter = MessagePresenter(this)

    override fun initViews(rootView: View?) {
        //创建列表控件
        recycler_view.setBackgroundColor(Color.parseColor("#F4F4F4"))
        // The adapter belongs to the presenter, so the list shows whatever the presenter puts into
        // it.
        recycler_view.initRecyclerView((presenter as MessagePresenter).adapter, null)
        //创建刷新控件
        (presenter as MessagePresenter).adapter.setEmptyView(createEmptyView())
        // One listener from the presenter handles both pull-to-refresh and load-more.
        refresh.setOnRefreshLoadMoreListener((presenter as MessagePresenter).createRefreshListener())
        (presenter as MessagePresenter).bindItemClickListener()
    }

    // Builds a placeholder with an icon above a centered caption, filling its parent through
    // MATCH_PARENT frame params, and hands it to the adapter as the view for an empty list.
    private fun createEmptyView(): LinearLayout {
        val linearLayout = LinearLayout(mContext)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER
        val imageView = ImageView(mContext)
        val textView = TextView(mContext)
        linearLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.xtxx_icon_zanwushuju))
        textView.text = "暂无内容"
        textView.textSize = 14f
        // Top padding of 18 dp puts the gap between the icon and the caption.
        textView.setPadding(0, dp2px(18), 0, 0)
        textView.setTextColor(R.color.login_hint.getColor())
        textView.gravity = Gravity.CENTER
        linearLayout.addView(imageView)
        linearLayout.addView(textView)
        return linearLayout
    }

    override fun initContentView(): Int = R.layout.view_refresh_recycler_view

    override fun initVariables() {
    }

    override fun loadLazyData() {
    }

    override fun showMessage(message: String) {
        // "OK" is a completion signal, not text for the user.
        if (TextUtils.equals("OK", message)) {
            // Each call is guarded by the matching refresh state, so finishRefresh() only runs while
            // Refreshing and finishLoadMore() only while Loading.
            if (refresh.state == RefreshState.Refreshing) {
                refresh.finishRefresh()
            }
            if (refresh.state == RefreshState.Loading) {
                refresh.finishLoadMore()
            }
        } else {
            super.showMessage(message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
