/*
 * Logs in by password or by SMS code. It picks the member or company endpoint by
 * Variable.isLoggedIn, then signs into the Hyphenate chat account with the credentials in the
 * returned User. Only a successful chat login reaches imloginSuccess. One lazy Handler, bound to
 * the looper of the thread that first touches it, runs the 60-second resend countdown and also
 * carries the chat SDK's results back. detachView clears everything pending on it.
 */
package com.selnetor.interview.ui.login.login

import android.os.Handler
import android.os.Message
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.cipher.MD5
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.User
import com.selnetor.interview.http.ApiStore
import io.reactivex.Observable

/**
 * 登录：密码登录、验证码登录，登录成功后登录聊天账号
 */
class LoginPresenter(mView: LoginView) : BasePresenter<LoginView>(mView) {

    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * All countdown messages use this what value, so removeMessages cancels only countdown ticks.
     */
    private val timingWhat = 560

    /**
     * Countdown: each tick shows the seconds and queues the next one a second later; at 0 the
     * button comes back.
     */
    private val handler: Handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == timingWhat) {
                    // obj carries the seconds left as a boxed Int, put there by timing or
                    // sendDelayed.
                    val second = msg.obj as Int
                    mView.timingStart(second)
                    if (second == 0) {
                        mView.timeEnd()
                    } else {
                        // Trace: timing(handler, 60) shows 60 at once, then 59 a second later, and
                        // so on down to 0, which calls timeEnd. That is 61 ticks in all.
                        sendDelayed(second - 1)
                    }
                }
            }
        }
    }

    fun getTimer(): Handler = handler

    /**
     * Restarts the countdown on the timer at the given seconds; 0 just stops it.
     */
    fun timing(timer: Handler, second: Int) {
        // Pending ticks are removed first, so a second request restarts the countdown rather than
        // running two at once.
        timer.removeMessages(timingWhat)
        if (second > 0) {
            // The first tick is sent immediately; each later one waits a second.
            timer.sendMessage(timer.obtainMessage(timingWhat, second))
        }
    }

    private fun sendDelayed(second: Int) {
        handler.sendMessageDelayed(handler.obtainMessage(timingWhat, second), 1000)
    }

    /**
     * 发送登录验证码
     */
    fun getVerifyCode(phone: String) {
        mView.showLoading()
        apiStore.sendVerifyCode(phone, "login", if (Variable.isLoggedIn) 1 else 2)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onSuccess(data: List<EmptyEntity>?) {
                        mView.showMessage("验证码已发送")
                        // The countdown starts only after the code was sent. A failed send leaves
                        // the button usable.
                        timing(handler, 60)
                    }

                    override fun onError(code: Long, msg: String?) {
                        mView.showMessage("短信发送失败,$msg")
                    }

                    override fun onFinish() {
                        mView.hideLoading()
                    }
                })
    }

    /**
     * 密码登录，密码以 MD5 发送
     */
    fun loginByPassword(account: String, password: String) {
        // The password is hashed on the client, and only the MD5 value goes to the login
        // endpoints.
        val encrypted = MD5.md5Encryption(password)
        login(if (Variable.isLoggedIn) apiStore.loginMember(account, encrypted)
        else apiStore.loginCompany(account, encrypted))
    }

    /**
     * 验证码登录
     */
    fun loginByVerifyCode(account: String, verify: String) {
        login(if (Variable.isLoggedIn) apiStore.verifyMemberLogin(account, verify)
        else apiStore.verifyCompanyLogin(account, verify))
    }

    private fun login(request: Observable<User>) {
        mView.showLoading()
        request.doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<User>() {
                    override fun onSuccess(user: User?) {
                        // A null user counts as a failed login, and no chat login is attempted.
                        if (user == null) {
                            mView.showMessage("登录失败")
                            return
                        }
                        // The user is stored before the chat login, so a chat failure leaves it
                        // stored but never calls imloginSuccess.
                        mView.updateGoHttp(user)
                        // logout() cleared the device params; they go with every request again.
                        GoHttp.getGlobalConfig().setGlobalParams(GlobalVariables.getInstance().deviceParams)
                        loginChat(user)
                    }

                    override fun onError(code: Long, msg: String?) {
                        // When the server gives no message, the error code is shown instead.
                        mView.showMessage("登录失败，${msg ?: code}")
                    }

                    override fun onFinish() {
                        mView.hideLoading()
                    }
                })
    }

    /**
     * The chat SDK answers on its own thread; the result is handed to the main thread.
     */
    private fun loginChat(user: User) {
        EMClient.getInstance().login(user.easemobAccount, user.easemobPassword, object : EMCallBack {
            override fun onSuccess() {
                // The chat callbacks only post to the handler, so the view is touched on the
                // handler's thread and never on the SDK's.
                handler.post { mView.imloginSuccess() }
            }

            override fun onError(code: Int, error: String?) {
                handler.post { mView.showMessage("聊天服务登录失败，$error") }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
    }

    override fun detachView() {
        super.detachView()
        // Clearing the handler drops queued countdown ticks and posted chat results, so neither
        // reaches a detached view.
        handler.removeCallbacksAndMessages(null)
    }
}
