package com.ximalaya.ting.android.car.framework.base;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

import java.lang.ref.SoftReference;

/**
 * A request callback of a presenter. Once bound with {@link #bind(LifecyclePresenter)}, results
 * are delivered only while the presenter's view is attached; unbound, they are always delivered.
 * It is handed to a request as a {@link ResponseCallback} ({@link #toResponseCallback()}) or as a
 * {@link SoftReference} to one ({@link #toReference()}) that the presenter clears when it is
 * destroyed.
 */
public abstract class DataCallback<T> {

    private LifecyclePresenter presenter;

    public abstract void onSuccess(T data);

    public abstract void onError(ErrorResponse error);

    public DataCallback<T> bind(LifecyclePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    private boolean canDeliver() {
        return presenter == null || presenter.isViewAttached();
    }

    public ResponseCallback<T> toResponseCallback() {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (canDeliver()) {
                    DataCallback.this.onSuccess(t);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (canDeliver()) {
                    DataCallback.this.onError(errorResponse);
                }
            }
        };
    }

    public SoftReference<ResponseCallback<T>> toReference() {
        SoftReference<ResponseCallback<T>> reference = new SoftReference<>(toResponseCallback());
        if (presenter != null) {
            presenter.addReference(reference);
        }
        return reference;
    }
}
