/*
 * Checks the booted application in two ways. First, an ApiStore call built through GoHttp's
 * Retrofit and ApiTransformer reaches the test server and comes back through ApiCallBack. Second,
 * values set on GlobalVariables appear in the copy that FileUtils loads from its file, and logout
 * clears user and token there. The server, its URL and the sign-out after each test come from
 * AppTest.
 */
package com.selnetor.interview.app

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
import com.selnetor.interview.AppTest
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.server.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * The application from the manifest boots (AppDelegate -> ManifestParser -> GlobalConfiguration ->
 * AppLifecyclesImpl) and an ApiStore call made the app's way reaches the backend stand-in set by the
 * interview.baseUrl system property.
 */
class AppStartTest : AppTest() {

    @Test
    fun bootsAndCallsTheServer() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is InterviewApp)
        assertSame(app, Utils.getContext())

        // The request is built the way the app builds its requests, so the base URL comes from the
        // app's configuration and not from the test.
        val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)
        var info: CompanyInfo? = null
        val errors = mutableListOf<Pair<Long, String?>>()
        var finished = 0
        // The lambda makes a fresh ApiCallBack for each call, and all of them write into the
        // shared info, errors and finished.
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

        apiStore.getCompanyInfo("1").compose(ApiTransformer.create()).subscribe(callBack())
        // Running idle delivers the queued answer, so the callbacks have fired before the asserts.
        idle()
        // Exactly one onFinish call is expected for the single request.
        assertEquals(1, finished)
        assertEquals("深圳云帆科技有限公司", info?.companyName)
        assertEquals("南山区科苑路8号", info?.address)
        // Only company_id is compared, so other parameters sent with the request do not affect the
        // check.
        assertEquals(mapOf("company_id" to "1"), server.lastParams("Api/Position/getCompanyInfo").filterKeys { it == "company_id" })

        apiStore.getCompanyInfo("99").compose(ApiTransformer.create()).subscribe(callBack())
        idle()
        // The second call fails with one onError carrying the server's code as a Long and its
        // message. The first call added nothing to errors.
        assertEquals(listOf(BackendStandIn.MISSING.toLong() to "企业不存在"), errors)
    }

    @Test
    fun globalVariablesAreWrittenAndReadBack() {
        val variables = GlobalVariables.getInstance()
        variables.enabled = true
        variables.user = Gson().fromJson("""{"m_id":42,"account":"13800000000","is_first":1}""", User::class.java)
        variables.token = "tk-42"

        // The test reads the file instead of the singleton, so the asserts show that the setters
        // saved to storage.
        val stored = FileUtils.loadObject(AppConstants.filesPath + "GlobalVariables") as GlobalVariables
        assertTrue(stored.enabled)
        assertEquals(42L, stored.user.userId)
        assertEquals("13800000000", stored.user.account)
        assertEquals("tk-42", stored.token)
        assertTrue(Variable.isLoggedIn)

        // logout drops user and token but keeps the identity
        GlobalVariables.getInstance().logout()
        // The file is read again to show that logout also rewrote the stored copy.
        val afterLogout = FileUtils.loadObject(AppConstants.filesPath + "GlobalVariables") as GlobalVariables
        assertNull(afterLogout.user)
        assertNull(afterLogout.token)
        assertTrue(afterLogout.enabled)
        // enabled is switched back off so that later tests sharing the singleton do not start with
        // it on.
        GlobalVariables.getInstance().enabled = false
    }
}
