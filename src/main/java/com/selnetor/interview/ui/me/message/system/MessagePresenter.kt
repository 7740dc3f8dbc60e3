/*
 * Loads the paged system message list into an adapter that this presenter owns, and opens a
 * message when it is tapped. page is shared state: onRefresh resets it to 1, onLoadMore keeps it,
 * and a successful response moves it on. Variable.isLoggedIn chooses member or company endpoints
 * for both the list and the detail. Tapping an unread item marks it read locally, opens
 * MessageDetailActivity and then sends the detail request.
 */
package com.selnetor.interview.ui.me.message.system

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.SystemMessage
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.MessageListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MessagePresenter(mView: IView) : BasePresenter<IView>(mView) {

    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Exposed so the view can attach it to its list. Items are not clickable until
     * bindItemClickListener is called.
     */
    val adapter: MessageListAdapter by lazy { MessageListAdapter() }
    /**
     * Number of the next page to request. For example, after pages 1 and 2 have loaded it is 3,
     * and a refresh sets it back to 1.
     */
    private var page = 1

    /**
     * Makes a new listener on each call. Both directions go through loadMessageList and share
     * page.
     */
    fun createRefreshListener() = object : OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            loadMessageList()
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
            page = 1
            loadMessageList()
        }
    }

    fun loadMessageList() {
        mView.showLoading()
        fetchMessages(page).doOnSubscribe { disposable -> addSubscription(disposable) }
            .compose(ApiTransformer.applySchedulers())
            .subscribe(object : ApiCallBack<ArrayList<SystemMessage>>() {
                override fun onSuccess(t: ArrayList<SystemMessage>?) {
                    // Clears only on page 1, so a refresh replaces the list while load-more
                    // appends to it. A null body on page 1 still clears the list.
                    if (page == 1) adapter.data.clear()
                    if (t != null) {
                        adapter.data.addAll(t)
                        // Advances even when the returned list is empty, as long as it is not
                        // null.
                        ++page
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun onError(l: Long, msg: String?) {
                    msg?.let { mView.showMessage(it) }
                }

                override fun onFinish() {
                    mView.hideLoading()
                    mView.showMessage("OK")
                }
            })
    }

    fun bindItemClickListener() {
        // The lambda's adapter parameter is the clicked adapter, which hides the field of the same
        // name. Its items are cast to SystemMessage.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as SystemMessage
            if (item.isRead == 0) {
                // Mark as read locally and report it to the server
                item.isRead = 1
                MessageDetailActivity.start(view.context, item)
                // Redraws only the tapped row, so it shows the new read state.
                adapter.notifyItemChanged(position)
                loadMessageDetail(item.msgId)
            } else {
                MessageDetailActivity.start(view.context, item)
            }
        }
    }

    /**
     * The response and any error are ignored; only the loading indicator is toggled.
     */
    private fun loadMessageDetail(msgId: String?) {
        mView.showLoading()
        fetchMessageDetail(msgId).doOnSubscribe { disposable -> addSubscription(disposable) }
            .compose(ApiTransformer.applySchedulers())
            .subscribe(object : ApiCallBack<SystemMessage>() {
                override fun onSuccess(t: SystemMessage?) {
                }

                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onError(l: Long, msg: String?) {
                }
            })
    }

    private fun fetchMessages(page: Int) =
        if (Variable.isLoggedIn) apiStore.getMemberMessages(page) else apiStore.getCompanyMessages(page)

    /**
     * msgId must not be null; the !! throws NullPointerException if it is.
     */
    private fun fetchMessageDetail(msgId: String?) =
        if (Variable.isLoggedIn) apiStore.getMemberMessageInfo(msgId!!) else apiStore.getCompanyMessageInfo(msgId!!)
}
