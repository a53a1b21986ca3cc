/*
 * A scrollable TabLayout that styles each tab's custom view itself instead of drawing an
 * indicator. The selected tab's text gets black text, the car-mode background and full opacity.
 * Unselected tabs get white text at 0.6 alpha with no background. On a new selection it also moves
 * viewPager, when one is set, and reports the index to listener, when one is set. selectedPosition
 * keeps the same tab from being handled twice.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;

public class MineTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    private ViewPager viewPager;
    private int selectedPosition = -1;
    /**
     * Read once, when the instance is created, from the current car mode; later selections reuse
     * this value.
     */
    private int selectedBackgroundRes = CarModeModule.getInstance().getIndicatorBackground();
    private OnIndexSelectListener listener;
    public MineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public MineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Removing the indicator leaves the text view's background as the only sign of which tab
        // is selected.
        setSelectedTabIndicator(null);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.size_28px)));
        setTabIndicatorFullWidth(false);
        setTabGravity(TabLayout.GRAVITY_FILL);
        setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // A reselect of the recorded position is ignored. Any other position goes through
        // onTabSelected, which brings selectedPosition back in line with the tab.
        if (tab.getPosition() == selectedPosition) return;
        onTabSelected(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs with no custom view are never styled or recorded. The custom view must contain
        // R.id.text, or the calls on title throw NullPointerException.
        if (tab != null && tab.getCustomView() != null && tab.getPosition() != selectedPosition) {
            TextView title = tab.getCustomView().findViewById(R.id.text);
            title.setTextColor(getResources().getColor(R.color.black));
            title.setBackgroundResource(selectedBackgroundRes);
            title.setAlpha(1.0f);
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }
            // Recorded before the listener is told, so the check above drops a second selection of
            // the same tab.
            selectedPosition = tab.getPosition();
            if (listener != null) {
                listener.onIndexSelect(selectedPosition);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView title = tab.getCustomView().findViewById(R.id.text);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setAlpha(0.6f);
        title.setBackgroundResource(0);
    }


    public interface OnIndexSelectListener{
        void onIndexSelect(int index);
    }

}
