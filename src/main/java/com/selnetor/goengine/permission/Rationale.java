/*
 * Hook run before asking again for permissions the user refused earlier: the implementation
 * explains them to the user and then calls executor.execute(). If it never does, no request and no
 * result follow.
 */
package com.selnetor.goengine.permission;

import android.content.Context;

import java.util.List;

/**
 * 权限曾被拒绝、再次请求前调用，可以先向用户解释，再由 executor 继续请求
 */
public interface Rationale {
    void showRationale(Context context, List<String> permissions, RequestExecutor executor);

    /**
     * 继续发起权限请求
     */
    interface RequestExecutor {
        void execute();
    }
}
