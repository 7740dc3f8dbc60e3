/*
 * Drives one ApiCallBack through four ApiException codes and then an IOException. It records each
 * code passed to onError, counts onFinish calls, and counts TokenExpireEvents with a subscriber on
 * the default EventBus. The event count is checked after each code, and the totals are checked at
 * the end.
 */
package com.selnetor.interview.net

import com.selnetor.goengine.http.exception.ApiException
import com.selnetor.gosdk.entity.TokenExpireEvent
import com.selnetor.gosdk.net.ApiCallBack
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/**
 * ApiCallBack: token expiry (1005104100, 1005104102), forced logout (1005104104) and -1 (any
 * error that is no API answer) post TokenExpireEvent; every error reaches onError and then onFinish.
 */
@RunWith(RobolectricTestRunner::class)
class ApiCallBackTest {
    class Expiries {
        var count = 0

        /**
         * EventBus's default thread mode delivers on the posting thread, so count is already
         * raised when onError returns.
         */
        @Subscribe
        fun onTokenExpire(event: TokenExpireEvent) {
            count++
        }
    }

    @Test
    fun tokenExpiryCodesPostTheEvent() {
        val expiries = Expiries()
        EventBus.getDefault().register(expiries)
        val errors = mutableListOf<Long>()
        var finished = 0
        val callBack = object : ApiCallBack<String>() {
            override fun onSuccess(t: String?) {}

            override fun onError(code: Long, msg: String?) {
                errors += code
            }

            override fun onFinish() {
                finished++
            }
        }

        for (code in listOf(1005104100L, 1005104102L, 1005104104L, 40001L)) {
            callBack.onError(ApiException(code, "", "msg $code"))
            // The expected count is the number of errors so far: 1 to 3 for the expiry and logout
            // codes. 40001 must post nothing, so the count stays at 3 while errors.size reaches 4.
            assertEquals("code $code", if (code == 40001L) 3 else errors.size, expiries.count)
        }
        callBack.onError(IOException("connection refused"))
        EventBus.getDefault().unregister(expiries)

        assertEquals(listOf(1005104100L, 1005104102L, 1005104104L, 40001L, -1L), errors)
        assertEquals(4, expiries.count)
        assertEquals(5, finished)
    }
}
