/*
 * Extends NetCallback so that every failed request is logged, may post a TokenExpireEvent on the
 * default EventBus, and is then completed. Subclasses implement onFinish, which runs from
 * onComplete on both the normal path and the error path. The three code checks are public and can
 * also be called from outside.
 */
package com.selnetor.gosdk.net

import com.selnetor.goengine.http.callback.NetCallback
import com.selnetor.goengine.http.exception.ApiException
import com.selnetor.goengine.log.GoLog
import com.selnetor.gosdk.entity.TokenExpireEvent
import org.greenrobot.eventbus.EventBus

abstract class ApiCallBack<T> : NetCallback<T>() {
    override fun onError(e: ApiException) {
        super.onError(e)
        GoLog.error(e.toString())
        // Token handling runs before onComplete, so the event is already posted when the
        // subclass's onFinish runs.
        handleTokenError(e)
        onComplete()
    }

    private fun handleTokenError(e: ApiException) {
        // Any one of the listed codes is enough to post the event, and -1 is included alongside
        // the token and force-logout codes.
        if (isTokenExpireCode(e.code) || isForceLogoutCode(e.code) || isNetworkErrorCode(e.code)) {
            postTokenExpireEvent()
        }
    }

    private fun postTokenExpireEvent() {
        EventBus.getDefault().post(TokenExpireEvent())
    }

    override fun onComplete() {
        super.onComplete()
        onFinish()
    }

    protected abstract fun onFinish()

    fun isTokenExpireCode(code: Long) = code == 1005104102L || code == 1005104100L

    fun isForceLogoutCode(code: Long) = code == 1005104104L

    fun isNetworkErrorCode(code: Long) = code == -1L
}
