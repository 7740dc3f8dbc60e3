/*
 * Supplies the transformer that subscribes upstream on RxJava's io scheduler and delivers results
 * on the Android main thread; transformer(), transform() and applySchedulers() all just return
 * create().
 */
package com.selnetor.goengine.http.core;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求线程切换：在 io 线程发请求，在主线程回调
 */
public class ApiTransformer {

    public static <T> ObservableTransformer<T, T> create() {
        // Use it with compose(): subscribeOn puts the network call on io, and observeOn moves
        // onNext and onError to the main thread for UI work.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return create();
    }

    public static <T> ObservableTransformer<T, T> transform() {
        return create();
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return create();
    }
}
