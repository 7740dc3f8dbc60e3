package com.selnetor.goengine.integration;

import android.app.Application;
import android.content.Context;

import com.selnetor.goengine.base.delegate.AppLifecycles;

import java.util.List;

/**
 * 应用的配置模块，在 AndroidManifest 中以 meta-data（value 为 "ConfigModule"）声明，由 {@link ManifestParser} 解析
 */
public interface ConfigModule {

    /**
     * 在 Application#onCreate 中调用
     */
    void init(Context context);

    void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles);

    void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles);
}
