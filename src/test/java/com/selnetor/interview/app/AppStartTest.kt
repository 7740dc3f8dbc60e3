package com.selnetor.interview.app

import android.os.Looper
import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.utils.Utils
import com.selnetor.goengine.utils.other.FileUtils
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.auth.AppConstants
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.User
import com.selnetor.interview.http.ApiStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The application from the manifest boots (AppDelegate -> ManifestParser -> GlobalConfiguration ->
 * AppLifecyclesImpl) and an ApiStore call made the app's way reaches the server set by the
 * interview.baseUrl system property.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        private val server = MockWebServer()

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server.start()
            System.setProperty("interview.baseUrl", server.url("/").toString())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            System.clearProperty("interview.baseUrl")
            server.shutdown()
        }
    }

    /** Idles the main looper until [done] or 5 s pass (RxJava answers on its real io thread). */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun bootsAndCallsTheServer() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is InterviewApp)
        assertSame(app, Utils.getContext())

        server.enqueue(MockResponse().setBody("""{"code":200,"message":"ok","data":{"id":"7","company_name":"星海科技","address":"滨江路1号"}}"""))
        server.enqueue(MockResponse().setBody("""{"code":40001,"message":"企业不存在","data":null}"""))
        val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)
        var info: CompanyInfo? = null
        val errors = mutableListOf<Pair<Long, String?>>()
        var finished = 0
        val callBack = {
            object : ApiCallBack<CompanyInfo>() {
                override fun onSuccess(t: CompanyInfo?) {
                    info = t
                }

                override fun onError(code: Long, msg: String?) {
                    errors += code to msg
                }

                override fun onFinish() {
                    finished++
                }
            }
        }

        apiStore.getCompanyInfo("7").compose(ApiTransformer.create()).subscribe(callBack())
        awaitMain { finished == 1 }
        assertEquals("星海科技", info?.companyName)
        assertEquals("滨江路1号", info?.address)
        val request = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/Api/Position/getCompanyInfo", request.requestUrl.encodedPath())
        assertEquals("company_id=7", request.body.readUtf8())
        // the device params from GlobalVariables travel with every request
        assertEquals("3", request.requestUrl.queryParameter("source"))
        assertEquals("interview", request.requestUrl.queryParameter("system_type"))

        apiStore.getCompanyInfo("8").compose(ApiTransformer.create()).subscribe(callBack())
        awaitMain { finished == 2 }
        assertEquals(listOf(40001L to "企业不存在"), errors)
    }

    @Test
    fun globalVariablesAreWrittenAndReadBack() {
        val variables = GlobalVariables.getInstance()
        variables.enabled = true
        variables.user = Gson().fromJson("""{"m_id":42,"account":"13800000000","is_first":1}""", User::class.java)
        variables.token = "tk-42"

        val stored = FileUtils.loadObject(AppConstants.filesPath + "GlobalVariables") as GlobalVariables
        assertTrue(stored.enabled)
        assertEquals(42L, stored.user.userId)
        assertEquals("13800000000", stored.user.account)
        assertEquals("tk-42", stored.token)
        assertTrue(Variable.isLoggedIn)

        // logout drops user and token but keeps the identity
        GlobalVariables.getInstance().logout()
        val afterLogout = FileUtils.loadObject(AppConstants.filesPath + "GlobalVariables") as GlobalVariables
        assertNull(afterLogout.user)
        assertNull(afterLogout.token)
        assertTrue(afterLogout.enabled)
        GlobalVariables.getInstance().enabled = false
    }
}
