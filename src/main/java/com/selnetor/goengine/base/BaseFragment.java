/*
 * Base fragment with lazy loading. onCreateView runs initVariables, creates the presenter and
 * inflates the layout. onViewCreated runs initViews and initData, then tries lazyLoad. lazyLoad
 * calls loadLazyData once, and only when the user-visible hint is true and the view exists.
 * isViewCreated and isDataLoaded are shared between the lifecycle callbacks and setUserVisibleHint
 * to enforce this.
 */
package com.selnetor.goengine.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnetor.goengine.base.delegate.IFragment;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.mvp.BasePresenter;

/**
 * fragment 基类，封装统一的与presenter绑定逻辑
 *
 * @param <P> {@link BasePresenter} 的子类
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IFragment {
    protected View rootView;
    protected P presenter;

    /**
     * Set true in onCreateView even when inflation fails, and cleared in onDestroyView.
     */
    protected boolean isViewCreated; // 界面是否已创建完成
    /**
     * Only lazyLoad sets this, and onDestroyView does not clear it, so a recreated view does not
     * reload unless a subclass resets it.
     */
    protected boolean isDataLoaded; // 数据是否已请求

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVariables();
        presenter = createPresenter();
        try {
            int layoutId = initContentView();
            if (layoutId != 0)
                rootView = inflater.inflate(layoutId, null, false);
        } catch (Exception e) {
            GoLog.logError(e);
        }
        isViewCreated = true;
        return rootView;
    }

    /**
     * onViewCreated 执行再onResume之前
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData(savedInstanceState);
        // A page marked visible before its view existed loads now.
        lazyLoad();
    }

    /**
     * 子类需完成此方法，用来加载懒加载数据
     */
    protected abstract void loadLazyData();

    /**
     * 设置懒加载
     */
    public void lazyLoad() {
        // Example: the view is created while the hint is false, so nothing loads. Then
        // setUserVisibleHint(true) loads and sets the flag. A later setUserVisibleHint(true) is
        // skipped.
        if (getUserVisibleHint() && isViewCreated && !isDataLoaded) {
            loadLazyData();
            // The flag is set only after loadLazyData returns, so if loading throws, a later call
            // retries.
            isDataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible triggers lazyLoad (and so does view creation, in onViewCreated).
        // Visibility changes in both directions are reported, but only once the view exists.
        if (isVisibleToUser) {
            lazyLoad();
        }
        if (isViewCreated) {
            onVisibilityChanged(isVisibleToUser, true);
        }
    }

    /**
     * 此方法不宜过度使用，延长了onResume的时间
     *
     * @param isVisible    是否可见
     * @param fromUserHint 是否来自setUserVisibleHint
     */
    protected void onVisibilityChanged(boolean isVisible, boolean fromUserHint) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This reports visibility with fromUserHint false, and only when the hint is currently
        // true.
        if (getUserVisibleHint()) {
            onVisibilityChanged(true, false);
        }
        GoLog.log("lazy", getClass() + "----onResume===" + "true");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GoLog.log("lazy", getClass() + "----onDestroyView---" + "true");
        // With this false, setUserVisibleHint stops reporting visibility and lazyLoad does nothing
        // until a new view is created.
        isViewCreated = false;
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 创建类相对应的P
     *
     * @return presenter
     */
    protected abstract P createPresenter();

    public P getMPresenter() {
        return presenter;
    }

    public Activity getMActivity() {
        return activity;
    }

    /**
     * Returns the same Activity as getMActivity, which is null before onAttach.
     */
    public Context getMContext() {
        return activity;
    }
}
