/*
 * Runs the blacklist screen by binding the presenter's adapter to the RecyclerView and its reload
 * logic to the pull-to-refresh layout. The list is loaded through loadData, on each pull, and
 * whenever a SearchBlackCompany event arrives on the default EventBus. The event subscription
 * lasts from onCreate to onDestroy. An "add" button opens SearchBlackActivity. It appears either
 * as the button in the layout, shown while the list is empty, or as a footer button that the
 * presenter attaches once rows exist.
 */
package com.selnetor.interview.ui.me.blacklist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.allen.library.SuperTextView
import com.selnetor.interview.R
import com.selnetor.interview.entity.SearchBlackCompany
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.initRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * <p>描述：黑名单界面</p>
 */
class BlackListActivity : AppBaseActivity<BlackListPresenter>(), BlackListView {
    /**
     * Footer button handed to the presenter through footerView; lazy, so every call returns the
     * same view instance.
     */
    private val addBlacklist by lazy {
        SuperTextView(this).run {
            // Full width and 38dp tall; the cast on the next line relies on layoutParams having
            // just been set to LinearLayout params.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(38))
            (layoutParams as LinearLayout.LayoutParams).setMargins(dp2px(24), 0, dp2px(24), dp2px(24))

            centerTextView.apply {
                textSize = 14f
            }

            setOnClickListener {
                openSearch()
            }

            setCenterString("添加黑名单")
                    .setCenterTextColor(Color.WHITE)
                    .setShapeSolidColor(getColor(R.color.colorPrimary))
                    .setShapeStrokeColor(getColor(R.color.colorPrimary))
                    .setShapeCornersRadius(3.0f).useShape()
        }
    }

    override fun createPresenter() = createBlackListPresenter()

    /**
     * The presenter's updateFooter adds this as the adapter footer only when the list has rows and
     * no footer is attached yet.
     */
    override fun footerView(): View = addBlacklist

    protected fun createBlackListPresenter(): BlackListPresenter {
        return BlackListPresenter(this)
    }

    override fun addCompany() {
    }

    override fun initContentView() = R.layout.activity_black_list

    override fun initVariables() {
    }

    /**
     * The adapter is attached before any load, so results from loadBlackList appear as soon as
     * they arrive. The starting visibility of the layout's add button follows whether the adapter
     * already holds rows; later loads switch it through the presenter.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("黑名单")
        findViewById<RecyclerView>(R.id.recycler_view).initRecyclerView(
                presenter.blackAdapter, null
        )
        // The presenter turns load-more off here, and each pull reloads the whole list.
        presenter.setupRefresh(findViewById<SmartRefreshLayout>(R.id.refresh), true)
        showAddBtn(presenter.blackAdapter.data.isEmpty())
        findViewById<SuperTextView>(R.id.tv_add_black_list).setOnClickListener { openSearch() }
    }

    /**
     * Toggles only the button from the layout; the presenter calls this alongside adding or
     * removing the footer copy.
     */
    override fun showAddBtn(show: Boolean) {
        findViewById<SuperTextView>(R.id.tv_add_black_list).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun openSearch() {
        SearchBlackActivity.start(this)
    }

    /**
     * Called without a refresh layout, so this load does not finish any pull-refresh animation.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        presenter.loadBlackList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any SearchBlackCompany posted to the default bus triggers a full reload; the payload itself
     * is not read.
     */
    @Subscribe
    fun onAddNew(searchBlackCompany: SearchBlackCompany) {
        presenter.loadBlackList()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                    Intent(context, BlackListActivity::class.java)
            )
        }
    }
}
