/*
 * Deprecated TabLayout that builds one tab per string from setData, each with a custom layout
 * holding a text view. The selected tab is styled with black text, a background drawable and full
 * opacity; unselected tabs get white text, 60% alpha and no background. Callers chain the setters,
 * then call build(), which recreates the tabs, selects the initial position and links an optional
 * ViewPager both ways: a tab choice moves the pager without animation, and a page change selects
 * the matching tab. selectPosition records the styled tab so repeated events are skipped. Tab mode
 * and background follow the orientation and are reapplied on configuration change.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;

import java.util.List;

@Deprecated
public class CarTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    private Context mContext;
    private OnTabSelect mOnTabSelect;
    private List<String> mDatas;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Background drawable for the selected tab's text; the default comes from CarModeModule and
     * setSelectedBgId() can replace it.
     */
    private int mSelectedBgId = CarModeModule.getInstance().getIndicatorBackground();
    /**
     * -1 means no tab styled yet. vpSelectPosition is the last page reported by the pager and is
     * used to ignore repeats.
     */
    private int selectPosition = -1;
    private int vpSelectPosition = -1;
    private int originSelectPosition = 0;//默认选中第0个

    public CarTabLayout(Context context) {
        super(context);
        init(context);
    }

    public CarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // The built-in indicator is removed; selection is shown through the text view's background
        // instead.
        setSelectedTabIndicator(null);
        setTabIndicatorFullWidth(true);
        setTabGravity(GRAVITY_FILL);
    }

    public CarTabLayout bindViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        return this;
    }

    public void build() {
        removeAllTabs();
        // Landscape uses fixed, centered tabs; portrait uses scrollable tabs.
        boolean isLandscape = ScreenUtils.isLandscape();
        if (isLandscape) {
            setTabMode(MODE_FIXED);
            setTabGravity(GRAVITY_CENTER);
        } else {
            setTabMode(MODE_SCROLLABLE);
        }
        if (null != mDatas && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                TabLayout.Tab tab = newTab();
                // Tag records the tab's index in mDatas.
                tab.setTag(i);//设置下标
                if (isLandscape) {
                    tab.setCustomView(R.layout.tab_view_h);//加载自定义的xml
                } else {
                    tab.setCustomView(R.layout.tab_view_h);//加载自定义的xml
                }
                if (tab.getCustomView() != null) {
                    ((TextView) (tab.getCustomView().findViewById(R.id.text))).setText(mDatas.get(i));
                    ((TextView) (tab.getCustomView().findViewById(R.id.text))).setText(mDatas.get(i));
                }
                addTab(tab);
            }
            // Styles the initial tab before this view is registered as its own listener.
            // selectPosition is then reset to -1, so the delayed select() below restyles it and
            // also makes TabLayout's own selection match.
            onTabSelected(getTabAt(originSelectPosition));
        }
        postDelayed(() -> {
            Tab tab = getTabAt(originSelectPosition);
            if (tab != null) {
                tab.select();
            }
        }, 200);
        selectPosition = -1;
        vpSelectPosition = -1;
        if (null != mViewPager) {
            // Drops the listener from an earlier build() so repeated builds don't stack pager
            // listeners.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == vpSelectPosition) {
                        return;
                    }
                    vpSelectPosition = position;
                    // The previously styled tab is unstyled by hand before the new tab is
                    // selected.
                    onTabUnselected(getTabAt(selectPosition));
                    Tab tab = getTabAt(position);
                    if (tab != null) {
                        tab.select();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }

        // The background drawable is used only in landscape; portrait gets none.
        setBackgroundResource(ScreenUtils.isLandscape()?backgroundRes:0);
        addOnTabSelectedListener(this);
    }

    public interface OnTabSelect {
        void onIndexSelect(int position);
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (ScreenUtils.isLandscape()) {
            setTabMode(MODE_FIXED);
            setTabGravity(GRAVITY_CENTER);
        } else {
            setTabMode(MODE_SCROLLABLE);
        }
        // Reselects the remembered tab after the layout change, but only for positions above 0.
        if (selectPosition > 0) {
            postDelayed(() -> {
                Tab tab = getTabAt(selectPosition);
                if (tab != null) {
                    tab.select();
                }
            }, 200);
        }
        setBackgroundResource(ScreenUtils.isLandscape()?backgroundRes:0);
    }

    @Override
    public void onTabSelected(Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            // Skips restyling and callbacks when this tab is already the styled one.
            if (tab.getPosition() == selectPosition) {
                return;
            }
            TextView tv = tab.getCustomView().findViewById(R.id.text);
            tv.setTextColor(ResourceUtils.getColor(R.color.black));
            tv.setBackgroundResource(mSelectedBgId);
            tv.setAlpha(1.0f);
            if (mViewPager != null) {
                // false switches pages without a smooth scroll.
                mViewPager.setCurrentItem(tab.getPosition(), false);
            }
            selectPosition = tab.getPosition();
            if (mOnTabSelect != null) {
                mOnTabSelect.onIndexSelect(selectPosition);
            }
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tv = tab.getCustomView().findViewById(R.id.text);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setAlpha(0.6f);
            tv.setBackgroundResource(0);
        }
    }

    /**
     * Takes effect only on the next build().
     */
    public CarTabLayout setData(List<String> datas) {
        this.mDatas = datas;
        return this;
    }

    @Override
    public void onTabReselected(Tab tab) {
        // Restyles only when the tracked position differs, e.g. right after build() reset it to
        // -1.
        if (tab.getPosition() != selectPosition) {
            onTabSelected(tab);
        }
    }

    public CarTabLayout setOnIndexSelectCallBack(OnTabSelect onTabSelect) {
        this.mOnTabSelect = onTabSelect;
        return this;
    }

    public CarTabLayout setSelectedBgId(int mSelectedBgId) {
        this.mSelectedBgId = mSelectedBgId;
        return this;
    }

    /**
     * Read by build(); the default is 0.
     */
    public CarTabLayout setOriginSelectPosition(int originSelectPosition) {
        this.originSelectPosition = originSelectPosition;
        return this;
    }

    /**
     * default : backgroundIndicator
     */
    private int backgroundRes = R.drawable.round_indicator_bg;
    /**
     * Applied in build() and on configuration change, and only used in landscape.
     */
    public CarTabLayout setBackground(int backgroundRes){
        this.backgroundRes = backgroundRes;
        return this;
    }
}
