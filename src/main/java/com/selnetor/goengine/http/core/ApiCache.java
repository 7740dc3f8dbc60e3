/*
 * A builder that, as it stands, only keeps the Context passed to it.
 */
package com.selnetor.goengine.http.core;

import android.content.Context;

/**
 * 接口缓存配置
 */
public class ApiCache {

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
