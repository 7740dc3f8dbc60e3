/*
 * Base presenter that holds its view and collects request Disposables in one CompositeDisposable,
 * so detachView() can cancel them together.
 */
package com.selnetor.goengine.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * presenter 基类：持有 view，并收集请求的 Disposable，在 detachView 时统一取消
 *
 * @param <V> {@link IView} 的子类
 */
public abstract class BasePresenter<V extends IView> {
    protected V mView;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BasePresenter(V view) {
        attachView(view);
    }

    public void attachView(V view) {
        this.mView = view;
    }

    public V getView() {
        return mView;
    }

    /**
     * 取消所有未完成的请求
     */
    public void detachView() {
        // clear() disposes everything but leaves the composite usable, so new requests can still
        // be added afterwards; mView is kept.
        compositeDisposable.clear();
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Same as addDisposable.
     */
    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }
}
