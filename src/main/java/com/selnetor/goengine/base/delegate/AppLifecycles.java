/*
 * Application lifecycle hooks that ConfigModules add and AppDelegate calls after each Application
 * callback.
 */
package com.selnetor.goengine.base.delegate;

import android.app.Application;
import android.content.Context;

/**
 * 此类中的方法全部执行于 {@link Application} 中的生命周期方法之后
 */
public interface AppLifecycles {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
