/*
 * Dispatches the application lifecycle to modules listed in the manifest. The constructor parses
 * the ConfigModules and lets each one add AppLifecycles and ActivityLifecycleCallbacks to the two
 * lists. attachBaseContext and onCreate forward to those lists. onCreate also initialises the
 * modules and registers an ActivityLifecycle backed by AppManager. onTerminate undoes the
 * registrations and nulls every field, so calls are expected in the order constructor,
 * attachBaseContext, onCreate, onTerminate.
 */
package com.selnetor.goengine.base.delegate;

import android.app.Application;
import android.content.Context;

import com.selnetor.goengine.integration.ActivityLifecycle;
import com.selnetor.goengine.integration.AppManager;
import com.selnetor.goengine.integration.ConfigModule;
import com.selnetor.goengine.integration.ManifestParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理 {@link Application} 的生命周期，
 * 并分发给各 {@link ConfigModule} 注入的 {@link AppLifecycles} 和 {@link Application.ActivityLifecycleCallbacks}
 */
public class AppDelegate implements AppLifecycles {

    private Application application;
    /**
     * Needed only from construction until onCreate has called init on each module; after that it
     * is set to null.
     */
    private List<ConfigModule> configModules;
    private List<AppLifecycles> appLifecycles = new ArrayList<>();
    //Activities生命周期
    private Application.ActivityLifecycleCallbacks activityLifecycle;
    //自定义Activity生命周期
    private List<Application.ActivityLifecycleCallbacks> activityLifecycleCallbacks = new ArrayList<>();

    /**
     * Injection happens here, so both lists are filled before attachBaseContext forwards to them.
     */
    public AppDelegate(Context context) {
        //解析AndroidManifest文件中的ConfigModule
        this.configModules = new ManifestParser(context).parse();
        for (ConfigModule module : configModules) {
            module.injectAppLifecycle(context, appLifecycles);
            module.injectActivityLifecycle(context, activityLifecycleCallbacks);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(Application application) {
        this.application = application;
        //初始化AndroidManifest中声明的ConfigModule
        for (ConfigModule module : configModules) {
            module.init(application);
        }
        configModules = null;
        //通过Application的生命周期管理所有的Activity
        activityLifecycle = new ActivityLifecycle(AppManager.getInstance(application));
        application.registerActivityLifecycleCallbacks(activityLifecycle);
        //注册自定义Activity生命周期
        for (Application.ActivityLifecycleCallbacks lifecycle : activityLifecycleCallbacks) {
            this.application.registerActivityLifecycleCallbacks(lifecycle);
        }
        // AppLifecycles receive onCreate only after every module is initialised and every activity
        // callback is registered.
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onCreate(this.application);
        }
    }

    @Override
    public void onTerminate(Application application) {
        // activityLifecycle is non-null only after onCreate, so AppManager is released and
        // unregistered only if onCreate ran.
        if (activityLifecycle != null) {
            AppManager.getInstance(application).release();
            // Uses the field stored in onCreate rather than the parameter.
            this.application.unregisterActivityLifecycleCallbacks(activityLifecycle);
        }
        if (activityLifecycleCallbacks != null && !activityLifecycleCallbacks.isEmpty()) {
            for (Application.ActivityLifecycleCallbacks lifecycle : activityLifecycleCallbacks) {
                this.application.unregisterActivityLifecycleCallbacks(lifecycle);
            }
        }
        if (appLifecycles != null && !appLifecycles.isEmpty()) {
            for (AppLifecycles lifecycle : appLifecycles) {
                lifecycle.onTerminate(this.application);
            }
        }
        // Once every field is null, the null checks above make a repeated onTerminate do nothing.
        activityLifecycle = null;
        activityLifecycleCallbacks = null;
        appLifecycles = null;
        application = null;
    }
}
