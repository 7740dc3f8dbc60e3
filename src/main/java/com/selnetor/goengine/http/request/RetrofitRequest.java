/*
 * Creates Retrofit service proxies from GoHttp's shared Retrofit builder. Each proxy gets a client
 * derived from GoHttp's OkHttp client plus one interceptor that appends HttpGlobalConfig's global
 * parameters to every request URL.
 */
package com.selnetor.goengine.http.request;

import com.selnetor.goengine.http.GoHttp;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 用 GoHttp 的配置创建 Retrofit 接口；公共参数（{@link com.selnetor.goengine.http.config.HttpGlobalConfig}）
 * 在发请求时加到 url 的查询参数里
 */
public class RetrofitRequest {

    public <T> T create(Class<T> service) {
        OkHttpClient client = GoHttp.getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The parameters are read per request, not once at create time, so parameters
                    // set later still apply; null or empty means the request goes out unchanged.
                    Map<String, String> params = GoHttp.getGlobalConfig().getGlobalParams();
                    if (params == null || params.isEmpty()) {
                        return chain.proceed(request);
                    }
                    HttpUrl.Builder url = request.url().newBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // addQueryParameter appends rather than replaces: with params {v=2}, a URL
                        // ending in ?page=1&v=1 is sent as ?page=1&v=1&v=2.
                        url.addQueryParameter(param.getKey(), param.getValue());
                    }
                    return chain.proceed(request.newBuilder().url(url.build()).build());
                })
                .build();
        return GoHttp.getRetrofitBuilder().client(client).build().create(service);
    }
}
