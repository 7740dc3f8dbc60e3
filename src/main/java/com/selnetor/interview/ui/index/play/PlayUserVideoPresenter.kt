/*
 * Handles the follow, chat and share actions on a played video for a PlayVideoView. Each public
 * action gets its request from a matching private method. That method picks one of two argument
 * sets for the same ApiStore call, depending on Variable.instance.isLoggedIn(), and the action
 * subscribes to it through ApiTransformer and an ApiCallBack. On success the presenter changes
 * counters on the passed VideoPlayData in place and hands the same object back to the view's
 * matching success callback.
 */
package com.selnetor.interview.ui.index.play

import android.content.Context
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.CountData
import com.selnetor.interview.entity.VideoPlayData
import com.selnetor.interview.entity.event.ListNeedRefresh
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.me.message.chat.ChatMessageActivity
import com.selnetor.interview.util.ShareUtils
import com.selnetor.interview.util.showToast
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class PlayUserVideoPresenter(mView: PlayVideoView) : BasePresenter<PlayVideoView>(mView) {
    
    /**
     * Built on first use and then reused for every request made by this presenter instance.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }
    
    /**
     * Sends the follow toggle and flips the local state only after the server answers
     * successfully, so a failed request leaves item untouched.
     */
    fun focus(item: VideoPlayData) {
        // Each subscription is registered through BasePresenter's addDisposable as soon as it
        // starts, and the same is done for chat and share.
        requestFocus(item)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onSuccess(data: List<EmptyEntity>?) {
                        // Any value other than 1 becomes 1, and 1 becomes 0.
                        item.ifFocus = if (item.ifFocus == 1) 0 else 1
                        // This reads the already toggled ifFocus, so the count moves in the
                        // direction of the new state; for example, ifFocus 0 and focus 5 become
                        // ifFocus 1 and focus 6, and a second success returns them to 0 and 5.
                        item.focus = if (item.ifFocus == 1) item.focus + 1 else item.focus - 1

                        mView.focusSuccess(item)
                        // Posts ListNeedRefresh(true) on the default EventBus after the view has
                        // been told about the change.
                        EventBus.getDefault().post(ListNeedRefresh(true))
                    }

                    override fun onError(code: Long, message: String?) {
                        // An error that comes without a message is dropped without telling the
                        // user.
                        message?.let { mView.showMessage(it) }
                    }

                    // Left empty because focus shows no loading indicator, unlike chat and share.
                    override fun onFinish() {
                    }
                })
    }
    
    fun chat(item: VideoPlayData, context: Context) {
        // Both the account and the name are required; if either is empty the user gets a toast,
        // and no loading or request happens.
        if (item.easemobAccount.isEmpty() || item.name.isEmpty()) {
            showToast("信息不全，暂时不能聊天")
            return
        }
        // The loading shown here is hidden only in onFinish.
        mView.showLoading()
        requestChat(item)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<CountData>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: CountData?) {
                        // The chat screen opens on every successful response, even when data is
                        // null; the last argument is companyId when logged in and memberId
                        // otherwise.
                        if (Variable.instance.isLoggedIn()) {
                            ChatMessageActivity.start(context, false,
                                    item.easemobAccount, item.name, item.avatar, item.companyId)
                        } else {
                            ChatMessageActivity.start(context, false,
                                    item.easemobAccount, item.name, item.avatar, item.memberId)

                        }
                        data?.let {
                            // The chat counter rises only when the server reports num == 1, and
                            // chatSuccess is called only when data is non-null; for example, chat
                            // 3 with num 1 becomes 4, while with num 0 it stays 3 but the view is
                            // still notified.
                            if (it.num == 1) {
                                item.chat += 1
                            }
                            mView.chatSuccess(item)
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        message?.let { mView.showMessage(it) }
                    }
                })
    }

    fun share(item: VideoPlayData, context: Context) {
        mView.showLoading()
        requestShare(item)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<CountData>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }
                    
                    override fun onSuccess(data: CountData?) {
                        // Opens the share call before the counter update; the last flag passed is
                        // the negation of the login state.
                        ShareUtils.shareJob(context,
                                item.positionName,
                                item.name,
                                !Variable.instance.isLoggedIn()
                        )
                        
                        // Unlike chat, any non-null response adds one to share whatever it
                        // contains, while shareSuccess runs even when data is null.
                        data?.let {
                            item.share += 1
                        }
                        mView.shareSuccess(item)
                    }

                    override fun onError(code: Long, message: String?) {
                        message?.let { mView.showMessage(it) }
                    }
                })
    }
    
    /**
     * Both branches send the same video ID to countChatNum. The logged-in branch passes 1, the
     * user's userId and companyId, and the other passes 2, memberId as a Long and userId as a
     * String, so the two sides swap slots.
     */
    private fun requestChat(data: VideoPlayData):
            Observable<CountData> {
        return if (Variable.instance.isLoggedIn()) {
            apiStore.countChatNum(
                    1,
                    data.videoID,
                    GlobalVariables.getInstance().user.userId,
                    data.companyId)
        } else {
            apiStore.countChatNum(
                    2,
                    data.videoID,
                    data.memberId.toLong(),
                    GlobalVariables.getInstance().user.userId.toString())
        }
    }

    /**
     * Follows the same two-branch pattern as requestChat, but keys on associaId when logged in and
     * on memberId otherwise, with a trailing argument of 1 or 3.
     */
    private fun requestFocus(data: VideoPlayData):
            Observable<List<EmptyEntity>> {
        return if (Variable.instance.isLoggedIn()) {
            apiStore.setFocus(
                    1,
                    data.associaId,
                    GlobalVariables.getInstance().user.userId,
                    data.companyId,
                    1)
        } else {
            apiStore.setFocus(
                    2,
                    data.memberId,
                    data.memberId.toLong(),
                    GlobalVariables.getInstance().user.userId.toString(),
                    3)
        }
    }

    
    /**
     * Uses the same argument layout as requestChat, sent to countShare instead of countChatNum.
     */
    private fun requestShare(data: VideoPlayData):
            Observable<CountData> {
        return if (Variable.instance.isLoggedIn()) {
            apiStore.countShare(
                    1,
                    data.videoID,
                    GlobalVariables.getInstance().user.userId,
                    data.companyId)
        } else {
            apiStore.countShare(
                    2,
                    data.videoID,
                    data.memberId.toLong(),
                    GlobalVariables.getInstance().user.userId.toString())
        }
    }
    
}
