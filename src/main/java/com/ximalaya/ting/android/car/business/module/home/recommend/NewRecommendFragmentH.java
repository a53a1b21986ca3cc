/*
 * Home recommend screen with a horizontal tab strip bound to a ViewPager2 and a top bar of search,
 * purchased, collection, history, avatar, mode and quit controls. initUi finds the views, binds
 * click and login listeners and may ask for location permission. showTabs, the RecommendView
 * callback, builds one pager page per tab. Clicks pass through AspectJ join points before the
 * navigation in aroundBody runs. The avatar is redrawn on login events and on resume. On becoming
 * visible, the fragment either routes to a saved advertisement page or shows start dialogs.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.permission.PermissionGroups;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.radio.permission.PermissionRequester;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendBasePresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendConstants;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendView;
import com.ximalaya.ting.android.car.business.module.home.recommend.presenter.RecommendPresenterImpl;
import com.ximalaya.ting.android.car.business.module.home.recommend.tab.RecommendTabFactory;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.car.dialog.control.DialogControl;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendTab;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.List;

import aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRecommendFragmentH extends CommonCarFragment<RecommendBasePresenter> implements RecommendView, View.OnClickListener {
    /**
     * Static description of the onClick execution join point. It is built once in the static block
     * and reused for every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        // The factory records this class and file; makeMethodSig describes onClick taking a View
        // named v and returning void.
        Factory factory = new Factory("NewRecommendFragmentH.java", NewRecommendFragmentH.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.home.recommend.NewRecommendFragmentH", "android.view.View", "v", "",
                "void"), 0);
    }

    private CarTabRecyclerView tabRecycler;
    private ViewPager2 viewPager;
    private IconTextView quitButton;
    private ImageView purchasedIcon;
    private ImageView collectionIcon;
    private ImageView historyIcon;
    private CarImageView mineAvatar;
    private ImageView modeIcon;
    private ImageView searchIcon;

    /**
     * Login module taken from the registry when the fragment is constructed. It supplies login
     * state for the avatar and receives loginListener.
     */
    private LoginService loginManager = ModuleRegistry.getModule(LoginService.class);

    /**
     * Registers loginListener and makes this fragment the click handler for all seven top-bar
     * controls. initViews must run first, because each view field is dereferenced here.
     */
    private void bindListeners() {
        loginManager.addListener(loginListener);
        purchasedIcon.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        mineAvatar.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        modeIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    @Override
    public void initUiByCarMode(int carMode) {
        super.initUiByCarMode(carMode);
        if (CarModeModule.getInstance().isKidModeValue(carMode)) {
            if (null != modeIcon) {
                modeIcon.setImageResource(R.drawable.img_home_to_adult);
            }
        } else if (CarModeModule.getInstance().isNormalModeValue(carMode)) {
            if (null != modeIcon) {
                modeIcon.setImageResource(R.drawable.img_home_to_child);
            }
        }
    }

    private void initViews() {

        searchIcon = (ImageView) findViewById(R.id.iv_search);
        purchasedIcon = (ImageView) findViewById(R.id.iv_purchased);
        collectionIcon = (ImageView) findViewById(R.id.iv_collection);
        historyIcon = (ImageView) findViewById(R.id.iv_history);
        quitButton = (IconTextView) findViewById(R.id.tv_quit);
        mineAvatar = (CarImageView) findViewById(R.id.iv_mine);
        modeIcon = (ImageView) findViewById(R.id.iv_mode);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        tabRecycler = (CarTabRecyclerView) findViewById(R.id.tab);
        // The mode button is hidden when any one of the three mode-entry flags is set.
        if (AppConfig.hideModeEntry || AppConfig.hideKidModeEntry || AppConfig.hideCarModeEntry) {
            modeIcon.setVisibility(View.GONE);
        }
        // The blue theme swaps only the four top-bar icons; the avatar, mode and quit controls
        // keep their images.
        if (AppConfig.useBlueTheme) {
            searchIcon.setImageResource(R.drawable.home_img_topbar_search_blue);
            purchasedIcon.setImageResource(R.drawable.home_img_topbar_paid_blue);
            collectionIcon.setImageResource(R.drawable.home_img_topbar_subscribe_blue);
            historyIcon.setImageResource(R.drawable.home_img_topbar_history_blue);
        }
        // The avatar is drawn as soon as the views are found rather than waiting for a login
        // event.
        refreshUserAvatar();
    }

    private void setupViews() {
        initViews();
    }

    /**
     * Redraws the avatar from the current login state. It returns early when the UI cannot be
     * updated or the avatar view is not found yet, so login callbacks may arrive at any point.
     */
    private void refreshUserAvatar() {
        if (!canUpdateUi())
            return;
        if (mineAvatar == null) {
            return;
        }

        boolean isLogin = loginManager.isLogin();
        LoginInfoModel info = loginManager.getLoginInfo();
        // The size_10px dimension is applied as padding on every side in both orientations.
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.size_10px);
        if (ScreenUtils.isLandscape()) {
            mineAvatar.setPadding(padding, padding, padding, padding);
        } else {
            mineAvatar.setPadding(padding, padding, padding, padding);
        }

        // The network avatar needs both a logged-in flag and non-null login info. Otherwise the
        // default local image is used, clipped to a circle in the same way.
        if (isLogin && info != null) {
            mineAvatar.loadNetRes(IotDataUtils.getLogoUrl(info))
                    .skipCheckTag()
                    .circle()
                    .build();
        } else {
            mineAvatar.loadLocalRes(R.drawable.home_ic_user_default)
                    .skipCheckTag()
                    .circle()
                    .build();
        }
    }

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static NewRecommendFragmentH newInstance() {
        Bundle bundle = new Bundle();
        NewRecommendFragmentH recommendFragment = new NewRecommendFragmentH();
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setupViews();
        bindListeners();
        requestLocation();
    }

    /**
     * 申请定位权限
     */
    private void requestLocation() {
        // check permission and request permission for location
        if (XmLocationModule.getInstance().isLocationPermissionDenied()) {
            // A denial recorded earlier stops any new permission request.
            return;
        }
        // Permission is only requested when the cached city or city code is empty or the city has
        // expired.
        if (TextUtils.isEmpty(XmLocationModule.getInstance().getCity())
                || TextUtils.isEmpty(XmLocationModule.getInstance().getCityCode())
                || XmLocationModule.getInstance().isCityExpired()) {
            PermissionRequester localRequester = new PermissionRequester(this);
            localRequester.request(PermissionGroups.getPermissions("android.permission-group.LOCATION"))
                    .subscribe(granted -> {
                        // A denial shows a toast and is recorded, so later calls return at the
                        // first check. A grant starts a fresh location lookup.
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

    @Override
    protected RecommendBasePresenter createPresenter() {
        return new RecommendPresenterImpl();
    }

    @Override
    public void showTabs(List<IOTRecommendTab> data) {
        // Switches to normal content before the pager is filled.
        showNormalContent();
        List<TabItem> tabs = RecommendTabFactory.createTabs(data);
        // The adapter creates a tab's fragment only when the pager asks for that position, passing
        // null arguments. The page count equals the number of tabs.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });
        // The tab strip uses the same list as the adapter, so tab positions and pager positions
        // refer to the same TabItem.
        tabRecycler
                .setData(tabs)
                .setTraceFrom("首页推荐分类")
                .bindViewPager(viewPager)
                .build();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_main_recommend_horizontal;
    }

    @Override
    public String returnLogicPageTitle() {
        // The title combines a main title and a subtitle. onSupportVisible also passes it to the
        // router alongside a saved page path.
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("首页");
        titleBuilder.appendSubtitle("推荐页");
        return titleBuilder.build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change the views are looked up again and listeners rebound;
        // bindListeners also calls addListener with loginListener again.
        super.onConfigurationChanged(newConfig);
        setupViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the login listener added in bindListeners, so login events stop reaching the
        // destroyed fragment.
        loginManager.removeListener(loginListener);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Saved page path, read before the intent check; a non-empty path takes priority over the
        // start dialogs.
        String pagePath = AdvertisementManager.getInstance().getSavePath();
        // When the activity intent carries this operation flag set to true, the visit neither
        // routes nor shows dialogs. A missing intent, missing extras or absent key all fall
        // through to the else branch.
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().containsKey("is_handleing_biyadi_operation")
                && getActivity().getIntent().getExtras().getBoolean("is_handleing_biyadi_operation", true)) {
            // no saved page or start dialogs while this flag is set
        } else {
            if (!TextUtils.isEmpty(pagePath)) {
                UriRouter.route(pagePath, returnLogicPageTitle());
                // The path is cleared after routing so the same page is not opened again on the
                // next visit.
                AdvertisementManager.getInstance().setSavePath(null);
            } else if (PopManager.getInstance().isEmpty()) {
                // Reached only when there is no saved path and PopManager reports empty.
                DialogControl control = new DialogControl();
                control.showStartDialogs();
            }
        }
        Log.i("NewRecommendFragmentH", "NewRecommendFragmentH/onSupportVisible: ");
    }

    /**
     * Each login change, whether login, logout, user switch or info refresh, just redraws the
     * avatar.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel result) {
            refreshUserAvatar();
        }

        @Override
        public void onLogout(LoginInfoModel userModel) {
            refreshUserAvatar();
        }

        @Override
        public void onUserChange(LoginInfoModel oldUserModel, LoginInfoModel currentUserModel) {
            refreshUserAvatar();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel userModel) {
            refreshUserAvatar();
        }
    };

    @Override
    public void onClick(View v) {
        // Builds the runtime join point for this click from the static part, this fragment and the
        // clicked view. PluginAgent receives it first. AspectManager then gets a closure carrying
        // the fragment, the view and the join point.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new NewRecommendFragmentHCall(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of onClick, run by the click aspect through NewRecommendFragmentHCall.
     */
    static final void aroundBody(NewRecommendFragmentH fragment, View v, JoinPoint joinPoint) {
        // Dispatches on the clicked view id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.iv_search:
                FragmentUtils.showSearch();
                break;
            case R.id.iv_purchased:
                FragmentUtils.showNewPaid();
                break;
            case R.id.iv_collection:
                FragmentUtils.showCollect(0);
                break;
            case R.id.iv_history:
                FragmentUtils.showPlayHistory();
                break;
            case R.id.iv_mine:
                FragmentUtils.showMineTab();
                break;
            case R.id.iv_mode:
                CarModeModule.getInstance().toggleCarMode();
                break;
            case R.id.tv_quit:
                // Play mode is set to list order before the screen is left through the activity's
                // back press.
                XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
                fragment.getCActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * EventBus handler run on the main thread. Events that arrive while the fragment is not
     * visible are dropped. Otherwise PopManager is cleared before the start dialogs are shown,
     * whereas onSupportVisible shows them only when PopManager is already empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendConstants recommendEvent) {
        if (!isSupportVisible()) {
            return;
        }
        PopManager.getInstance().clear();
        DialogControl control = new DialogControl();
        control.showStartDialogs();
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i("NewRecommendFragmentH", "NewRecommendFragmentH/onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is redrawn on each resume so it matches the login state at that moment.
        refreshUserAvatar();
        Log.i("NewRecommendFragmentH", "NewRecommendFragmentH/onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("NewRecommendFragmentH", "NewRecommendFragmentH/onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("NewRecommendFragmentH", "NewRecommendFragmentH/onStop: ");
    }

}
