/*
 * Tracks the activities between their onCreate and onDestroy, as reported by ActivityLifecycle,
 * and acts on messages sent through the static post(). The single instance is tied to one
 * Application. After release() drops it, post() does nothing until getInstance() is called again.
 */
package com.selnetor.goengine.integration;

import android.app.Activity;
import android.app.Application;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的 Activity（由 {@link ActivityLifecycle} 登记），并处理发给它的消息
 */
public final class AppManager {
    /**
     * 关闭所有 Activity
     */
    public static final int KILL_ALL = 5002;

    private static volatile AppManager instance;

    private Application application;
    private final List<Activity> activityList = new ArrayList<>();

    private AppManager(Application application) {
        this.application = application;
    }

    /**
     * 每个 Application 一个实例
     */
    public static AppManager getInstance(Application application) {
        // A different Application replaces the instance with a new one holding an empty list.
        if (instance == null || instance.application != application) {
            synchronized (AppManager.class) {
                if (instance == null || instance.application != application) {
                    instance = new AppManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * 发消息给 AppManager，在调用线程上立即处理
     */
    public static void post(Message msg) {
        // Without an instance the message is silently dropped; otherwise it is handled on the
        // caller's thread.
        if (instance != null) {
            instance.onReceive(msg);
        }
    }

    private void onReceive(Message msg) {
        if (msg.what == KILL_ALL) {
            killAll();
        }
    }

    void addActivity(Activity activity) {
        // Skipping duplicates means killAll calls finish() once per activity.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有已登记的 Activity
     */
    public void killAll() {
        // Loops over a copy so that removals reaching activityList during the loop can't break the
        // iteration.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }

    public void release() {
        activityList.clear();
        application = null;
        instance = null;
    }
}
