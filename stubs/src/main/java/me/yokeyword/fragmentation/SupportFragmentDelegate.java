/*
 * Stand-in for Fragmentation's SupportFragmentDelegate (me.yokeyword.fragmentation; no registry
 * serves that library). Own code written from the app's callers, on androidx fragments.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Visibility and stack operations of one fragment. The fragment forwards onAttach, onCreate,
 * onActivityCreated, onResume, onPause, onHiddenChanged, setUserVisibleHint and onDestroyView.
 * It is "support visible" while resumed, not hidden, with a true user visible hint and, for a
 * child, while its parent is support visible.
 */
public class SupportFragmentDelegate {
    private final ISupportFragment support;
    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FragmentActivity activity;
    private Bundle savedInstanceState;
    private boolean resumed;
    private boolean supportVisible;
    private boolean firstVisible = true;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new IllegalArgumentException("ISupportFragment must be a Fragment");
        }
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    /** No enter animations here: the entering ends as soon as the pending work has run. */
    public void onActivityCreated(final Bundle savedInstanceState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded() && fragment.getView() != null) {
                    support.onEnterAnimationEnd(savedInstanceState);
                }
            }
        });
    }

    public void onResume() {
        resumed = true;
        updateVisibility();
    }

    public void onPause() {
        resumed = false;
        updateVisibility();
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisibility();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        updateVisibility();
    }

    /** A new view is lazily initialised again on its first visibility. */
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        firstVisible = true;
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    void updateVisibility() {
        boolean visible = resumed && !fragment.isHidden() && fragment.getUserVisibleHint() && parentVisible();
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (firstVisible) {
                firstVisible = false;
                support.onLazyInitView(savedInstanceState);
            }
            support.onSupportVisible();
            updateChildren();
        } else {
            updateChildren();
            support.onSupportInvisible();
        }
    }

    private boolean parentVisible() {
        Fragment parent = fragment.getParentFragment();
        return !(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible();
    }

    private void updateChildren() {
        if (!fragment.isAdded()) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment) {
                ((ISupportFragment) child).getSupportDelegate().updateVisibility();
            }
        }
    }

    /** Pushes {@code to} on the stack this fragment belongs to. */
    public void start(ISupportFragment to, int launchMode) {
        TransactionDelegate.start(fragment.getParentFragmentManager(), fragment, to, launchMode);
    }

    public void pop() {
        TransactionDelegate.pop(fragment.getParentFragmentManager());
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        TransactionDelegate.popTo(fragment.getParentFragmentManager(), targetFragmentClass.getName(), includeTargetFragment);
    }

    public ISupportFragment getTopFragment() {
        return TransactionDelegate.getTopFragment(fragment.getParentFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> cls) {
        return TransactionDelegate.findFragment(fragment.getParentFragmentManager(), cls);
    }

    public void hideSoftInput() {
        if (activity == null) {
            return;
        }
        View view = fragment.getView() != null ? fragment.getView() : activity.getWindow().getDecorView();
        IBinder token = view.getWindowToken();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
