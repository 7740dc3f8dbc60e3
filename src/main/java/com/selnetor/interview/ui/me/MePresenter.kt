/*
 * Drives the "me" screen: each load method requests one ApiStore endpoint, registers the
 * subscription with the base presenter, runs it through ApiTransformer, and sends non-null results
 * to MeView or shows error text. needLoginClick sends taps on the screen's views to other
 * activities, a customer-service dialog or an EventBus event, but only after a readiness check.
 * The fetched service account and company details are kept in fields, so a later chat can reuse
 * the account and companyDetails can be read after a successful load. Variable.instance.isLoggedIn
 * chooses between member and company endpoints and chat targets.
 */
package com.selnetor.interview.ui.me

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.utils.other.IntentUtils
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.ServiceAccount
import com.selnetor.interview.entity.SystemMessage
import com.selnetor.interview.entity.UserStat
import com.selnetor.interview.entity.event.FollowMeEvent
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.company.companyviews.CompanyViewsActivity
import com.selnetor.interview.ui.company.invite.InviteActivity
import com.selnetor.interview.ui.company.positionmanager.PositionManagerActivity
import com.selnetor.interview.ui.company.resumemanager.ResumeManagerActivity
import com.selnetor.interview.ui.me.blacklist.BlackListActivity
import com.selnetor.interview.ui.me.message.SystemMessageActivity
import com.selnetor.interview.ui.me.message.chat.ChatMessageActivity
import com.selnetor.interview.ui.me.viedomanager.VideoManagerActivity
import com.selnetor.interview.ui.me.views.ResumeViewsActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.showToast
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * 我的
 */
class MePresenter(mView: MeView) : BasePresenter<MeView>(mView) {

