/*
 * Holds one process-wide map of parameters that RetrofitRequest appends to the query string of
 * every request it sends; the map is kept as passed in and read again on each request.
 */
package com.selnetor.goengine.http.config;

import java.util.Map;

/**
 * 全局请求配置：每个请求都会带上的公共参数
 */
public class HttpGlobalConfig {
    /**
     * volatile so the double-checked lazy init in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile HttpGlobalConfig instance;
    private Map<String, String> globalParams;

    private HttpGlobalConfig() {
    }

    public static HttpGlobalConfig getInstance() {
        if (instance == null) {
            synchronized (HttpGlobalConfig.class) {
                if (instance == null) {
                    instance = new HttpGlobalConfig();
                }
            }
        }
        return instance;
    }

    /**
     * @param globalParams 公共参数，null 表示不带公共参数
     */
    public void setGlobalParams(Map<String, String> globalParams) {
        this.globalParams = globalParams;
    }

    public Map<String, String> getGlobalParams() {
        return globalParams;
    }
}
