/*
 * Fetches, searches, adds and removes blacklisted companies through a lazily built Retrofit
 * ApiStore, then reflects the results in two quick adapters. Each request first calls showLoading
 * and hides it again in its callback's onFinish, and each subscription is handed to addDisposable.
 * Whenever the blacklist contents change, updateFooter decides between the view's in-layout add
 * button (empty list) and a footer view (rows present). The search adapter feeds the search
 * screen: tapping a result posts an add request, and on success the view's addCompany is called.
 */
package com.selnetor.interview.ui.me.blacklist

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.entity.BlackCompany
import com.selnetor.interview.entity.SearchBlackCompany
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.loadCircleWithBorder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.sxu.shadowdrawable.ShadowDrawable

/**
 * <p>描述：黑名单界面Presenter</p>
 */
class BlackListPresenter(mView: BlackListView) : BasePresenter<BlackListView>(mView) {
    /**
     * Created on first request and then reused by every call in this presenter.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Renders one blacklist row; its remove link sends a delete for that company together with the
     * row's position at click time.
     */
    val blackAdapter: BaseQuickAdapter<BlackCompany, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<BlackCompany, BaseViewHolder>(R.layout.item_company_blacklist) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder?, item: BlackCompany?) {
                if (helper == null || item == null) return
                helper.itemView.run {
                    this.findViewById<ImageView>(R.id.image_company_logo).loadCircleWithBorder(item.headPic)
                    this.findViewById<TextView>(R.id.id_company_name).text = item.companyName
                    // getCompanySize returns null for unknown codes, which the template prints as
                    // "null"; with companyScale "3" and industryName X the line reads "X  |
                    // 50-99人".
                    this.findViewById<TextView>(R.id.id_company_info).text = "${item.industryName}  |  ${getCompanySize(item.companyScale)}"

                    this.findViewById<TextView>(R.id.tv_blacklist_remove).setOnClickListener {
                        // adapterPosition is read inside the click, not at bind time, because
                        // recycled views are rebound to other rows.
                        removeFromBlacklist(item.companyId, helper.adapterPosition)
                        updateFooter()
                    }
                }
                // Set on every bind, so recycled item views always carry the shadow background.
                ShadowDrawable.setShadowDrawable(helper.itemView, Color.parseColor("#FFFFFF"), dp2px(6), Color.parseColor("#1A2280C4"), dp2px(9), 0, 0)
            }
        }
    }

    /**
     * Each search result is a single label whose tap adds that company to the blacklist.
     */
    val searchBlackAdapter: BaseQuickAdapter<SearchBlackCompany, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<SearchBlackCompany, BaseViewHolder>(R.layout.item_blacklist_label) {
            override fun convert(helper: BaseViewHolder?, item: SearchBlackCompany?) {
                if (helper == null || item == null) return
                helper.itemView.run {
                    // Relies on item_blacklist_label having a TextView as its root; any other root
                    // view would throw ClassCastException here.
                    this as TextView
                    this.text = item.companyName
                    this.setOnClickListener {
                        addToBlacklist(item.companyId)
                    }
                }
            }
        }
    }

    /**
     * Empty list: drop the footer and show the layout button. Non-empty with no footer: attach
     * footerView and hide the button. Non-empty with a footer already attached: nothing changes,
     * so the footer is never added twice.
     */
    private fun updateFooter() {
        if (blackAdapter.data.isEmpty()) {
            blackAdapter.removeAllFooterView()
            mView.showAddBtn(true)
        } else {
            if (blackAdapter.footerLayoutCount == 0) {
                blackAdapter.addFooterView(mView.footerView())
                mView.showAddBtn(false)
            }
        }
    }

    /**
     * The success body is ignored; the 0 passed as position is never used on the add path.
     */
    fun addToBlacklist(companyID: String) {
        mView.showLoading()
        apiStore.addBlack(companyID)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer<List<EmptyEntity>>())
                .subscribe(createCallBack(true, 0))
    }

    /**
     * position is the adapter row to drop, and only after the server confirms the delete.
     */
    fun removeFromBlacklist(companyID: String, position: Int) {
        mView.showLoading()
        // The row is removed locally only in the callback's onSuccess, using the position captured
        // at click time.
        apiStore.deleteBlack(companyID)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer<List<EmptyEntity>>())
                .subscribe(createCallBack(false, position))
    }

    /**
     * refresh, when the load comes from a pull, is finished once the answer has arrived.
     */
    fun loadBlackList(refresh: RefreshLayout? = null) {
        mView.showLoading()
        apiStore.getBlackList(1, 9999)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer<ArrayList<BlackCompany>>())
                .subscribe(object : ApiCallBack<ArrayList<BlackCompany>>() {
                    // refresh is null for loads from loadData and EventBus events, so only
                    // pull-triggered loads stop the refresh animation.
                    override fun onFinish() {
                        mView.hideLoading()
                        refresh?.finishRefresh()
                    }

                    // Replaces the data wholesale; a null list leaves the adapter empty, and
                    // updateFooter then shows the layout button.
                    override fun onSuccess(list: ArrayList<BlackCompany>?) {
                        blackAdapter.data.clear()
                        if (list != null) {
                            blackAdapter.data.addAll(list)
                        }
                        blackAdapter.notifyDataSetChanged()
                        updateFooter()
                    }

                    // Errors that arrive without a message are not shown to the user.
                    override fun onError(code: Long, message: String?) {
                        if (message != null) {
                            mView.showMessage(message)
                        }
                    }
                })
    }

    /**
     * Uses the same request pattern as loadBlackList but fills the search adapter and does not
     * touch the footer.
     */
    fun searchBlackList(key: String) {
        mView.showLoading()
        apiStore.searchCompany(key, 1, 9999)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer<ArrayList<SearchBlackCompany>>())
                .subscribe(object : ApiCallBack<ArrayList<SearchBlackCompany>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(list: ArrayList<SearchBlackCompany>?) {
                        searchBlackAdapter.data.clear()
                        if (list != null) {
                            searchBlackAdapter.data.addAll(list)
                        }
                        searchBlackAdapter.notifyDataSetChanged()
                    }

                    override fun onError(code: Long, message: String?) {
                        if (message != null) {
                            mView.showMessage(message)
                        }
                    }
                })
    }

    /**
     * One callback type serves both add and delete; isAdd selects the success branch and the
     * wording of the error message.
     */
    private fun createCallBack(isAdd: Boolean, position: Int): ApiCallBack<List<EmptyEntity>> {
        return object : ApiCallBack<List<EmptyEntity>>() {
            override fun onFinish() {
                mView.hideLoading()
            }

            override fun onSuccess(list: List<EmptyEntity>?) {
                if (isAdd) {
                    mView.addCompany()
                } else {
                    // Data and RecyclerView are updated in step; removing position 2 from 5 rows
                    // leaves 4, then updateFooter re-checks emptiness.
                    blackAdapter.data.removeAt(position)
                    blackAdapter.notifyItemRemoved(position)
                    updateFooter()
                }
            }

            override fun onError(code: Long, message: String?) {
                // A null message is printed as "null" after the failure text.
                mView.showMessage("${if (isAdd) "添加黑名单" else "移除黑名单"}失败，$message")
            }
        }
    }

    /**
     * Maps scale codes "1" through "7" to size labels, and any other code to null; the map is
     * rebuilt on each call.
     */
    fun getCompanySize(id: String): String? {
        return mapOf(
                Pair<String, String>("1", "0-20人"),
                Pair<String, String>("2", "20-50人"),
                Pair<String, String>("3", "50-99人"),
                Pair<String, String>("4", "100-500人"),
                Pair<String, String>("5", "500-1000人"),
                Pair<String, String>("6", "1000-5000人"),
                Pair<String, String>("7", "10000人以上")
        )[id]
    }

    /**
     * Each pull reloads the list and passes the layout along, so the load's onFinish can end the
     * refresh.
     */
    fun setupRefresh(refresh: RefreshLayout, enableRefresh: Boolean) {
        refresh.run {
            this.setEnableLoadMore(false)
            this.setEnableRefresh(enableRefresh)
            this.setOnRefreshListener { loadBlackList(it) }
        }
    }
}
