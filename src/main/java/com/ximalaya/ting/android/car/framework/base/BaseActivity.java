package com.ximalaya.ting.android.car.framework.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.car.activity.ActivityStack;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;

/**
 * Base of the app's activities: the host of a fragment stack, kept in {@link ActivityStack}
 * from creation to destruction so that navigation finds the top activity.
 */
public class BaseActivity extends FragmentActivity implements ISupportActivity {

    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** Puts {@code rootFragment} at the bottom of this activity's stack, in {@code containerId}. */
    public void loadRootFragment(int containerId, ISupportFragment rootFragment) {
        mDelegate.loadRootFragment(containerId, rootFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return mDelegate.findFragment(fragmentClass);
    }

    public ISupportFragment getTopFragment() {
        return mDelegate.getTopFragment();
    }

    /** Pops the top page while another lies under it, else closes the activity. */
    @Override
    public void onBackPressed() {
        mDelegate.onBackPressed();
    }
}
