package com.selnetor.interview.app

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.selnetor.goengine.base.delegate.AppLifecycles
import com.selnetor.goengine.http.GoHttp
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.EaseUI
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.app.config.CrashReportingTree
import com.selnetor.interview.http.DecodeConverterFactory
import com.selnetor.interview.entity.event.LoginOnOther
import com.selnetor.interview.http.TokenInterceptor
import org.greenrobot.eventbus.EventBus
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import timber.log.Timber

/**
 * 应用启动时的初始化：网络（GoHttp）、日志、聊天
 */
class AppLifecyclesImpl : AppLifecycles {

    override fun attachBaseContext(base: Context) {
    }

    override fun onCreate(application: Application) {
        // Timber: every log line in debuggable builds, none otherwise.
        if (Timber.treeCount() == 0) {
            val debuggable = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            Timber.plant(if (debuggable) Timber.DebugTree() else CrashReportingTree())
        }

        // GoHttp: the system property interview.baseUrl overrides Variable's base URL. GoHttp's
        // builders live as long as the process, so the token interceptor is added only once.
        val interceptors = GoHttp.getOkHttpClientBuilder().interceptors()
        if (interceptors.none { it is TokenInterceptor }) interceptors.add(TokenInterceptor())
        GoHttp.getRetrofitBuilder()
                .baseUrl(System.getProperty("interview.baseUrl") ?: Variable.baseUrl)
                .addConverterFactory(DecodeConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        GoHttp.getGlobalConfig().setGlobalParams(GlobalVariables.getInstance().deviceParams)

        // Chat: EaseUI (and with it EMClient), new messages to MessageListener, and a sign-in on
        // another device to LoginOnOther, which every AppBaseActivity answers.
        EaseUI.getInstance().init(application, EMOptions())
        EMClient.getInstance().chatManager().addMessageListener(MessageListener())
        EMClient.getInstance().addConnectionListener(object : EMConnectionListener {
            override fun onConnected() {
            }

            override fun onDisconnected(errorCode: Int) {
                if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) EventBus.getDefault().post(LoginOnOther())
            }
        })
    }

    override fun onTerminate(application: Application) {
    }
}
