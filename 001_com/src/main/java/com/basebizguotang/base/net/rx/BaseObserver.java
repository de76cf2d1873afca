/*
 * Acts as an RxJava Observer, a Flowable subscriber and a Disposable. On subscribe it keeps the
 * single upstream and, if given the page's CompositeDisposable, joins it; results go to
 * handleResult until it is disposed. onError and onComplete leave the composite. An error hides
 * the loading view, may toast the reason, then reaches handleException with a code string.
 */
package com.basebizguotang.base.net.rx;

import com.basebizguotang.base.mvp.BaseView;

import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Ends a request stream, an Observable's or a Flowable's, whose envelope RxSchedulers has already
 * opened: a result goes to handleResult; a server refusal (an ApiException with the server's code
 * and message) or a failed call goes to handleException, after a toast unless the caller turns it
 * off. Joins the page's CompositeDisposable, so the request ends with the page.
 */
public abstract class BaseObserver<T> implements Observer<T>, FlowableSubscriber<T>, Disposable {
    private final BaseView pageView;
    private final CompositeDisposable pageDisposables;
    /**
     * Holds only the first Disposable or Subscription; any later one is cancelled at once.
     */
    private final AtomicReference<Object> upstream = new AtomicReference<>();
    private volatile boolean disposed;

    public BaseObserver(BaseView view) {
        this(view, null);
    }

    public BaseObserver(BaseView view, CompositeDisposable compositeDisposable) {
        pageView = view;
        pageDisposables = compositeDisposable;
    }

    public abstract void handleResult(T result);

    public void handleException(Throwable e, String errorCode, String reason) {
    }

    public boolean isToastBusinessError() {
        return true;
    }

    public boolean isToastCommError() {
        return true;
    }

    @Override
    public void onSubscribe(Disposable d) {
        start(d);
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (start(s)) {
            // A Flowable is asked for every item at once, with no back-pressure limit.
            s.request(Long.MAX_VALUE);
        }
    }

    private boolean start(Object source) {
        // If already disposed, or if a second source arrives, that source is cancelled and not
        // kept.
        if (disposed || !upstream.compareAndSet(null, source)) {
            cancel(source);
            return false;
        }
        if (pageDisposables != null) {
            // When the page clears its composite, this observer is disposed, and so is the
            // upstream.
            pageDisposables.add(this);
        }
        return true;
    }

    @Override
    public void onNext(T t) {
        if (!disposed) {
            handleResult(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (disposed) {
            return;
        }
        if (pageDisposables != null) {
            pageDisposables.delete(this);
        }
        String code;
        String reason;
        boolean toast;
        // A server refusal gives its own code, so 4001 becomes "4001"; any other failure gives
        // "-1". Each kind has its own toast switch.
        if (e instanceof RxSchedulers.ApiException) {
            code = String.valueOf(((RxSchedulers.ApiException) e).getCode());
            reason = e.getMessage();
            toast = isToastBusinessError();
        } else {
            code = "-1";
            reason = e.getMessage();
            toast = isToastCommError();
        }
        if (pageView != null) {
            pageView.hideLoadingView();
            // A null message is never toasted, but handleException still gets it.
            if (toast && reason != null) {
                pageView.toastMessage(reason);
            }
        }
        handleException(e, code, reason);
    }

    @Override
    public void onComplete() {
        if (pageDisposables != null) {
            pageDisposables.delete(this);
        }
    }

    @Override
    public void dispose() {
        disposed = true;
        // Cancels whatever source is held; before subscribe there is none, and a source that
        // arrives later is cancelled in start.
        cancel(upstream.get());
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    private static void cancel(Object source) {
        if (source instanceof Disposable) {
            ((Disposable) source).dispose();
        } else if (source instanceof Subscription) {
            ((Subscription) source).cancel();
        }
    }
}
