/*
 * Drives a paged video feed. loadVideos requests a page whose size and flags depend on Variable's
 * videoReady and isLoggedIn, fills the lazily built adapter, advances page and tells the view
 * whether more pages remain. The refresh listener resets page before loading, and load-more runs
 * only once videoReady is set. setRecycleView must be called before playing, releasing or looking
 * up a row, because recycle is lateinit. Row child clicks lead to follow, share and chat requests;
 * each one shows loading, registers its disposable with the base presenter and, on success,
 * patches the VideoItem and its visible row.
 */
package com.selnetor.interview.ui.index.video

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.CountData
import com.selnetor.interview.entity.VideoList
import com.selnetor.interview.entity.VideoList.VideoItem
import com.selnetor.interview.entity.event.ListNeedRefresh
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.IndexVideoAdapter
import com.selnetor.interview.ui.company.certification.CertificationActivity
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import com.selnetor.interview.ui.me.message.chat.ChatMessageActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.util.ShareUtils
import com.selnetor.interview.util.getString2
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.showToast
import com.selnetor.interview.widget.videoplay.ListVideoPlayer
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class VideoListPresenter(mView: VideoListView, val manager: FragmentManager)
    : BasePresenter<VideoListView>(mView) {

    /**
     * Assigned only by setRecycleView. Every player lookup and count-view lookup reads it, so
     * calling those lookups earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var recycle: RecyclerView
    /**
     * The Retrofit service is created on first use and shared by every request in this presenter.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }
    /**
     * This is the next page to request. onRefresh resets it to 1, and it is incremented only in
     * onSuccess, so a failed load leaves it unchanged and the next load retries the same page.
     */
    private var page = 1
    /**
     * Lazy, so the adapter is built with manager the first time a load or a click binding touches
     * it.
     */
    val adapter by lazy { IndexVideoAdapter(manager) }

    fun getRefreshLoadMoreListener(): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Loading more pages is only allowed once videoReady is set. Otherwise the load-more
                // ends, the view shows its login prompt and no request is made.
                if (!Variable.instance.videoReady) {
                    refreshLayout.finishLoadMore()
                    mView.showLoginRequired()
                } else {
                    loadVideos()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting page before loading makes onSuccess clear the adapter instead of
                // appending, so a refresh replaces the list.
                page = 1
                loadVideos()
            }
        }
    }

    fun setRecycleView(recycle: RecyclerView) {
        this.recycle = recycle
    }

    fun playVideo() {
        findVideoPlayer()?.apply {
            // The wifi dialog is delayed by 500 ms instead of being shown at once.
            postDelayed({ showWifiDialog() }, 500)
        }
    }

    private fun findVideoPlayer(): ListVideoPlayer? {
        // Only child 0 of the RecyclerView is checked, which is the first attached row and not
        // necessarily adapter position 0.
        return recycle.getChildAt(0)?.let { it.findViewById<View>(com.selnetor.gosdk.R.id.video_view) as ListVideoPlayer }
    }

    /**
     * Like the share lookup below, this reads the row of the item that was acted on, or null when
     * that row is not laid out.
     */
    private fun findFollowCountView(position: Int): TextView? {
        return recycle.layoutManager?.findViewByPosition(position)?.let { it.findViewById<View>(R.id.image_focus) as TextView }
    }

    /**
     * This returns null when the row at position is off-screen. The caller then skips the text
     * update while the item's field still changes.
     */
    private fun findShareCountView(position: Int): TextView? {
        return recycle.layoutManager?.findViewByPosition(position)?.let { it.findViewById<View>(R.id.tv_share_video) as TextView }
    }

    fun releaseVideo() {
        findVideoPlayer()?.apply {
            release()
        }
    }

    fun refresh() {
        // showLoading is paired with hideLoading in the request's onFinish.
        mView.showLoading()
        loadVideos()
    }

    private fun loadVideos() {
        // The page size is chosen in order: 15 when videoReady is set, otherwise 5 when isLoggedIn
        // is true, otherwise 10. The last argument is 1 when isLoggedIn is true and 2 otherwise.
        // The subscription is registered through addDisposable.
        apiStore.getVideoList(
                page,
                if (Variable.instance.videoReady) 15 else if (Variable.instance.isLoggedIn) 5 else 10,
                2,
                if (Variable.instance.isLoggedIn) 1 else 2
        )
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<VideoList>() {
                    // This clears both the blocking loading indicator and the pull-to-refresh or
                    // load-more state.
                    override fun onFinish() {
                        mView.hideLoading()
                        mView.finishRefreshing()
                    }

                    override fun onSuccess(list: VideoList?) {
                        list?.let {
                            // Only the first page clears the list. Later pages append to it, and
                            // notifyDataSetChanged then redraws every row.
                            if (page == 1) adapter.data.clear()
                            adapter.data.addAll(it.list)
                            adapter.notifyDataSetChanged()
                            // page moves forward only after a non-null response. No more data is
                            // reported when curPage is not below totalPage: for example, curPage 3
                            // and totalPage 3 give setNoMoreData(true), while curPage 2 and
                            // totalPage 3 give false.
                            page++
                            mView.setNoMoreData(!(it.page.curPage < it.page.totalPage))
                        }
                        // Auto-play is only triggered while the feed can play (visible, enabled,
                        // not paused). Posting to the list defers the call until after layout,
                        // so row 0 exists.
                        if (mView.canPlayVideo()) {
                            recycle.post {
                                playVideo()
                            }
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        // Only non-null messages are shown, and page and the adapter stay
                        // unchanged.
                        message?.let { mView.showMessage(it) }
                    }

                })
    }


    fun bindChildClickListener() {
        // The handler casts the clicked row's data to VideoItem before choosing an action by the
        // id of the clicked child view.
        adapter.setOnItemChildClickListener { baseAdapter, view, i ->
            val item = baseAdapter.data[i] as VideoItem
            when (view.id) {
                R.id.image_avatar -> {
                    // When isLoggedIn is true, this opens job detail for positionId; otherwise it
                    // opens the resume preview for memberId.
                    if (Variable.instance.isLoggedIn) JobDetailActivity.start(view.context, item.positionId.toString()) else PreViewResumeActivity.startWithMemberId(view.context, item.memberId.toString())
                }
                R.id.view_focus -> {//关注
                    // Following needs videoReady. When isLoggedIn is false, it also needs the
                    // stored user's checkStatus to be 2, or the certification screen opens
                    // instead.
                    if (!Variable.instance.videoReady) {
                        showToast(getString2(R.string.please_sign_in))
                        return@setOnItemChildClickListener
                    }
                    if (!Variable.instance.isLoggedIn && GlobalVariables.getInstance().user.checkStatus != 2) {
                        CertificationActivity.start(view.context)
                        return@setOnItemChildClickListener
                    }
                    toggleFollow(item, i)
                }
                R.id.tv_position_detail -> {
                    // This takes the same route as the avatar, but job detail also receives
                    // companyId.
                    if (Variable.instance.isLoggedIn) JobDetailActivity.start(view.context, item.positionId.toString(), item.companyId) else PreViewResumeActivity.startWithMemberId(view.context, item.memberId.toString())
                }
                R.id.view_share -> {//分享
                    // Sharing is gated only on videoReady, with no checkStatus check.
                    if (!Variable.instance.videoReady) {
                        showToast(getString2(R.string.please_sign_in))
                        return@setOnItemChildClickListener
                    }
                    shareVideo(item, view.context, i)
                }
                R.id.view_chat -> {//聊天
                    if (!Variable.instance.videoReady) {
                        showToast(getString2(R.string.please_sign_in))
                        return@setOnItemChildClickListener
                    }
                    // Chat uses the same gating as follow: videoReady first, then checkStatus 2
                    // when isLoggedIn is false.
                    if (!Variable.instance.isLoggedIn && GlobalVariables.getInstance().user.checkStatus != 2) {
                        CertificationActivity.start(view.context)
                        return@setOnItemChildClickListener
                    }
                    // Both easemobAccount and uploader must be non-empty. When isLoggedIn is
                    // false, checkVipEnd must succeed before the chat opens.
                    if (!item.easemobAccount.isEmpty() && !item.uploader.isEmpty()) {
                        if (Variable.instance.isLoggedIn) openChat(item, view.context, i) else verifyThenChat(item, view.context, i)
                    } else {
                        // With incomplete chat info, only a toast appears and no request is made.
                        showToast("信息不全，暂时不能聊天")
                    }
                }
            }
        }
    }

    /**
     * The visible follow state changes only after the server accepts the request, so a failed
     * request leaves the item untouched.
     */
    fun toggleFollow(item: VideoItem, position: Int) {
        mView.showLoading()
        createFollowRequest(item)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: List<EmptyEntity>?) {
                        // The flag flips and the count follows it. For example, ifFocus 0 with
                        // focus 7 becomes ifFocus 1 with focus 8, and a second toggle returns it
                        // to 0 and 7.
                        item.ifFocus = if (item.ifFocus == 1) 0 else 1
                        item.focus = if (item.ifFocus == 1) item.focus + 1 else item.focus - 1
                        // If the row is not laid out, the label and icon are not refreshed, but
                        // the item still holds the new values.
                        findFollowCountView(position)?.text = item.focus.toString()
                        findFollowCountView(position)?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (item.ifFocus == 1) R.drawable.home_icon_gzdj else R.drawable.home_icon_gz, 0, 0)
                        // A toast appears only when following, not when unfollowing.
                        if (item.ifFocus == 1) {
                            showToast("关注成功")
                        }
                        // Posts ListNeedRefresh(true) on the default EventBus so that subscribers
                        // elsewhere can reload.
                        EventBus.getDefault().post(ListNeedRefresh(true))
                    }

                    override fun onError(code: Long, message: String?) {
                        message?.let { mView.showMessage(it) }
                    }
                })

    }

    private fun openChat(item: VideoItem, context: Context, position: Int) {
        mView.showLoading()
        createCountRequest(item)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<CountData>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: CountData?) {
                        // The chat screen opens even when data is null. Its last argument is
                        // companyId when isLoggedIn is true and memberId as text otherwise.
                        if (Variable.instance.isLoggedIn) ChatMessageActivity.start(context, false, item.easemobAccount, item.uploader, item.headPicPath, item.companyId) else ChatMessageActivity.start(context, false, item.easemobAccount, item.uploader, item.headPicPath, item.memberId.toString())
                        data?.run {
                            // The chat count goes up only when num is 1, but the row is re-bound
                            // whenever data is non-null.
                            if (num == 1) item.chat = item.chat + 1
                            adapter.notifyItemChanged(position)
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        message?.run { mView.showMessage(this) }
                    }
                })

    }

    private fun shareVideo(item: VideoItem, context: Context, position: Int) {
        mView.showLoading()
        createShareRequest(item)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<CountData>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: CountData?) {
                        // The share sheet opens even when data is null. The count is incremented
                        // only when data is non-null, by exactly one, whatever the response
                        // contains.
                        ShareUtils.shareJob(context, item.positionName, item.uploader, !Variable.instance.isLoggedIn)
                        data?.run {
                            item.share = item.share + 1
                            findShareCountView(position)?.text = item.share.toString()
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        message?.run { mView.showMessage(this) }
                    }
                })

    }

    private fun verifyThenChat(item: VideoItem, context: Context, position: Int) {
        mView.showLoading()
        apiStore.checkVipEnd(1, item.memberId)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: List<EmptyEntity>?) {
                        // openChat shows loading again and sends the count request; the chat
                        // screen opens only when that request succeeds.
                        openChat(item, context, position)
                    }

                    override fun onError(code: Long, message: String?) {
                        // The message text is dropped: a non-null message sets error state 1 and
                        // no chat opens.
                        message?.run { mView.setErrorState(1) }
                    }
                })
    }

    private fun createCountRequest(item: VideoItem): Observable<CountData> {
        // Both branches call countChatNum, but the first argument is 1 or 2, and the ids differ in
        // order and type depending on isLoggedIn.
        return if (Variable.instance.isLoggedIn) apiStore.countChatNum(1, item.videoId, GlobalVariables.getInstance().user.userId, item.companyId) else apiStore.countChatNum(2, item.videoId, item.memberId, GlobalVariables.getInstance().user.userId.toString())
    }


    private fun createFollowRequest(item: VideoItem): Observable<List<EmptyEntity>> {
        // When isLoggedIn is true, the request sends positionId, userId and companyId with a
        // trailing 1. Otherwise it sends memberId twice and userId as text with a trailing 3.
        return if (Variable.instance.isLoggedIn) apiStore.setFocus(1, item.positionId.toString(), GlobalVariables.getInstance().user.userId, item.companyId, 1) else apiStore.setFocus(2, item.memberId.toString(), item.memberId, GlobalVariables.getInstance().user.userId.toString(), 3)
    }

    private fun createShareRequest(item: VideoItem): Observable<CountData> {
        // These are the same id arguments as the follow request, minus the trailing value.
        return if (Variable.instance.isLoggedIn) apiStore.countShare(1, item.positionId.toString(), GlobalVariables.getInstance().user.userId, item.companyId) else apiStore.countShare(2, item.memberId.toString(), item.memberId, GlobalVariables.getInstance().user.userId.toString())
    }
}
