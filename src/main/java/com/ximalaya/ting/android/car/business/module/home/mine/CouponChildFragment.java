/*
 * Lists one kind of coupon, valid or expired, page by page. handleArgs reads the kind, and initUi
 * builds a list whose load-more callback asks the CouponPresenter for more. The presenter answers
 * through showCoupons, showError and hideLoading. The usable flag is shared with the item click
 * listeners and the empty view; when the user is logged out, the empty view shows a login prompt.
 * Taps on that prompt's button go through onClick into handleClick, which opens the login dialog.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.CouponView;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.MinePresenter;
import com.ximalaya.ting.android.car.business.module.home.mine.presenter.CouponPresenter;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.PayCouponChooseAdapter;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

import aspect.AspectManager;

/**
 * One page of the coupon wallet: valid coupons ("bundle_key_type" true) or expired ones (false),
 * 20 at a time. Logged out, the page offers the login dialog instead.
 */
public class CouponChildFragment extends CommonCarFragment<MinePresenter> implements CouponView, View.OnClickListener {

    /**
     * Static description of onClick's execution, made once and reused to build each click's join
     * point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("CouponChildFragment.java", CouponChildFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.home.mine.CouponChildFragment", "android.view.View", "v", "", "void"), 0);
    }

    private RecyclerView recyclerView;
    PayCouponChooseAdapter adapter;
    /**
     * Package-private because CouponItemClickListener reads it through its fragment reference
     * before opening the purchase dialog.
     */
    boolean usable;

    public static CouponChildFragment newInstance(boolean usable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_type", usable);
        CouponChildFragment fragment = new CouponChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        // Defaults to true, so a bundle without the key shows valid coupons.
        usable = bundle.getBoolean("bundle_key_type", true);
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_coupon_child;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getCActivity()));
        adapter = new PayCouponChooseAdapter(new ArrayList<IOTCouponInfo>());
        // Expired coupons are drawn under the shade.
        adapter.setShaderVisible(!usable);
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list calls loadData(false) on the presenter; the next page comes
        // back through showCoupons.
        adapter.setOnLoadMoreListener(() -> getPresenter().loadData(false), recyclerView);
        // Both listeners keep this fragment so they can reach its usable flag and its activity.
        adapter.setOnItemClickListener(new CouponItemClickListener(this));
        adapter.setOnItemChildClickListener(new CouponItemChildClickListener(this));
    }

    @Override
    protected MinePresenter createPresenter() {
        return new CouponPresenter();
    }

    /**
     * A page with offset 0 replaces the list, later pages are appended; loading stops once the
     * server's total is reached.
     */
    @Override
    public void showCoupons(IOTPage<IOTCouponInfo> couponPage) {
        // At offset 0 a null or empty item list ends in the no-content view and returns before the
        // load-more state is touched.
        if (couponPage.getOffset() == 0) {
            if (couponPage.getItems() == null || couponPage.getItems().isEmpty()) {
                showNoContent();
                return;
            }
            adapter.setNewData(couponPage.getItems());
        } else if (couponPage.getItems() != null) {
            adapter.addData(couponPage.getItems());
        }
        // Example with a total of 45 and pages of 20: after offsets 0 and 20 the adapter holds 40,
        // which is below 45, so load-more stays open. After offset 40 it holds 45 and loading
        // ends. A page with null items also ends loading.
        if (couponPage.getItems() == null || adapter.getData().size() >= couponPage.getTotal()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Logged out (the presenter's only reason to call this) the no-content view asks the user to
     * log in.
     */
    @Override
    public void showError() {
        // The list is emptied first, so no earlier page stays behind the no-content view.
        adapter.setNewData(new ArrayList<IOTCouponInfo>());
        showNoContent();
    }

    @Override
    public void hideLoading() {
        showNormalContent();
    }

    @Override
    protected View getNoContentView() {
        // The text and the button state are set on every call, because login state can change
        // between calls.
        View view = super.getNoContentView();
        TextView title = view.findViewById(R.id.tv_title_no_content);
        View action = view.findViewById(R.id.bt_action_no_content);
        if (!ModuleRegistry.getModule(LoginService.class).isLogin()) {
            title.setText(R.string.coupon_no_login);
            ((TextView) action).setText("前往登录");
            // Visibility and listener are set in both branches, so the button never keeps its
            // state from an earlier call.
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(this);
        } else {
            // When logged in, the message depends on the tab: no valid coupons, or no expired
            // ones.
            title.setText(usable ? R.string.coupon_no_content : R.string.coupon_no_expired);
            action.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new CouponChildFragmentClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(CouponChildFragment fragment, View view, JoinPoint joinPoint) {
        // Only the no-content button is handled. The login dialog goes into this page's child
        // fragment manager.
        if (view.getId() == R.id.bt_action_no_content) {
            FragmentUtils.showLoginDialog(fragment.getChildFragmentManager());
        }
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("个人中心");
        builder.appendSubtitle(usable ? "可用优惠券" : "失效优惠券");
        return builder.build();
    }
}
