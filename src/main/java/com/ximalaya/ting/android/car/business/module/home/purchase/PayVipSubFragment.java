/*
 * Drives a VIP purchase screen where the user picks a product, picks a coupon and pays either by
 * scanning a QR code (mode 0) or from an account balance (mode 1). The presenter from
 * createPresenter reports back through the PurchaseView callbacks such as showProducts,
 * showCountdownAndVip, showQr, showOrderContext, showCouponApplied and setLoading. User choices
 * flow the other way through onClick, selectProduct and switchPayMode. The fields payMode,
 * autoRenew, orderContext and payFinished are shared by both paths, and once setLoading(true) sets
 * payFinished, onClick, tab switches and product picks are all ignored. initViews must run before
 * bindListeners, and both run again after a configuration change.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle1;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle2;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.ChooseAlbumCouponAdapter;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.PayVipCardSubAdapter;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchasePresenter2;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchaseView;
import com.ximalaya.ting.android.car.business.module.home.purchase.payalbum.PayVipSubPresenter;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayApi;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class PayVipSubFragment extends CommonCarFragment<PurchasePresenter2>
    implements PurchaseView, View.OnClickListener {
    private PayVipCardSubAdapter productAdapter;
    private RecyclerView couponList;
    private CarImageView qrCodeImage;
    private IOTOrderContext orderContext;
    private QrCodeDialog qrCodeDialog;
    private WeakReference<Bitmap> qrCodeBitmap;
    private IconTextView couponArrow;
    private TextView loadingText;
    private RecyclerView productList;
    private TextView scanPayTab;
    /**
     * Set only by refreshPayButton from the balance check; the pay click in onClick is dropped
     * while it is false.
     */
    private boolean payEnabled = false;
    private TextView loginText;
    private View couponSelector;
    private TextView priceText;
    private TextView discountText;
    /**
     * Starts true and is flipped by the auto-renew selector; setSignEnabled(false) forces it
     * false. It only reaches the presenter as a sign request while payMode is 0.
     */
    private boolean autoRenew = true;
    private TextView couponNameText;
    private Group signedGroup;
    private TextView pointText;
    private TextView signedContentText;
    private ImageView scanPayIndicator;
    private TextView payButton;
    private ImageView xidianPayIndicator;
    private Group pointGroup;
    private TextView priceLabel;
    private TextView xidianPayTab;
    private Group autoRenewGroup;
    private Group autoRenewSelectGroup;
    /**
     * Becomes true only in setLoading(true) and is never reset here, so the screen stays in its
     * success state from then on.
     */
    private boolean payFinished = false;
    private View autoRenewSelector;
    private IconTextView autoRenewMark;
    private Group successGroup;
    private IconTextView successIcon;
    private TextView payWarningText;
    private NormalDialogStyle2 warningDialog;
    private Group thirdPartyGroup;
    //支付模式 0：扫码支付 1：喜点支付
    private int payMode = 0;
    /**
     * Resolved from ModuleRegistry when the fragment is constructed; it is told about a finished
     * VIP payment in setLoading.
     */
    private PayApi payManager = ModuleRegistry.getModule(PayApi.class);

    @Override
    public String returnLogicPageTitle() {
        return "Vip购买页面";
    }

    public static PayVipSubFragment newInstance() {
        Bundle bundle = new Bundle();
        PayVipSubFragment fragment = new PayVipSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        // The layout is chosen by orientation. initViews calls methods on every view it finds, so
        // both layouts need all of those ids.
        return ScreenUtils.isLandscape() ? R.layout.fra_sub_pay_vip : R.layout.fra_sub_pay_vip_v;
    }

    @Override
    protected PurchasePresenter2 createPresenter() {
        return new PayVipSubPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("购买VIP");
        initViews();
        bindListeners();
        // The loading text stays up until the presenter calls showPayPage.
        showLoadingText();
    }

    /**
     * Maps autoRenew to the subscribed or unsubscribed icon string. It is rerun after every change
     * to autoRenew so the mark always matches the flag.
     */
    private void refreshAutoRenewText() {
        autoRenewMark.setText(autoRenew ? R.string.car_icon_subscribe_service :
            R.string.car_icon_unsubscribe_service);
    }

    private void showWarningDialog() {
        // Built once and then reused, so later calls only show the same dialog again.
        if (warningDialog == null) {
            warningDialog = new NormalDialogStyle2(getCActivity());
            warningDialog.setTitle("【VIP购买须知】");
            String hint = ResourceUtils.getString(R.string.str_pay_vip_warming);
            warningDialog.setContent(hint, Gravity.START);
            warningDialog.setConfirmText("我知道了", "vip购买须知弹框-我知道了");
        }
        warningDialog.show();
    }

    private void switchPayMode(int payMode) {
        // After a successful payment the tabs are frozen and the presenter is not notified again.
        if (payFinished) {
            return;
        }

        this.payMode = payMode;
        if (payMode == 0) {
            successGroup.setVisibility(View.INVISIBLE);
            thirdPartyGroup.setVisibility(View.VISIBLE);
            pointGroup.setVisibility(View.INVISIBLE);
            // Whether the auto-renew option shows in mode 0 follows the boolean returned by the
            // presenter's clearSavedState.
            autoRenewSelectGroup.setVisibility(getPresenter().clearSavedState() ?
                View.VISIBLE :
                View.INVISIBLE);
            // Landscape marks the active tab with a drawable, while portrait uses a coloured
            // background. Each branch clears the other tab's marker so only one tab looks active.
            if (ScreenUtils.isLandscape()) {
                scanPayIndicator.setImageDrawable(ResourceUtils.getDrawable(R.drawable
                    .my_side_bar_light));
                xidianPayIndicator.setImageDrawable(null);
            } else {
                scanPayIndicator.setBackgroundColor(ResourceUtils.getColor(R.color.color_ea5c4a));
                xidianPayIndicator.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            }
            scanPayTab.setTextColor(ResourceUtils.getColor(R.color.white));
            xidianPayTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));

        } else {
            // Mode 1 hides the QR code, the subscribed notice and the auto-renew option, and shows
            // the balance group instead.
            signedGroup.setVisibility(View.GONE);
            thirdPartyGroup.setVisibility(View.INVISIBLE);
            qrCodeImage.setVisibility(View.INVISIBLE);
            pointGroup.setVisibility(View.VISIBLE);
            autoRenewSelectGroup.setVisibility(View.INVISIBLE);
            if (ScreenUtils.isLandscape()) {
                scanPayIndicator.setImageDrawable(null);
                xidianPayIndicator.setImageDrawable(ResourceUtils.getDrawable(R.drawable
                    .my_side_bar_light));
            } else {
                scanPayIndicator.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                xidianPayIndicator.setBackgroundColor(ResourceUtils.getColor(R.color.color_ea5c4a));
            }
            scanPayTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
            xidianPayTab.setTextColor(ResourceUtils.getColor(R.color.white));

        }

        // The first argument is true only for QR mode with auto-renew on. For example, mode 1 with
        // autoRenew true sends (false, true), and mode 0 with autoRenew false sends (false,
        // false).
        getPresenter().onSignToggle(payMode == 0 && autoRenew, payMode == 1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinds every view field and listener to the current layout. productAdapter survives
        // because initViews only creates it when it is null, so the loaded products attach to the
        // new list. bindListeners then reapplies the current payMode to the new views.
        super.onConfigurationChanged(newConfig);
        setPageTitle("购买VIP");
        initViews();
        bindListeners();
        recreateViews();
    }

    private void recreateViews() {
    }

    private void initViews() {
        qrCodeImage = findViewById(R.id.iv_code);
        signedGroup = findViewById(R.id.group_signed);
        signedContentText = findViewById(R.id.tv_signed_content);
        successIcon = findViewById(R.id.ic_success);
        loginText = findViewById(R.id.tv_login);
        TextView priceDiscountText = findViewById(R.id.tv_des);
        productList = findViewById(R.id.rv_list);
        couponList = findViewById(R.id.coupon_list);
        TextView successText = findViewById(R.id.tv_success);
        priceLabel = findViewById(R.id.tv_price_label);
        payWarningText = findViewById(R.id.tv_pay_warming);
        couponSelector = findViewById(R.id.v_select_coupon);
        couponNameText = findViewById(R.id.tv_coupon_name);
        thirdPartyGroup = findViewById(R.id.group_third);
        successGroup = findViewById(R.id.group_success);
        pointGroup = findViewById(R.id.group_point);
        TextView needPayText = findViewById(R.id.tv_need_pay);
        pointText = findViewById(R.id.tv_point);
        payButton = findViewById(R.id.tv_pay);
        priceText = findViewById(R.id.tv_price);
        couponArrow = findViewById(R.id.tv_coupon_arrow);
        autoRenewSelector = findViewById(R.id.v_select_auto_renew);
        autoRenewMark = findViewById(R.id.tv_mark_auto_renew);
        autoRenewSelectGroup = findViewById(R.id.g_select_auto_renew);
        autoRenewGroup = findViewById(R.id.group_auto_renew);
        scanPayIndicator = findViewById(R.id.indicator_scan_pay);
        xidianPayIndicator = findViewById(R.id.indicator_xidian_pay);
        scanPayTab = findViewById(R.id.tab_scan_pay);
        xidianPayTab = findViewById(R.id.tab_xidian_pay);

        discountText = findViewById(R.id.tv_discount);
        loadingText = findViewById(R.id.tv_loading);


        // The new views need the auto-renew mark and the rounded QR corners applied before they
        // are shown.
        refreshAutoRenewText();
        qrCodeImage.radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px));

        autoRenewSelector.setOnClickListener(this);
        loginText.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        payWarningText.setOnClickListener(this);
        couponSelector.setOnClickListener(this);
        payButton.setOnClickListener(this);
        scanPayIndicator.setOnClickListener(this);
        xidianPayIndicator.setOnClickListener(this);
        scanPayTab.setOnClickListener(this);
        xidianPayTab.setOnClickListener(this);
        // The warning mark and the warning text share the same case in onClick.
        findViewById(R.id.tv_mark_pay_warming).setOnClickListener(this);

        productList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,
            false));
        // Kept across rebinds so product data and the current selection are not lost on rotation.
        if (productAdapter == null) {
            productAdapter = new PayVipCardSubAdapter(null);
        }
        productList.setAdapter(productAdapter);
        // The horizontal grid with a span count of 2 lays the coupons out in two rows that scroll
        // sideways.
        couponList.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL,
            false));
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    private void bindListeners() {
        // The selection highlight moves before the null check, so a null item still becomes
        // highlighted but is not sent to selectProduct.
        productAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (payFinished) {
                return;
            }
            productAdapter.setSelectedPosition(position);
            IOTProduct product = productAdapter.getItem(position);
            if (product == null) {
                return;
            }
            selectProduct(product);
        });
        // Applies the stored payMode to freshly bound views, which also sends the current sign
        // state to the presenter.
        switchPayMode(payMode);
    }

    private void selectDefaultProduct() {
        // QR mode keeps the adapter's selected index and falls back to 0 when it is negative;
        // balance mode always starts at the first product. An index past the end stops here
        // without selecting anything, e.g. index 3 with 2 products.
        int position;
        if (payMode == 0) {
            position = productAdapter.getSelectedIndex();
            if (position < 0) {
                position = 0;
            }
        } else {
            position = 0;
        }
        if (position >= productAdapter.getData().size()) {
            return;
        }
        productAdapter.setSelectedPosition(position);
        productList.scrollToPosition(position);
        selectProduct(productAdapter.getData().get(position));
    }

    /**
     * A product whose item id equals the adapter's selected item id (set by showCountdownAndVip,
     * compared as strings) is treated as already subscribed. It gets the subscribed notice instead
     * of a price and is never passed to the presenter. Any other product shows the auto-renew or
     * QR group and is forwarded through onProductSelected.
     */
    private void selectProduct(IOTProduct product) {
        // The discount text is hidden on every pick, and showCouponApplied shows it again only
        // when a coupon applies in QR mode.
        discountText.setVisibility(View.GONE);
        if (TextUtils.equals(product.getProductItemId(),
            String.valueOf(productAdapter.getSelectedItemId()))) {
            // 当前已订阅，不允许购买
            qrCodeImage.setVisibility(View.INVISIBLE);
            priceText.setText("");
            signedGroup.setVisibility(View.VISIBLE);
            String content = "";
            if (payMode == 0) {
                thirdPartyGroup.setVisibility(View.INVISIBLE);
            }
            String days = product.getDurationDays();
            // Only durations of 31, 93 and 365 days get a plan name; any other value leaves the
            // notice text empty.
            switch (days) {
                case "31":
                    content = "会员连续包月计划";
                    break;
                case "93":
                    content = "会员连续包季计划";
                    break;
                case "365":
                    content = "会员连续包年计划";
                    break;
                default:
                    break;
            }
            StatisticsManager.trackEvent(19703, "dialogClick", "goodId",
                String.valueOf(product.getProductItemId()));

            signedContentText.setText(content);

            // Passing signEnabled false resets the coupon label to "no coupon" and the price label
            // to its default text.
            showCouponApplied(null, null, false);

            return;
        }

        if (payMode == 0) {
            // 当前可以自动续费
            String isAutoRenew = product.getIsAutoRenew();
            // An auto-renew product ("y") shows the auto-renew group in place of the plain QR
            // group.
            if (TextUtils.equals(isAutoRenew, "y")) {
                StatisticsManager.trackEvent(19703, "dialogClick", "goodId",
                    String.valueOf(product.getProductItemId()));

                autoRenewGroup.setVisibility(View.VISIBLE);
                thirdPartyGroup.setVisibility(View.INVISIBLE);
            } else {
                autoRenewGroup.setVisibility(View.INVISIBLE);
                thirdPartyGroup.setVisibility(View.VISIBLE);
            }
        } else {
            autoRenewGroup.setVisibility(View.INVISIBLE);
        }
        getPresenter().onProductSelected(product);
    }

    public void showLoadingText() {
        loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // Shows the login prompt, hides every payment group and disables both tabs and both
        // indicators, so the pay mode cannot be changed from this state.
        loginText.setVisibility(View.VISIBLE);
        signedGroup.setVisibility(View.GONE);
        thirdPartyGroup.setVisibility(View.INVISIBLE);
        qrCodeImage.setVisibility(View.INVISIBLE);
        pointGroup.setVisibility(View.INVISIBLE);
        autoRenewSelectGroup.setVisibility(View.INVISIBLE);
        scanPayIndicator.setEnabled(false);
        xidianPayIndicator.setEnabled(false);
        scanPayTab.setEnabled(false);
        xidianPayTab.setEnabled(false);
    }

    @Override
    public void showProducts(List<IOTProduct> products) {
        // A null or empty list keeps whatever products were already shown.
        if (products == null || products.isEmpty()) {
            return;
        }
        productAdapter.setNewData(products);
        // A default product is picked only once the subscribed item id is known.
        // showCountdownAndVip does the same when the products are already loaded, so either
        // arrival order ends in one selection.
        if (productAdapter.isHasSelectedItemId()) {
            selectDefaultProduct();
        }
    }

    @Override
    public void showCouponList(List<IOTCouponInfo> couponInfoList, final IOTCouponInfo selected,
                               final boolean signEnabled) {
        // With no coupons the label turns grey, the arrow resets and the product list comes back.
        if (couponInfoList == null || couponInfoList.isEmpty()) {
            couponNameText.setText("暂无可用券");
            couponArrow.setRotation(0);
            couponNameText.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
            couponList.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            return;
        }

        // RATE coupons show their rate string with its unit and other coupons show their value
        // string with its unit; with nothing selected the label prompts the user to choose.
        String name =
            selected != null ? (selected.getDiscountType().equals("RATE") ?
                (selected.getCouponRateStr() + selected.getShowUnit()) :
                (selected.getCouponValueStr() + selected.getShowUnit())) :
                "选择优惠券";
        couponNameText.setText(name);
        couponNameText.setTextColor(ResourceUtils.getColor(R.color.white));
        // The arrow turns 180° while the coupon list is open, and the coupon list takes the
        // product list's place.
        couponArrow.setRotation(180);
        couponList.setVisibility(View.VISIBLE);
        productList.setVisibility(View.GONE);
        // A fresh adapter is built on each call, so the list always reflects the latest coupons
        // and selection.
        ChooseAlbumCouponAdapter adapter = new ChooseAlbumCouponAdapter(couponInfoList);
        // Picking a coupon sends it to the presenter and collapses the list back to the products.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            IOTCouponInfo coupon = (IOTCouponInfo) adapter1.getItem(position);
            if (coupon == null) {
                return;
            }
            getPresenter().onCouponSelected(coupon);
            couponList.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            couponArrow.setRotation(0);
        });
        adapter.setSelectedCoupon(selected);
        couponList.setAdapter(adapter);
    }

    @Override
    public void showCouponApplied(IOTCouponInfo coupon, String text, boolean signEnabled) {
        if (!signEnabled) {
            couponNameText.setText("暂无可用券");
            couponArrow.setRotation(0);
            couponNameText.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
            priceLabel.setText("购买会员，畅快收听");
        } else {
            String name;
            if (coupon != null) {
                if (coupon.getDiscountType().equals("RATE")) {
                    name = coupon.getCouponRateStr() + coupon.getShowUnit();
                    discountText.setText("(-" + name + ")");
                } else {
                    name = coupon.getCouponValueStr() + coupon.getShowUnit();
                    discountText.setText("(" + name + ")");
                }
            } else {
                name = "选择优惠券";
            }

            couponNameText.setText(name);
            couponNameText.setTextColor(ResourceUtils.getColor(R.color.white));
            if (orderContext != null) {
                orderContext.setPayAmountStr(text);
                refreshPayButton();
            }
            priceLabel.setText("劵后价");
            // The discount note only appears while the QR group is visible.
            if (thirdPartyGroup.getVisibility() == View.VISIBLE) {
                discountText.setVisibility(View.VISIBLE);
            }
        }
        // The price goes to whichever group is visible: text "18" becomes "¥18" in the QR group,
        // or stays "18" in the balance group.
        if (thirdPartyGroup.getVisibility() == View.VISIBLE) {
            priceText.setText("¥" + text);
        } else if (pointGroup.getVisibility() == View.VISIBLE) {
            pointText.setText(text);
        }
    }

    @Override
    public void showTabIndex(int position) {
        StringBuilder content = new StringBuilder();
        signedGroup.setVisibility(View.VISIBLE);
        priceText.setText("");
        qrCodeImage.setVisibility(View.INVISIBLE);
        // position 1：连续包月 2：连续包年 3：连续包季
        content.append("当前套餐：");
        switch (position) {
            case 1:
                content.append("连续包月");
                break;
            case 2:
                content.append("连续包年");
                break;
            case 3:
                content.append("连续包季");
                break;
            default:
                break;
        }
        content.append("\n是否确认解约并更换套餐？").append("\n（更新套餐请另外扫码确认）");
        NormalDialogStyle1 dialog = new NormalDialogStyle1(getCActivity());
        dialog.setTitle("套餐解约");
        dialog.setContent(content.toString());
        dialog.setCancelText("取消操作", "VIP套餐解约弹框-取消操作");
        dialog.setConfirmText("确认解约", "VIP套餐解约弹框-确认解约");
        dialog.setCallback(new NormalDialogStyle1.Callback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                getPresenter().loadData();
            }
        });
        dialog.show();
    }

    @Override
    public void showCountdownAndVip(long productItemId, boolean signEnabled) {
        // Stores the subscribed item id that selectProduct compares against to detect the current
        // plan.
        productAdapter.setSelectedItemId(productItemId);
        // A default product is picked only when signing is enabled and products are already
        // loaded.
        if (signEnabled && ObjectUtils.isNotEmpty(productAdapter.getData())) {
            selectDefaultProduct();
        }
    }

    @Override
    public void showQr(Bitmap bitmap) {
        // A null bitmap is ignored. Otherwise the image is set in either mode but is visible only
        // in QR mode.
        if (bitmap != null) {
            qrCodeImage.setImageBitmap(bitmap);
            qrCodeImage.setVisibility(payMode == 0 ? View.VISIBLE : View.INVISIBLE);
            signedGroup.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            // Held weakly, so a tap on the QR image only enlarges it while the bitmap is still
            // reachable. The dialog is created along with the first bitmap.
            qrCodeBitmap = new WeakReference<>(bitmap);
            if (qrCodeDialog == null) {
                qrCodeDialog = new QrCodeDialog(getContext());
            }
        }
    }

    @Override
    public void showOrderContext(IOTOrderContext orderContext) {
        // A null context is ignored. The stored context is the one showCouponApplied later updates
        // and refreshPayButton reads.
        if (orderContext == null) {
            return;
        }
        pointText.setText(orderContext.getPayAmountStr());
        this.orderContext = orderContext;
        refreshPayButton();
    }

    @Override
    public void showPayPage() {
        // Ends the loading state that initUi started.
        loadingText.setVisibility(View.GONE);
    }

    @Override
    public void showPayLoading() {
        // Gives the pay button its disabled look and insufficient-balance text without changing
        // payEnabled.
        payButton.setText("余额不足");
        payButton.setClickable(false);
        payButton.setTextColor(ResourceUtils.getColor(R.color.white_forty));
        payButton.setBackgroundResource(R.drawable.bg_btn_white_ten_radius_4);
    }

    private void refreshPayButton() {
        // Has no effect until showOrderContext has supplied a context.
        if (orderContext == null) {
            return;
        }
        // Text, colour, background and clickability all follow this one balance check, and onClick
        // checks the same flag.
        payEnabled = IotDataUtils.hasEnoughBalance(orderContext);
        payButton.setTextColor(
            payEnabled ? ResourceUtils.getColor(R.color.white) : ResourceUtils.getColor(R.color.white_forty));
        payButton.setBackgroundResource(payEnabled ? R.drawable.bg_ea5c4a_radius_4 :
            R.drawable.bg_btn_white_ten_radius_4);
        payButton.setText(payEnabled ? "一键购买" : "余额不足");
        payButton.setClickable(payEnabled);
    }

    @Override
    public void setSignEnabled(boolean enabled) {
        // Disabling also turns autoRenew off, so later sign requests send false until the user
        // enables it again.
        if (enabled) {
            autoRenewSelectGroup.setVisibility(View.VISIBLE);
        } else {
            autoRenew = false;
            autoRenewSelectGroup.setVisibility(View.INVISIBLE);
        }
        refreshAutoRenewText();
    }

    @Override
    public void setLoading(boolean loading) {
        // Only true does anything: it shows the success state, closes the QR dialog, freezes the
        // screen through payFinished and tells payManager about the VIP purchase. False is
        // ignored.
        if (loading) {
            autoRenewGroup.setVisibility(View.INVISIBLE);
            thirdPartyGroup.setVisibility(View.INVISIBLE);
            pointGroup.setVisibility(View.INVISIBLE);
            successGroup.setVisibility(View.VISIBLE);
            ToastUtil.showToast("支付成功");
            qrCodeImage.setVisibility(View.INVISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            successIcon.setText(R.string.buy_img_success);
            if (qrCodeDialog != null) {
                qrCodeDialog.close();
            }

            payFinished = true;
            payManager.onPayVip();
            // 3 * 1000L is 3000 ms, so the result reaches PayDialog after the success screen has
            // been up for three seconds.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayDialog.postPayResult(payFinished);
                }
            }, 3 * 1000L);

        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped once the payment has finished.
        if (payFinished) {
            return;
        }
        switch (v.getId()) {
            case R.id.indicator_scan_pay:
            case R.id.tab_scan_pay:
                StatisticsManager.trackEvent(19588, "dialogClick");
                switchPayMode(0);
                break;
            case R.id.indicator_xidian_pay:
            case R.id.tab_xidian_pay:
                StatisticsManager.trackEvent(19589, "dialogClick");
                switchPayMode(1);
                break;
            case R.id.iv_code:
                // The weak reference may already be cleared, so the enlarged dialog opens only
                // while the bitmap is still reachable.
                if (qrCodeBitmap != null && qrCodeBitmap.get() != null) {
                    qrCodeDialog.show(qrCodeBitmap.get());
                }
                break;
            case R.id.tv_login:
                FragmentUtils.showMineTab();
                // Leaving for the mine tab posts the current result, which is false because
                // finished payments return earlier.
                PayDialog.postPayResult(payFinished);
                break;
            case R.id.v_select_auto_renew:
                StatisticsManager.trackEvent(19702, "dialogClick");
                autoRenew = !autoRenew;
                refreshAutoRenewText();
                // The second argument is always false here, unlike in switchPayMode.
                getPresenter().onSignToggle(payMode == 0 && autoRenew, false);
                break;
            case R.id.tv_pay_warming:
            case R.id.tv_mark_pay_warming:
                StatisticsManager.trackEvent(19586, "dialogClick");
                showWarningDialog();
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("payVipPage");
                traceBuilder.setItem("payWarmingIcon");
                traceBuilder.send();
                break;
            case R.id.v_select_coupon:
                StatisticsManager.trackEvent(19584, "dialogClick");
                // The selector closes an open coupon list; otherwise it calls the presenter's
                // clearReferences.
                if (couponList.getVisibility() == View.VISIBLE) {
                    couponList.setVisibility(View.GONE);
                    productList.setVisibility(View.VISIBLE);
                    couponArrow.setRotation(0);
                } else {
                    getPresenter().clearReferences();
                }
                break;
            case R.id.tv_pay:
                // Clicks while the balance is too low are ignored.
                if (!payEnabled) {
                    return;
                }
                // The adapter's selected product item id is what gets sent to the presenter.
                getPresenter().onPayResult(productAdapter.getSelectedProductItemId());
                break;
            default:
                break;
        }
    }
}
