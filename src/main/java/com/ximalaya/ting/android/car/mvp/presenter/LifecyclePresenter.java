/*
 * Adds lifecycle fan-out, saved state and reference cleanup to BasePresenter. Each onCreate,
 * onResume, onPause and onDestroy call is forwarded, in list order, to every entry in
 * lifecycleComponents. attachView and detachView are forwarded the same way, after the presenter's
 * own work. State given to restoreState is read back through getBoolean and getSerializable until
 * onDestroy clears it. onDestroy also clears every Reference passed to addReference, unregisters
 * the presenter from EventBus and empties the component list, so components must be added again
 * before reuse.
 */
package com.ximalaya.ting.android.car.mvp.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.mvp.model.BaseModel;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class LifecyclePresenter<V extends MvpView, M extends BaseModel> extends BasePresenter<V, M> {

    private Bundle savedState;

    /**
     * Subclasses fill this list; each entry receives lifecycle and view calls in insertion order.
     */
    protected List<LifecycleComponent> lifecycleComponents = new ArrayList<>();

    /**
     * A HashSet, so a reference added twice is kept once. onDestroy clears each reference but does
     * not empty the set.
     */
    private Set<Reference> references = new HashSet<>();

    private void clearSavedState() {
        if (hasSavedState()) {
            savedState.clear();
            savedState = null;
        }
    }

    private void clearReferences() {
        for (Reference reference : references) {
            reference.clear();
        }
    }

    @Override
    public void lazyLoad() {
        // Runs initData only while data isn't loaded. isDataLoaded returns false here
        // unless a subclass overrides it.
        if (!isDataLoaded() && isViewAttached() && getView().canUpdateUi()) {
            initData();
        }
    }

    public abstract void initData();

    public boolean isDataLoaded() {
        return false;
    }

    public <T extends Serializable> T getSerializable(String key) {
        if (hasSavedState()) {
            try {
                // An unchecked cast: because of erasure, a stored value of another type fails at
                // the caller's assignment, not here. A missing key or an exception from the Bundle
                // gives null.
                return (T) savedState.getSerializable(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void registerEventBus() {
        EventBusHelper.registerIfNeeded(this);
    }

    public boolean hasSavedState() {
        return savedState != null;
    }

    @Override
    public void onCreate() {
        for (LifecycleComponent lifecycleComponent : lifecycleComponents) {
            lifecycleComponent.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        clearSavedState();
        clearReferences();
        // Registration happened only if the class declares a @Subscribe method, so
        // unregisterIfNeeded checks first.
        EventBusHelper.unregisterIfNeeded(this);
        for (LifecycleComponent lifecycleComponent : lifecycleComponents) {
            lifecycleComponent.onDestroy();
        }
        lifecycleComponents.clear();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Here initData runs only when isDataLoaded returns true, which needs a subclass override,
        // since the base version returns false.
        if (isDataLoaded() && isViewAttached() && getView().canUpdateUi()) {
            initData();
        }
    }

    @Override
    public void onPause() {
        for (LifecycleComponent lifecycleComponent : lifecycleComponents) {
            lifecycleComponent.onPause();
        }
    }

    @Override
    public void onResume() {
        for (LifecycleComponent lifecycleComponent : lifecycleComponents) {
            lifecycleComponent.onResume();
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        for (LifecycleComponent lifecycleComponent : lifecycleComponents) {
            lifecycleComponent.attachView(view);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        for (LifecycleComponent lifecycleComponent : lifecycleComponents) {
            lifecycleComponent.detachView(retainInstance);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        this.savedState = bundle;
    }

    public boolean getBoolean(String key) {
        if (hasSavedState()) {
            return savedState.getBoolean(key);
        }
        return false;
    }

    /**
     * Returns the same reference so it can be created and tracked in one expression, e.g. ref =
     * addReference(new WeakReference<>(obj)).
     */
    public <T extends Reference> T addReference(T reference) {
        references.add(reference);
        return reference;
    }
}
