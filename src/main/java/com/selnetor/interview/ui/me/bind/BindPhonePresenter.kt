/*
 * Drives phone rebinding: it sends a verification code, runs a 60-second resend countdown on a
 * Handler, and submits the change request. Both requests show loading on the view, register their
 * subscription with addDisposable, and report results through BindPhoneView. The countdown is a
 * chain of tickWhat messages, each posting the next one a second later, and a stopWhat message
 * ends it. detachView clears the queue so the ticks stop along with the screen. The logged-in flag
 * of Variable decides which endpoint and user type the requests use.
 */
package com.selnetor.interview.ui.me.bind

import android.os.Handler
import android.os.Message
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.http.ApiStore
import io.reactivex.Observable

class BindPhonePresenter(mView: BindPhoneView) : BasePresenter<BindPhoneView>(mView) {
    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * Message codes for the countdown. Each tick carries the remaining seconds in obj as an Int.
     */
    val tickWhat = 560

    val stopWhat = 561

    val handler: Handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                msg?.let {
                    if (it.what == tickWhat) {
                        val seconds = it.obj as Int
                        mView.timingStart(seconds)
                        // Example: a start of 60 shows 60s, then 59s and so on, one per second,
                        // down to 0s. The tick at 0 shows 0s, restores the button and posts
                        // stopWhat instead of another tick.
                        if (seconds == 0) {
                            mView.timeEnd()
                            sendTick(stopWhat, 0)
                        } else {
                            sendTick(tickWhat, 1000, seconds - 1)
                        }
                    } else if (it.what == stopWhat) {
                        // Clears any tickWhat message still in the queue once the countdown has
                        // ended.
                        handler.removeMessages(tickWhat)
                    }
                }
            }
        }
    }

    override fun detachView() {
        super.detachView()
        // Pending ticks would keep updating the closed screen.
        handler.removeCallbacksAndMessages(null)
    }

    fun sendTick(what: Int, delay: Long, s: Int = 0) {
        // A plain empty message is used only for a non-tick code with no delay, because a tick
        // must carry its seconds in obj. Ticks always take the Message branch, even with a delay
        // of 0.
        if (delay == 0L && what != tickWhat) {
            handler.sendEmptyMessage(what)
        } else {
            val message = Message()
            message.what = what
            message.obj = s
            handler.sendMessageDelayed(message, delay)
        }
    }

    fun changePhone(account: String, verify: String, newAccount: String) {
        mView.showLoading()
        requestChangePhone(account, verify, newAccount).doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create()).subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(t: List<EmptyEntity>?) {
                        mView.showMessage("手机号码更换成功")
                        mView.changeSuccess()
                    }

                    override fun onError(code: Long, msg: String?) {
                        mView.showMessage("绑定失败，$msg")
                    }
                })
    }

    private fun requestChangePhone(account: String, verify: String, newAccount: String): Observable<List<EmptyEntity>> {
        // Logged-in sessions rebind a member account and all others a company account, with the
        // same three arguments.
        return if (Variable.instance.isLoggedIn) {
            apiStore.rebindMemberAccount(account, verify, newAccount)
        } else {
            apiStore.rebindCompanyAccount(account, verify, newAccount)
        }
    }

    fun sendVerifyCode(phone: String) {
        mView.showLoading()
        // The phone number is sent with the scene name re_bind and a type of 1 when logged in,
        // otherwise 2.
        apiStore.sendVerifyCode(phone, "re_bind", if (Variable.instance.isLoggedIn) 1 else 2)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create()).subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(t: List<EmptyEntity>?) {
                        mView.showMessage("验证码已发送")
                        // Starts the countdown at 60 with no delay. The handler then runs it down
                        // one second at a time.
                        sendTick(tickWhat, 0, 60)
                    }

                    override fun onError(code: Long, msg: String?) {
                        mView.showMessage("短信发送失败," + msg)
                    }
                })
    }
}
