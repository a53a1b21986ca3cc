/*
 * Stand-in for Fragmentation's SupportActivityDelegate (me.yokeyword.fragmentation; no registry
 * serves that library). Own code written from the app's callers.
 */
package me.yokeyword.fragmentation;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Stack operations of an activity on its own FragmentManager.
 */
public class SupportActivityDelegate {
    private final FragmentActivity activity;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new IllegalArgumentException("ISupportActivity must be a FragmentActivity");
        }
        this.activity = (FragmentActivity) support;
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    /** Adds the stack's first fragment into the container view {@code containerId}. */
    public void loadRootFragment(int containerId, ISupportFragment root) {
        TransactionDelegate.loadRootFragment(fm(), containerId, root);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> cls) {
        return TransactionDelegate.findFragment(fm(), cls);
    }

    public ISupportFragment getTopFragment() {
        return TransactionDelegate.getTopFragment(fm());
    }

    public void pop() {
        TransactionDelegate.pop(fm());
    }

    /** Back: pops the top fragment while another lies under it, else closes the activity. */
    public void onBackPressed() {
        if (fm().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }
}
