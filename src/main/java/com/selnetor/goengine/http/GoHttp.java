/*
 * Static holder for HTTP setup. init stores the application context and creates the OkHttp,
 * Retrofit and ApiCache builders. Until init has run, the context and builder getters throw
 * IllegalStateException. getOkHttpClient builds a client from the OkHttp builder on first use and
 * returns that same client afterwards. The global config is loaded when the class loads and does
 * not depend on init.
 */
package com.selnetor.goengine.http;

import android.content.Context;

import com.selnetor.goengine.http.config.HttpGlobalConfig;
import com.selnetor.goengine.http.core.ApiCache;
import com.selnetor.goengine.http.request.RetrofitRequest;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * <pre>
 * 整个框架的门面入口，可以使用本类进行一些自定义的配置
 * </pre>
 */

public class GoHttp {
    private static Context context;

    private static OkHttpClient.Builder okHttpClientBuilder;
    private static Retrofit.Builder retrofitBuilder;
    private static ApiCache.Builder apiCacheBuilder;

    /**
     * Obtained in the static initializer, so getGlobalConfig works before init.
     */
    private static final HttpGlobalConfig globalConfig;

    static {
        globalConfig = HttpGlobalConfig.getInstance();
    }

    private static OkHttpClient okHttpClient;

    public static HttpGlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public static void init(Context context) {
        // Only the first call with a non-null context has any effect; later calls, and calls with
        // null, leave the existing builders untouched.
        if (GoHttp.context == null && context != null) {
            // The application context is stored, so the static field never holds the Activity or
            // Service that was passed in.
            GoHttp.context = context.getApplicationContext();
            okHttpClientBuilder = new OkHttpClient.Builder();
            retrofitBuilder = new Retrofit.Builder();
            apiCacheBuilder = new ApiCache.Builder(GoHttp.context);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Please call GoHttp.init(this) in Application to initialize!");
        } else return context;
    }


    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        if (okHttpClientBuilder == null) {
            throw new IllegalStateException("Please call GoHttp.init(this) in Application to initialize!");
        } else {
            return okHttpClientBuilder;
        }
    }


    public static Retrofit.Builder getRetrofitBuilder() {
        if (retrofitBuilder == null) {
            throw new IllegalStateException("Please call GoHttp.init(this) in Application to initialize!");
        } else {
            return retrofitBuilder;
        }
    }

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // The client is built once from the builder's state at this moment. Builder changes
            // made afterwards do not reach the returned client.
            okHttpClient = getOkHttpClientBuilder().build();
        }
        return okHttpClient;
    }

    public static RetrofitRequest newRetrofitRequest() {
        // Each call returns a new request object.
        return new RetrofitRequest();
    }
}