    /**
     * Created lazily on the first load call, so no Retrofit service exists until a request runs.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Null until loadServiceAccount succeeds; needLoginClick checks it to decide between fetching
     * and reusing.
     */
    private var serviceAccount: ServiceAccount? = null
    /**
     * Assigned only in loadCompanyDetails onSuccess; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var companyDetails: CompanyDetails

    fun loadMemberCenter() {
        apiStore.getMemberCenter()
                .doOnSubscribe {
                    // doOnSubscribe runs when the chain is subscribed, so the disposable reaches
                    // addSubscription before any response arrives.
                    addSubscription(it)
                }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<MemberCenter>() {
                    override fun onSuccess(memberCenter: MemberCenter?) {
                        // A null body is ignored, and the view keeps what it showed before.
                        if (memberCenter != null) {
                            mView.showMemberCenter(memberCenter)
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        // Errors without a message are dropped without any feedback.
                        if (message != null) {
                            message.showToast()
                        }
                    }

                    // Unlike loadUserStat and loadServiceAccount, this does not call hideLoading.
                    override fun onFinish() {

                    }
                })
    }

    fun loadCompanyDetails() {
        apiStore.getCompanyCenter()
                .doOnSubscribe {
                    addSubscription(it)
                }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<CompanyDetails>() {
                    override fun onSuccess(t: CompanyDetails?) {
                        if (t != null) {
                            mView.showCompanyDetails(t)
                            // The view is updated first and the field cached second; both happen
                            // only for a non-null result.
                            companyDetails = t
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        if (message != null) {
                            message.showToast()
                        }
                    }

                    override fun onFinish() {
                    }
                })
    }

    /**
     * type is passed unchanged to getUserStat.
     */
    fun loadUserStat(type: Int) {
        apiStore.getUserStat(type)
                .doOnSubscribe { addSubscription(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<UserStat>() {
                    override fun onSuccess(userStat: UserStat?) {
                        if (userStat != null) {
                            mView.showUserStat(userStat)
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        if (message != null) {
                            message.showToast()
                        }
                    }

                    override fun onFinish() {
                        // hideLoading is tied to onFinish, not to onSuccess or onError.
                        mView.hideLoading()
                    }
                })
    }

    /**
     * With openChat true the chat opens as soon as the account arrives. Example: the first
     * "message" choice finds serviceAccount null, calls this with (true, v.context), and the chat
     * opens on success. Later taps reuse the cached account. context must then be non-null because
     * openServiceChat applies !!.
     */
    fun loadServiceAccount(openChat: Boolean = false, context: Context?) {
        apiStore.getServiceAccount()
                .doOnSubscribe { addSubscription(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<ServiceAccount>() {
                    override fun onSuccess(t: ServiceAccount?) {
                        if (t != null) {
                            // The account is cached even when openChat is false, so a preload also
                            // serves later chat requests.
                            serviceAccount = t
                            if (openChat) {
                                openServiceChat(context, t)
                            }
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        if (message != null) {
                            message.showToast()
                        }
                    }

                    override fun onFinish() {
                        mView.hideLoading()
                    }
                })
    }

    fun needLoginClick(v: View) {
        // isLoggedIn already shows a toast when false, so a failed check simply returns.
        if (!isLoggedIn()) return

        when (v.id) {
            R.id.rlMeFriend -> BlackListActivity.start(v.context)
            R.id.llMeCustomService -> {
                if (!Variable.instance.videoReady) {
                    "请先登录".showToast()
                } else {
                    // The dialog needs the host's FragmentManager. If hostActivity is null, the
                    // tap does nothing.
                    mView.hostActivity?.let { activity ->
                        DialogUtils.showListSelect(manager = activity.supportFragmentManager,
                                items = arrayOf("消息客服", "电话客服"),
                                itemClickListener = AdapterView.OnItemClickListener { _, view, position, _ ->
                                    if (position == 0) {
                                        // Position 0 is the first item and leads to chat; any
                                        // other position places a phone call.
                                        if (serviceAccount == null) {
                                            loadServiceAccount(true, v.context)
                                        } else {
                                            serviceAccount?.let { account ->
                                                openServiceChat(v.context, account)
                                            }
                                        }
                                    } else {
                                        // Requests CALL_PHONE. The rationale callback continues
                                        // the request at once without showing an explanation.
                                        GoPermission.with(v.context)
                                                .permission(Manifest.permission.CALL_PHONE)
                                                .rationale { _, _, executor -> executor.execute() }
                                                .onGranted { _ ->
                                                    try {
                                                        // If startActivity throws, for example when no app
                                                        // handles the call intent, the exception is caught
                                                        // and a toast is shown.
                                                        v.context.startActivity(IntentUtils.makeCallIntent("0000-00000000"))
                                                    } catch (e: Exception) {
                                                        "拨打电话失败".showToast()
                                                    }
                                                }
                                                .onDenied { ps ->
                                                    if (GoPermission.hasAlwaysDeniedPermission(v.context, ps)) {
                                                        // The permission dialog appears only for an
                                                        // always-denied permission; an ordinary denial does
                                                        // nothing.
                                                        DialogUtils.showPermissionDialog(activity)
                                                    }
                                                }
                                                .start()
                                    }
                                })
                    }
                }
            }
            // Both IDs open the same screen.
            R.id.rlMeResume, R.id.llMeResume -> ResumeManagerActivity.start(v.context)
            R.id.llMePosition -> PositionManagerActivity.start(v.context)
            R.id.llMeVideo -> VideoManagerActivity.start(v.context)
            // The two view-resume entries differ only in the boolean passed to
            // ResumeViewsActivity.start.
            R.id.rlMeViewResume -> ResumeViewsActivity.start(v.context, true)
            R.id.llMeViewResume -> ResumeViewsActivity.start(v.context, false)
            R.id.llMeInvite2 -> InviteActivity.start(v.context)
            // All three views post the same event on the default EventBus instead of opening a
            // screen here.
            R.id.tvFollowMe1, R.id.tvFollowMe2, R.id.ivFollowMe -> EventBus.getDefault().post(FollowMeEvent())
            R.id.rlMeMessage -> SystemMessageActivity.start(v.context)
            R.id.llMeWatched -> CompanyViewsActivity.start(v.context)
        }
    }

    /**
     * Uses memberService and the user-service label when isLoggedIn is true, and companyService
     * and the company label otherwise. A null context throws NullPointerException at the !!.
     */
    private fun openServiceChat(context: Context?, account: ServiceAccount) {
        ChatMessageActivity.start(context = context!!,
                chatType = false,
                account = if (Variable.instance.isLoggedIn) account.memberService else account.companyService,
                userName = if (Variable.instance.isLoggedIn) "用户客服" else "企业客服",
                avatar = "",
                jobsId = "")
    }

    /**
     * Acts as a gate: it returns true when videoReady is set, and otherwise shows a toast and
     * returns false.
     */
    fun isLoggedIn() = if (Variable.instance.videoReady) {
        true
    } else {
        "请先登录".showToast()
        false
    }

    fun loadSystemMessages() {
        // Only page 1 is requested, so the unread flag reflects the first page alone.
        getSystemMessages(1)
                .doOnSubscribe { addSubscription(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<ArrayList<SystemMessage>>() {
                    override fun onSuccess(messages: ArrayList<SystemMessage>?) {
                        // Example: isRead values [1, 0, 1] stop at the second item and give true.
                        // A null or empty list gives false, which still reaches the view and
                        // clears the indicator.
                        var hasUnread = false
                        if (messages != null) {
                            for (data in messages) {
                                if (data.isRead == 0) {
                                    hasUnread = true
                                    break
                                }
                            }
                        }

                        mView?.showUnreadMessages(hasUnread)
                    }

                    override fun onError(code: Long, message: String?) {
                        // Unlike the other loaders, this routes the error text through showMessage
                        // instead of a toast.
                        message?.let { mView?.showMessage(it) }
                    }

                    override fun onFinish() {}
                })
    }

    /**
     * Uses the same isLoggedIn switch as openServiceChat, so messages and chat target always come
     * from the same side.
     */
    private fun getSystemMessages(page: Int): Observable<ArrayList<SystemMessage>> = if (Variable.instance.isLoggedIn) {
        apiStore.getMemberMessages(page)
    } else {
        apiStore.getCompanyMessages(page)
    }
}
