/*
 * Activity lifecycle callbacks that GlobalConfiguration registers. Every method body here is
 * empty, so registering it has no effect until code is added.
 */
package com.selnetor.interview.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 项目的Activity中需要的生命周期,可在此实现
 *
 */
class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }


    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
    }
}
