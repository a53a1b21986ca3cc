package com.ximalaya.ting.android.car.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;

/**
 * Base of every page: a fragment of the Fragmentation-style stack and the MvpView of its
 * presenter.
 * <p>
 * Life cycle: onCreate hands the arguments to {@link #handleArgs(Bundle)}, creates the presenter,
 * restores its state from a copy of the arguments (its onDestroy clears that bundle), registers
 * it and this fragment on EventBus (only classes with @Subscribe methods are registered) and calls
 * its onCreate. The layout is inflated into a
 * frame so that {@link #initWhenRotate()} pages get the layout of the new orientation; the
 * presenter is attached before {@link #initUi(Bundle)} and detached with the view. The first time
 * a view becomes visible the presenter's lazyLoad runs its first-load hook (once per view);
 * visibility changes reach the presenter as onResume / onPause.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements ISupportFragment, MvpView {

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    protected FragmentActivity _mActivity;

    private P mPresenter;

    /** The placeholder (loading, no content, net error) now covering the content, if any. */
    private View mPlaceView;

    protected abstract void initUi(Bundle savedInstanceState);

    protected abstract P createPresenter();

    public abstract int getContainerLayoutId();

    protected abstract View getLoadingView();

    protected abstract View getNetworkErrorView();

    protected abstract View getNoContentView();

    /** Whether a rotation inflates the layout again (for layouts chosen by orientation). */
    public boolean initWhenRotate() {
        return false;
    }

    public void handleArgs(Bundle bundle) {
    }

    public void reloadData() {
    }

    /** Where placeholders are shown: the page's root by default. */
    public ViewGroup getPlaceViewContainer() {
        return (ViewGroup) getView();
    }

    public Drawable getPlaceViewBackgroundDrawable() {
        return null;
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
        return isAdded() && !isRemoving() && getView() != null && getActivity() != null && !getActivity().isFinishing();
    }

    public <T extends View> T findViewById(int id) {
        View view = getView();
        return view == null ? null : (T) view.findViewById(id);
    }

    public String getArgsString(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.getString(key);
    }

    public int getArgsInt(String key) {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(key);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.restoreState(getArguments() == null ? null : new Bundle(getArguments()));
            mPresenter.registerEventBus();
            mPresenter.onCreate();
        }
        EventBusHelper.registerIfNeeded(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        inflater.inflate(getContainerLayoutId(), root, true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup root = (ViewGroup) getView();
        if (initWhenRotate() && root != null) {
            root.removeAllViews();
            mPlaceView = null;
            LayoutInflater.from(root.getContext()).inflate(getContainerLayoutId(), root, true);
        }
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

    public void start(ISupportFragment toFragment, int launchMode) {
        mDelegate.start(toFragment, launchMode);
    }

    public void pop() {
        mDelegate.pop();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    public ISupportFragment getTopFragment() {
        return mDelegate.getTopFragment();
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return mDelegate.findFragment(fragmentClass);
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

    /** Takes the placeholder away and shows the content again. */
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
        if (placeView == mPlaceView && placeView.getParent() == container) {
            return;
        }
        showNormalContent();
        if (placeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) placeView.getParent()).removeView(placeView);
        }
        Drawable background = getPlaceViewBackgroundDrawable();
        if (background != null) {
            placeView.setBackground(background);
        }
        placeView.setClickable(true);
        container.addView(placeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlaceView = placeView;
    }

    /** Posted by a page whose net-error retry succeeded, for other pages to reload too. */
    public static class ReloadEvent {
    }
}
