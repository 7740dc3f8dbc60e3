/*
 * An engine ConfigModule that sets up Utils and then GoHttp when init runs. It appends this app's
 * application and activity lifecycle implementations to lists the engine supplies.
 */
package com.selnetor.interview.app.config

import android.app.Application
import android.content.Context
import com.selnetor.goengine.base.delegate.AppLifecycles
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.integration.ConfigModule
import com.selnetor.goengine.utils.Utils
import com.selnetor.interview.app.ActivityLifecycleCallbacksImpl
import com.selnetor.interview.app.AppLifecyclesImpl

class GlobalConfiguration : ConfigModule {
    override fun init(context: Context) {
        // 初始化工具类
        Utils.init(context)
        // 网络访问
        GoHttp.init(context)
    }

    override fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>) {
        // Each call appends a new instance, so calling it twice with the same list registers two.
        lifecycles.add(AppLifecyclesImpl())
    }

    override fun injectActivityLifecycle(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>) {
        lifecycles.add(ActivityLifecycleCallbacksImpl())
    }
}
