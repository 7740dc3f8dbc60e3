package com.selnetor.interview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.User
import com.selnetor.interview.server.BackendStandIn
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Base of the tests that run the app from its manifest against the backend stand-in (one server a
 * test class, its URL handed to the app through the interview.baseUrl setting). Requests run on the
 * calling thread; their answers reach the main looper, which [idle] runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    companion object {
        lateinit var server: BackendStandIn

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = BackendStandIn()
            System.setProperty("interview.baseUrl", server.start())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.shutdown()
            System.clearProperty("interview.baseUrl")
        }
    }

    @Before
    fun requestsOnCallingThread() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun schedulersBack() = RxJavaPlugins.reset()

    @After
    fun signOut() {
        EMClient.getInstance().logout(true)
        Variable.videoReady = false
        Variable.mobileDataPlayAllowed = false
    }

    /** Screens of an earlier test stay subscribed to the default EventBus (they are never destroyed): each test gets a fresh one. */
    @After
    fun freshEventBus() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs [account] in on the stand-in and stores the session as the login screen does. */
    fun loginAs(role: Int, account: String): User {
        val user = Gson().fromJson(server.userJson(role, account), User::class.java)
        GlobalVariables.getInstance().apply {
            enabled = role == BackendStandIn.MEMBER
            setUser(user)
            token = user.token
        }
        Variable.videoReady = true
        return user
    }

    inline fun <reified A : Activity> start(intent: Intent? = null): A =
            Robolectric.buildActivity(A::class.java, intent).setup().get().also { idle() }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun tap(view: View) {
        view.performClick()
        idle()
    }

    fun type(view: TextView, text: String) {
        view.text = text
        idle()
    }
}
