package com.selnetor.goengine.permission;

/**
 * 权限请求结果的回调
 *
 * @param <T> 回调的数据，这里是权限列表
 */
public interface Action<T> {
    void onAction(T data);
}
