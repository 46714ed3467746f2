/*
 * Abstract RxJava Observer that holds its Listener only through a weak reference, so a pending
 * subscription does not keep the listener reachable. On subscribe it hands the Disposable to that
 * listener so it can cancel. Errors and completion have no visible effect here; subclasses supply
 * onNext.
 */
package com.garviria.animatedstory.template3d;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有 Listener 的 Observer，订阅时把 Disposable 交给 Listener。
 */
public abstract class WeakObserver<T> implements Observer<T> {
    private static final String TAG = "CustomObserver";
    WeakReference<Listener> listenerRef;

    public WeakObserver(Listener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        listenerRef.get().onSubscribed(d);
    }

    @Override
    public void onError(Throwable e) {
        String message = "onError: " + e.getMessage();
    }

    @Override
    public void onComplete() {
    }

    public interface Listener {
        void onSubscribed(Disposable disposable);

        void onReady();
    }
}
