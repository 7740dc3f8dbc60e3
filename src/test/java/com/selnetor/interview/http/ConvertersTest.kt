/*
 * Holds two unit tests of the HTTP layer. envelope feeds JSON bodies straight into the converter
 * from DecodeConverterFactory. tokenGoesFirstIntoEveryBody sends form, multipart and empty bodies
 * through an OkHttpClient that holds only TokenInterceptor, then reads what a MockWebServer
 * received. The @After method logs out and clears videoReady so that login state does not carry
 * into other tests.
 */
package com.selnetor.interview.http

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnetor.goengine.http.exception.ApiException
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.JobsList
import com.selnetor.interview.entity.User
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Type

/**
 * The {code, message, data} envelope (DecodeResponseBodyConverter) and the token that
 * TokenInterceptor puts into each kind of request body.
 */
@RunWith(RobolectricTestRunner::class)
class ConvertersTest {

    /**
     * The converter is requested for the given type with no annotations and no Retrofit instance.
     * The cast to T is unchecked, so a wrong type shows only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> decode(type: Type, json: String): T =
            DecodeConverterFactory.create().responseBodyConverter(type, arrayOf(), null)!!
                    .convert(ResponseBody.create(MediaType.parse("application/json"), json)) as T

    @Test
    fun envelope() {
        // code 200: data becomes T, numbers as sent
        val jobs: JobsList = decode(JobsList::class.java,
                """{"code":200,"message":"ok","data":{"list":[{"id":"3"}],"page":{"total":21,"cur_page":2}}}""")
        assertEquals(1, jobs.list.size)
        assertEquals(21, jobs.page.total)
        assertEquals(2, jobs.page.curPage)
        // no code: the whole body is T
        val plain: CompanyInfo = decode(CompanyInfo::class.java, """{"id":"8","company_name":"无码公司"}""")
        assertEquals("无码公司", plain.companyName)
        // null data: read as an empty list
        val empty: List<EmptyEntity> = decode(object : TypeToken<List<EmptyEntity>>() {}.type,
                """{"code":200,"message":"ok","data":null}""")
        assertTrue(empty.isEmpty())
        // any other code: ApiException with that code and the message
        try {
            // The explicit type argument is needed because the result is not assigned and T cannot
            // be inferred.
            decode<CompanyInfo>(CompanyInfo::class.java, """{"code":1005104104,"message":"账号在其他设备登录","data":null}""")
            fail()
        } catch (e: ApiException) {
            assertEquals(1005104104L, e.code)
            assertEquals("账号在其他设备登录", e.message)
        }
    }

    @After
    fun logOut() {
        Variable.videoReady = false
        GlobalVariables.getInstance().logout()
    }

    @Test
    fun tokenGoesFirstIntoEveryBody() {
        // A user, a token and videoReady together make the interceptor add the token. Later,
        // clearing videoReady alone turns that off.
        GlobalVariables.getInstance().user = Gson().fromJson("""{"m_id":5}""", User::class.java)
        GlobalVariables.getInstance().token = "tk-5"
        Variable.videoReady = true
        val server = MockWebServer()
        // Four empty responses are queued, one for each post below.
        repeat(4) { server.enqueue(MockResponse()) }
        val client = OkHttpClient.Builder().addInterceptor(TokenInterceptor()).build()
        fun post(body: RequestBody): String {
            // The response is closed unread, since only the request body the server received
            // matters.
            client.newCall(Request.Builder().url(server.url("/Api/x")).post(body).build()).execute().close()
            return server.takeRequest().body.readUtf8()
        }

        // The token comes before the existing fields, and non-ASCII values arrive percent-encoded.
        assertEquals("token=tk-5&page=1&keyword=%E6%8A%80%E6%9C%AF",
                post(FormBody.Builder().add("page", "1").add("keyword", "技术").build()))
        val multipart = post(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "1").build())
        // These two checks place the token part's name before its value and its value before the
        // type part, so the token is the first part.
        assertTrue(multipart.indexOf("name=\"token\"") in 0 until multipart.indexOf("tk-5"))
        assertTrue(multipart.indexOf("tk-5") < multipart.indexOf("name=\"type\""))
        // An empty body with no media type becomes a form body that holds only the token.
        assertEquals("token=tk-5", post(RequestBody.create(null, ByteArray(0))))
        // not logged in: the body goes out as it is
        Variable.videoReady = false
        // With videoReady off, the form body arrives unchanged.
        assertEquals("page=1", post(FormBody.Builder().add("page", "1").build()))
        server.shutdown()
    }
}
