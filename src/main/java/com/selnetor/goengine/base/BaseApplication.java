/*
 * Application base that hands its attachBaseContext, onCreate and onTerminate to an AppDelegate,
 * each after the framework's own super call.
 */
package com.selnetor.goengine.base;

import android.app.Application;
import android.content.Context;

import com.selnetor.goengine.base.delegate.AppDelegate;
import com.selnetor.goengine.base.delegate.AppLifecycles;

/*
 * Application基类，所有项目中自建的application需要继承
 */
public class BaseApplication extends Application {
    private AppLifecycles delegate;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The delegate is created in attachBaseContext, the earliest callback, so the null checks
        // in onCreate and onTerminate normally find it set.
        if (delegate == null) {
            delegate = new AppDelegate(base);
        }
        delegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (delegate != null)
            delegate.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (delegate != null)
            delegate.onTerminate(this);
    }
}
