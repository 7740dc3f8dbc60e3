/*
 * Adapts an RxJava Observer into two callbacks: each emitted item goes to onSuccess, and any error
 * is folded into an ApiException with a numeric code before it reaches onError(code, msg).
 * Subscription and completion are ignored.
 */
package com.selnetor.goengine.http.callback;

import com.selnetor.goengine.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 请求回调：成功交给 onSuccess，任何错误都转成 {@link ApiException} 交给 onError
 */
public abstract class NetCallback<T> implements Observer<T> {
    /**
     * 网络或其他非接口错误的错误码
     */
    public static final long ERROR_NETWORK = -1;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException keeps its own code. A Retrofit HttpException uses the HTTP status, so a
        // 404 response gives 404. Anything else, such as a timeout, gives ERROR_NETWORK (-1). The
        // last two cases get an empty content.
        if (e instanceof ApiException) {
            onError((ApiException) e);
        } else if (e instanceof HttpException) {
            onError(new ApiException(((HttpException) e).code(), "", e.getMessage()));
        } else {
            onError(new ApiException(ERROR_NETWORK, "", e.getMessage()));
        }
    }

    public void onError(ApiException e) {
        onError(e.getCode(), e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onError(long code, String msg);
}
