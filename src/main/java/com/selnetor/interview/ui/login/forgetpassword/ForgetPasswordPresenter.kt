/*
 * Runs the forgotten-password flow for a ForgetView: it requests an SMS code, drives a 60-second
 * resend countdown through a Handler, checks password content and submits the reset. Both requests
 * choose their endpoint or role from Variable.isLoggedIn, register with addDisposable, and report
 * through the view's loading and message methods.
 */
package com.selnetor.interview.ui.login.forgetpassword

import android.os.Handler
import android.os.Message
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.cipher.MD5
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.http.ApiStore
import io.reactivex.Observable
import java.util.regex.Pattern

class ForgetPasswordPresenter(mView: ForgetView) : BasePresenter<ForgetView>(mView) {
    /**
     * Each tick message carries the seconds left in obj. The handler shows that value and re-posts
     * itself one second later with one less, which gives 61 calls to timingStart, from 60 down to
     * 0, over about 60 seconds.
     */
    val handler: Handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                when {
                    msg?.what == timingWhat -> {
                        var second = msg.obj as Int
                        mView.timingStart(second)
                        if (second == 0) {
                            mView.timeEnd()
                            sendTimingMessage(endWhat, 0)
                            return
                        } else {
                            sendTimingMessage(timingWhat, 1000, --second)
                        }
                    }

                    msg?.what == endWhat -> {
                        handler.removeMessages(timingWhat)
                    }
                }
            }
        }
    }
    /**
     * These codes only need to differ from each other so the handler can tell a tick from the end
     * signal.
     */
    val timingWhat = 560
    val endWhat = 561

    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    override fun detachView() {
        // The countdown stops with the screen.
        handler.removeCallbacksAndMessages(null)
        super.detachView()
    }

    //发送计时消息
    fun sendTimingMessage(what: Int, time: Long, obj: Int = 0) {
        if (time == 0L) {
            //如果是0，就直接发
            if (what != timingWhat) {
                handler.sendEmptyMessage(what)
                return
            }
        }

        val message = Message()
        message.what = what
        message.obj = obj
        handler.sendMessageDelayed(message, time)
    }

    /**
     * matches() must cover the whole string, so the .* on both sides makes this true when at least
     * one ASCII letter appears anywhere, as in "123a45", and false for "123456".
     */
    fun containsLetter(content: String): Boolean {
        //是否存在字母
        val pattern = Pattern.compile(".*[a-zA-Z]+.*")
        val matcher = pattern.matcher(content)
        return matcher.matches()
    }

    /**
     * This uses the same whole-string match as containsLetter; Java's \d means 0-9 here, so
     * "abcdef" gives false and "abc1" gives true.
     */
    fun containsDigit(content: String): Boolean {
        //是否存在数字
        val pattern = Pattern.compile(".*\\d+.*")
        val matcher = pattern.matcher(content)
        return matcher.matches()
    }

    //重置密码
    fun resetPassword(account: String, verify: String, pwd: String, rePwd: String) {
        mView.showLoading()
        resetPasswordRequest(account, verify, pwd, rePwd)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {

                    override fun onSuccess(data: List<EmptyEntity>?) {
                        mView.showMessage("密码设置成功")
                        mView.findOK()
                    }

                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onError(code: Long, msg: String?) {
                        if (msg != null) mView.showMessage(msg)
                    }
                })
    }

    /**
     * Both passwords are MD5-hashed before sending. The member endpoint is used when
     * Variable.isLoggedIn is true, otherwise the company one; sendVerifyCode picks role 1 or 2 on
     * the same flag.
     */
    fun resetPasswordRequest(account: String, verify: String, pwd: String, rePwd: String): Observable<List<EmptyEntity>> {
        return if (Variable.isLoggedIn) apiStore.resetMemberPassword(account, verify, MD5.md5Encryption(pwd), MD5.md5Encryption(rePwd))
        else apiStore.resetCompanyPassword(account, verify, MD5.md5Encryption(pwd), MD5.md5Encryption(rePwd))
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode(phone: String) {
        mView.showLoading()
        val role = if (Variable.isLoggedIn) 1 else 2
        apiStore.sendVerifyCode(phone, "retrieve", role)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onSuccess(data: List<EmptyEntity>?) {
                        mView.showMessage("验证码已发送")
                        // The countdown starts only after the code was sent, so a failed request
                        // leaves the button usable.
                        sendTimingMessage(timingWhat, 0, 60)
                    }

                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onError(code: Long, msg: String?) {
                        mView.showMessage("短信发送失败,$msg")
                    }
                })
    }
}
