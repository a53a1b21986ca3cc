/*
 * Hosts the radio tabs in a ViewPager2 driven by a tab strip, and shows a city location view only
 * while the tab at index 1 is selected. Selecting that tab asks for the location permission group
 * and refreshes location when the city name or code is missing or the cached city has expired. The
 * layout is chosen by orientation when inflated. Later orientation changes apply constraint sets
 * cloned from both layouts to the existing root. City results arrive through a listener registered
 * in onCreate and removed in onDestroy, which is also where any pending permission subscription is
 * disposed.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.permission.PermissionGroups;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.radio.permission.PermissionRequester;
import com.ximalaya.ting.android.car.business.module.home.radio.widget.RadioLocationView;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.ui.util.ViewPagerTuner;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RadioFragmentH extends CommonCarFragment<LifecyclePresenter> {

    private CarTabRecyclerView tabRecycler;
    private ViewPager2 viewPager;
    private RadioLocationView locationView;
    private ConstraintLayout rootLayout;
    /**
     * Starts at 1 so the location tab is selected first. The tab strip callback keeps it current,
     * initUiByCarMode uses it as the initial selection, and onConfigurationChanged uses it to
     * restore the location view's visibility.
     */
    private int selectedIndex = 1;
    /**
     * Subscription to the permission prompt. At most one is kept: the previous one is disposed
     * before a new prompt and again on destroy.
     */
    private Disposable permissionRequest;
    /**
     * Copies of the landscape and portrait layout constraints, filled in initUi and applied to
     * rootLayout when the orientation changes.
     */
    private ConstraintSet land = new ConstraintSet();
    private ConstraintSet port = new ConstraintSet();

    @Override
    protected LifecyclePresenter createPresenter() {
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("首页");
        builder.appendSubtitle("广播");
        return builder.build();
    }

    /**
     * Decides only the initial inflation; later orientation switches are handled by
     * onConfigurationChanged applying a constraint set.
     */
    @Override
    public int getContainerLayoutId() {
        if (ScreenUtils.isLandscape()) {
            return R.layout.fra_radio_h;
        }
        return R.layout.fra_radio_v;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        land.clone(_mActivity, R.layout.fra_radio_h);
        port.clone(_mActivity, R.layout.fra_radio_v);
        // Views must be looked up before setupPageListener, because the listener is registered on
        // viewPager.
        initViews();
        setupPageListener();
    }

    private void setupPageListener() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @SuppressLint("CheckResult")
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // the location view only shows on the tab at index 1
                if (position != 1) {
                    locationView.setVisibility(View.GONE);
                    return;
                }
                locationView.setVisibility(View.VISIBLE);
                // A location lookup already in progress will report through locationListener, so
                // no second prompt is started.
                if (XmLocationModule.getInstance().isLocating()) {
                    return;
                }
                // For example, with no city stored yet, the empty name triggers the permission
                // prompt. With a valid, unexpired city nothing happens.
                if (TextUtils.isEmpty(XmLocationModule.getInstance().getCity())
                        || TextUtils.isEmpty(XmLocationModule.getInstance().getCityCode())
                        || XmLocationModule.getInstance().isCityExpired()) {
                    // Swiping back to index 1 repeatedly would otherwise leave earlier prompt
                    // subscriptions alive alongside the new one.
                    if (permissionRequest != null && !permissionRequest.isDisposed()) {
                        permissionRequest.dispose();
                    }
                    // PermissionRequester is built on this fragment, so it is only used while the
                    // fragment is attached to an activity.
                    if (getActivity() != null && isAdded()) {
                        permissionRequest = new PermissionRequester(RadioFragmentH.this).request(PermissionGroups.getPermissions("android.permission-group.LOCATION")).subscribe(granted -> {
                            // A denial is recorded in the location module. A grant starts a
                            // refresh whose result reaches the UI through
                            // locationListener.onCityFound.
                            if (!granted) {
                                ToastUtil.showToast("获取定位权限失败");
                                XmLocationModule.getInstance().setLocationPermissionDenied();
                            } else {
                                Log.i("RadioFragmentH", "RadioFragmentH/onPageSelected: begin to request location by gaode");
                                XmLocationModule.getInstance().refreshLocation();
                            }
                        });
                    }
                }
            }
        });
    }

    private void initViews() {
        new ArrayList<>();
        viewPager = findViewById(R.id.view_pager);
        locationView = findViewById(R.id.location);
        tabRecycler = findViewById(R.id.tab);
        rootLayout = findViewById(R.id.root);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerTuner.tuneViewPager(viewPager);
        // Pages are created on demand from RadioTabs.ITEMS by position with a null argument, and
        // the item count is that list's size, so each tab position maps to one entry.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return RadioTabs.ITEMS.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return RadioTabs.ITEMS.size();
            }
        });
        // The location view gets a fixed default city name until the location module reports one.
        String city = XmLocationModule.getInstance().getCity();
        if (TextUtils.isEmpty(city)) {
            city = "北京";
        }
        if (locationView != null) {
            locationView.setCityName(city);
            AutoTraceHelper.bindData(locationView, "", "", city);
        }
    }

    public static RadioFragmentH newInstance() {
        Bundle args = new Bundle();
        RadioFragmentH fragment = new RadioFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initUiByCarMode(int carMode) {
        // Returns early when the views have not been looked up yet.
        if (tabRecycler == null) {
            return;
        }
        // Binding the tab strip to viewPager keeps tab taps and page swipes in step.
        // setOriginSelectPosition restores the last selected tab.
        tabRecycler.setData(RadioTabs.ITEMS).bindViewPager(viewPager).setTraceFrom("电台页").setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
            @Override
            public void onIndexSelect(int position) {
                selectedIndex = position;
            }

            @Override
            public void onIndexReselect(int position) {

            }
        }).setOriginSelectPosition(selectedIndex).build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applying a set to the existing root keeps the current views and pages instead of
        // inflating a new layout.
        if (ScreenUtils.isLandscape()) {
            land.applyTo(rootLayout);
        } else {
            port.applyTo(rootLayout);
        }
        // Applying a ConstraintSet also applies the visibility stored in the set, so the location
        // view's visibility is recomputed from selectedIndex afterwards.
        locationView.setVisibility(selectedIndex == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the module only calls back during the
        // fragment's lifetime.
        XmLocationModule.getInstance().addListener(locationListener);
    }

    @Override
    public void onDestroy() {
        if (permissionRequest != null && !permissionRequest.isDisposed()) {
            permissionRequest.dispose();
        }
        XmLocationModule.getInstance().removeListener(locationListener);
        super.onDestroy();
    }

    private XmLocationModule.CityListener locationListener = new XmLocationModule.CityListener() {
        @Override
        public void onCityFound(String cityCode, String cityName) {
            // Skips updates when the UI cannot be touched. An empty name falls back to the same
            // default city that initViews uses.
            if (canUpdateUi()) {
                if (TextUtils.isEmpty(cityName)) {
                    cityName = "北京";
                }
                if (locationView != null) {
                    locationView.setCityName(cityName);
                    AutoTraceHelper.bindData(locationView, "", "", cityName);
                }
            }
        }

        @Override
        public void onCityFailure() {

        }
    };

}
