/*
 * The fragment drives its presenter through the life cycle. The presenter is created with the
 * arguments in onCreate, attached before initUi, detached in onDestroyView and destroyed in
 * onDestroy. The delegate's visibility callbacks become the presenter's onResume and onPause.
 * Placeholder views (loading, empty, network error) are laid one at a time over the container from
 * getPlaceViewContainer, tracked by mPlaceView and removed by showNormalContent. Subclasses supply
 * the layout, presenter, UI setup and the empty and error views, while the loading view is built
 * here and cached softly.
 */
package com.ximalaya.ting.android.car.framework.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * Dialog counterpart of {@link BaseFragment}: the same presenter life cycle, placeholders and
 * visibility callbacks, on a DialogFragment whose content is {@link #getContainerLayoutId()}.
 */
public abstract class AbsCommonDialogFragment<P extends BasePresenter> extends DialogFragment implements ISupportFragment, MvpView {

    /**
     * Receives each life-cycle call forwarded below; the visibility and lazy-init callbacks of
     * ISupportFragment come from it.
     */
    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    /**
     * Set in onAttach from the delegate; getCActivity falls back to getActivity while it is null.
     */
    protected FragmentActivity _mActivity;

    /** Placeholder views, held softly and built again once reclaimed. */
    protected Reference<View> noContentViewRef;
    protected Reference<View> networkErrorViewRef;
    private Reference<View> loadingViewRef;

    private P mPresenter;

    /**
     * The placeholder currently added to the container, or null while the content shows.
     */
    private View mPlaceView;

    protected abstract void initUi(Bundle savedInstanceState);

    protected abstract P createPresenter();

    public abstract int getContainerLayoutId();

    protected abstract View getNoContentView();

    protected abstract View getNetworkErrorView();

    /**
     * Inflates only when nothing is cached or the soft reference was cleared. Otherwise the same
     * instance is reused, which lets showPlaceView recognise it as already shown.
     */
    protected View getLoadingView() {
        if (loadingViewRef != null && loadingViewRef.get() != null) {
            return loadingViewRef.get();
        }
        View view = View.inflate(getCActivity(), R.layout.view_loading_new, null);
        loadingViewRef = new SoftReference<>(view);
        return view;
    }

    /**
     * The root of getContainerLayoutId must be a ViewGroup, because it is cast here.
     */
    public ViewGroup getPlaceViewContainer() {
        return (ViewGroup) getView();
    }

    /**
     * Null keeps each placeholder's own background.
     */
    public Drawable getPlaceViewBackgroundDrawable() {
        return null;
    }

    /**
     * Called from onCreate only when arguments exist, and before createPresenter, so presenter
     * creation can use what it parsed.
     */
    public void handleArgs(Bundle bundle) {
    }

    public void reloadData() {
    }

    /** {@code style} is one of DialogFragment's STYLE_* values, {@code theme} a style resource. */
    public void setDialogStyle(int style, int theme) {
        setStyle(style, theme);
    }

    /** Shows the dialog even after the host saved its state. */
    public void showAllowStateLoss(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss rather than calling show(), so a call
        // after the host saved its state does not throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /** Closes the dialog even after the host saved its state; nothing happens when not shown. */
    public void dismiss2() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public FragmentActivity getCActivity() {
        return _mActivity != null ? _mActivity : getActivity();
    }

    @Override
    public boolean canUpdateUi() {
        // showPlaceView relies on this check to avoid touching a view that is gone or an activity
        // that is finishing.
        return isAdded() && !isRemoving() && getView() != null && getActivity() != null && !getActivity().isFinishing();
    }

    public <T extends View> T findViewById(int id) {
        View view = getView();
        // Unchecked cast: the caller's type must match the view. The result is null before
        // onCreateView and after the view is destroyed.
        return view == null ? null : (T) view.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, because it is cast here.
        mDelegate.onAttach((Activity) context);
        _mActivity = mDelegate.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
        if (getArguments() != null) {
            handleArgs(getArguments());
        }
        // Made after handleArgs and given a copy of the arguments, so any change the presenter
        // makes to that bundle leaves the fragment's arguments untouched.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.restoreState(getArguments() == null ? null : new Bundle(getArguments()));
            mPresenter.registerEventBus();
            mPresenter.onCreate();
        }
        // The fragment joins the event bus apart from its presenter; onDestroy takes it off again.
        EventBusHelper.registerIfNeeded(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContainerLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            // Attached before initUi so that UI setup can already call the presenter, which may
            // call back into this view.
            mPresenter.attachView(this);
        }
        initUi(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        // The placeholder is dropped and the presenter detached before the view goes, so later
        // presenter callbacks do not reach a dead view.
        mDelegate.onDestroyView();
        mPlaceView = null;
        if (mPresenter != null) {
            mPresenter.detachView(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        EventBusHelper.unregisterIfNeeded(this);
        super.onDestroy();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // The delegate calls this on first visibility, so the presenter's first load waits until
        // the dialog shows.
        if (mPresenter != null) {
            mPresenter.lazyLoad();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.onEnterAnimationEnd(savedInstanceState);
        }
    }

    @Override
    public void onSupportVisible() {
        // Support visibility, not onResume, drives the presenter, so becoming hidden pauses it
        // too.
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onSupportInvisible() {
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public boolean isSupportVisible() {
        return mDelegate.isSupportVisible();
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    public void hideSoftInput() {
        mDelegate.hideSoftInput();
    }

    @Override
    public void showLoading() {
        showPlaceView(getLoadingView());
    }

    @Override
    public void showNoContent() {
        showPlaceView(getNoContentView());
    }

    @Override
    public void showNetError() {
        showPlaceView(getNetworkErrorView());
    }

    @Override
    public void showNormalContent() {
        if (mPlaceView != null && mPlaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPlaceView.getParent()).removeView(mPlaceView);
        }
        mPlaceView = null;
    }

    /** Covers the content with {@code placeView} (full size, on top, taking the touches). */
    public void showPlaceView(View placeView) {
        ViewGroup container = getPlaceViewContainer();
        if (!canUpdateUi() || container == null || placeView == null) {
            return;
        }
        // Asking again for the placeholder already shown does nothing, so repeated showLoading
        // calls cause no flicker.
        if (placeView == mPlaceView && placeView.getParent() == container) {
            return;
        }
        // Any other placeholder is removed first, so at most one covers the content.
        showNormalContent();
        // A cached view may still sit in an old parent; addView throws unless it is detached
        // first.
        if (placeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) placeView.getParent()).removeView(placeView);
        }
        Drawable background = getPlaceViewBackgroundDrawable();
        if (background != null) {
            placeView.setBackground(background);
        }
        // Clickable so that touches stop at the placeholder instead of reaching the content below.
        placeView.setClickable(true);
        // Added last, so it draws above the container's existing children.
        container.addView(placeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlaceView = placeView;
    }
}
