/*
 * Holds the view and model a presenter works with. attachView stores the view, creates a fresh
 * model through the subclass's createModel, and copies the view's Context. getModel and context
 * stay null until the first attach. detachView clears only the view, so the model and context
 * remain.
 */
package com.ximalaya.ting.android.car.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.ximalaya.ting.android.car.mvp.model.BaseModel;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

/**
 * 所有的Presenter类都应该继承自这个类
 *
 * @param <V> the view type that the presenter emit
 * @param <M> the model type that the presenter return
 */
public abstract class BasePresenter<V extends MvpView, M extends BaseModel> implements Presenter<V, M> {
    private V view;
    private M model;
    protected Context context;

    public void attachView(V view) {
        this.view = view;
        this.model = createModel();
        this.context = this.view.getContext();
    }

    public abstract M createModel();

    public V getView() {
        return view;
    }

    public M getModel() {
        return model;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void detachView(boolean retainInstance) {
        this.view = null;

    }

    public abstract void restoreState(Bundle savedState);

    public abstract void registerEventBus();
}
