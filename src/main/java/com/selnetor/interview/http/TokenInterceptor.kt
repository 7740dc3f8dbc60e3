/*
 * Adds the session token as a "token" form field to outgoing request bodies while a user is set
 * and Variable.videoReady is true; other requests pass through unchanged.
 */
package com.selnetor.interview.http

import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response

class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // If either the user or videoReady is missing, the request is forwarded exactly as built.
        if (GlobalVariables.getInstance().user != null && request != null && Variable.videoReady) {
            if (request.body() is FormBody) {
                // The token goes first, followed by the original fields in order; a null token is
                // sent as an empty value.
                val body = FormBody.Builder()
                // add token
                body.add("token", StringUtil.nullToEmpty(GlobalVariables.getInstance().token))
                // Add the original post params
                val oldFormBody = request.body() as FormBody
                val paramSize = oldFormBody.size()
                for (i in 0 until paramSize) {
                    body.add(oldFormBody.name(i), oldFormBody.value(i))
                }
                // post() swaps only the body; URL and headers carry over from newBuilder().
                builder.post(body.build())
            } else if (request.body() is MultipartBody) {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                // add token
                body.addFormDataPart("token", StringUtil.nullToEmpty(GlobalVariables.getInstance().token))
                // Add the original post params
                val multiBody = request.body() as MultipartBody
                for (part in multiBody.parts()) {
                    body.addPart(part)
                }
                builder.post(body.build())
            } else {
                val requestBody = request.body()
                // Only an empty body of another type, such as a parameterless POST, is replaced by
                // a token-only form; other bodies, or none, are left alone.
                if (requestBody != null && requestBody.contentLength() == 0L) {
                    val body = FormBody.Builder()
                    // add token
                    body.add("token", StringUtil.nullToEmpty(GlobalVariables.getInstance().token))
                    builder.post(body.build())
                }
            }
        }
        return chain.proceed(builder.build())
    }
}
