/*
 * The view side of a presenter-driven purchase screen. createPresenter hands the fragment
 * arguments to a PayAlbumSubFragmentPresenter. initUi finds the views and routes each click to one
 * presenter call. The presenter answers through the PurchaseCouponView callbacks, several of which
 * do something other than their names say: showToast sets the title, and dismissDialog selects
 * balance pay. Pay mode is one of three panes switched by selectPayPane. balanceEnough, set by
 * showCouponStatus, gates the balance pay button. The order QR, sign QR, coupon list and status
 * text change only in presenter callbacks.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.ChooseAlbumCouponAdapter;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchaseCouponView;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchasePresenter;
import com.ximalaya.ting.android.car.business.module.home.purchase.payalbum.PayAlbumSubFragmentPresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle2;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.view.CarImageView;

import java.util.List;

/**
 * 专辑 / 单集购买页: album info, coupons, and three pay modes (order QR, balance, no-password pay).
 * The bundle names the album (bundle_key_album_id) and what is bought: bundle_key_pay_type 1 the
 * whole album, 2 the tracks in bundle_key_track_ids; bundle_key_pay_descrption is the dialog tab's
 * text.
 */
public class PayAlbumSubFragment extends CommonCarFragment<PurchasePresenter>
        implements PurchaseCouponView, View.OnClickListener {
    private CarImageView coverImage;
    private TextView titleText;
    private TextView countText;
    private TextView couponNameText;
    private TextView couponArrow;
    private RecyclerView couponList;
    private TextView priceLabel;
    private TextView priceText;
    private TextView discountText;
    private TextView scanPayTab;
    private TextView balancePayTab;
    private TextView noPasswordPayTab;
    private View scanPayPane;
    private View balancePayPane;
    private View noPasswordPayPane;
    private ImageView orderQrImage;
    private TextView qrRefreshText;
    private TextView balanceAmountText;
    private TextView balancePayButton;
    private TextView orderInfoText;
    private ImageView signQrImage;
    private TextView signHintText;
    private TextView noPasswordPayButton;
    private TextView statusText;
    /**
     * Created on the first warning and reused; later calls only replace its content.
     */
    private NormalDialogStyle2 tipsDialog;
    /**
     * Holds the value from the last showCouponStatus call. It is false until then, so a balance
     * pay tap does nothing before the presenter reports the balance.
     */
    private boolean balanceEnough = false;

    /**
     * Whole-album purchase: pay type 1, with no track ids and no description.
     */
    public static Bundle createAlbumBundle(long albumId) {
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_key_album_id", albumId);
        bundle.putInt("bundle_key_pay_type", 1);
        return bundle;
    }

    /**
     * Track purchase: pay type 2, with the chosen tracks kept together as one string.
     */
    public static Bundle createTrackBundle(long albumId, String description, String trackIds) {
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_key_album_id", albumId);
        bundle.putString("bundle_key_pay_descrption", description);
        bundle.putString("bundle_key_track_ids", trackIds);
        bundle.putInt("bundle_key_pay_type", 2);
        return bundle;
    }

    public static PayAlbumSubFragment newInstance(Bundle bundle) {
        PayAlbumSubFragment fragment = new PayAlbumSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String returnLogicPageTitle() {
        return "专辑购买页面";
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_sub_pay_album;
    }

    @Override
    protected PurchasePresenter createPresenter() {
        PurchasePresenter presenter = new PayAlbumSubFragmentPresenter();
        // The presenter gets the arguments Bundle as it is created; the fragment itself never
        // reads them.
        presenter.initArguments(getArguments());
        return presenter;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("购买专辑");
        coverImage = findViewById(R.id.iv_album_cover);
        titleText = findViewById(R.id.tv_album_title);
        countText = findViewById(R.id.tv_track_count);
        couponNameText = findViewById(R.id.tv_coupon_name);
        couponArrow = findViewById(R.id.tv_coupon_arrow);
        couponList = findViewById(R.id.coupon_list);
        priceLabel = findViewById(R.id.tv_price_label);
        priceText = findViewById(R.id.tv_price);
        discountText = findViewById(R.id.tv_discount);
        scanPayTab = findViewById(R.id.tab_scan_pay);
        balancePayTab = findViewById(R.id.tab_balance_pay);
        noPasswordPayTab = findViewById(R.id.tab_no_password_pay);
        scanPayPane = findViewById(R.id.pane_scan_pay);
        balancePayPane = findViewById(R.id.pane_balance_pay);
        noPasswordPayPane = findViewById(R.id.pane_no_password_pay);
        orderQrImage = findViewById(R.id.iv_order_qr);
        qrRefreshText = findViewById(R.id.tv_qr_refresh);
        balanceAmountText = findViewById(R.id.tv_balance_amount);
        balancePayButton = findViewById(R.id.tv_balance_pay);
        orderInfoText = findViewById(R.id.tv_order_info);
        signQrImage = findViewById(R.id.iv_sign_qr);
        signHintText = findViewById(R.id.tv_sign_hint);
        noPasswordPayButton = findViewById(R.id.tv_no_password_pay);
        statusText = findViewById(R.id.tv_pay_status);

        // Coupons scroll sideways in a single row.
        couponList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        findViewById(R.id.v_select_coupon).setOnClickListener(this);
        findViewById(R.id.tv_buy_tips).setOnClickListener(this);
        scanPayTab.setOnClickListener(this);
        balancePayTab.setOnClickListener(this);
        noPasswordPayTab.setOnClickListener(this);
        qrRefreshText.setOnClickListener(this);
        balancePayButton.setOnClickListener(this);
        noPasswordPayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each view here only forwards to the presenter; the result comes back through the view
        // callbacks.
        int id = v.getId();
        if (id == R.id.v_select_coupon) {
            getPresenter().toggleCoupon();
        } else if (id == R.id.tv_buy_tips) {
            getPresenter().showBuyTips();
        } else if (id == R.id.tab_scan_pay) {
            getPresenter().showNormalPay();
        } else if (id == R.id.tab_balance_pay) {
            getPresenter().showBalancePay();
        } else if (id == R.id.tab_no_password_pay) {
            getPresenter().showPaymentView();
        } else if (id == R.id.tv_qr_refresh) {
            // The refresh prompt appears after hideLoadingDialog reports a failed order, so this
            // tap places the order again.
            getPresenter().retryPlaceOrder();
        } else if (id == R.id.tv_balance_pay) {
            // The balance check stays with the presenter's amounts: too little balance, no order.
            if (balanceEnough) {
                getPresenter().payWithPassword();
            }
        } else if (id == R.id.tv_no_password_pay) {
            getPresenter().payWithoutPassword();
        }
    }

    /**
     * Shows one pay pane and marks its tab; 0 order QR, 1 balance, 2 no-password pay.
     */
    private void selectPayPane(int mode) {
        // The status text is hidden on every switch, so an old error doesn't stay over the new
        // pane.
        statusText.setVisibility(View.GONE);
        scanPayPane.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        balancePayPane.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        noPasswordPayPane.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        // Example: mode 1 shows only the balance pane and paints the balance tab white while the
        // other two get white_sixty. A mode outside 0 to 2 hides every pane and dims every tab.
        scanPayTab.setTextColor(ResourceUtils.getColor(mode == 0 ? R.color.white : R.color.white_sixty));
        balancePayTab.setTextColor(ResourceUtils.getColor(mode == 1 ? R.color.white : R.color.white_sixty));
        noPasswordPayTab.setTextColor(ResourceUtils.getColor(mode == 2 ? R.color.white : R.color.white_sixty));
    }

    @Override
    public void showLoading4() {
        // Maps onto the base class's loading state.
        showLoading();
    }

    /**
     * A new order is on its way: the refresh prompt over the order QR goes.
     */
    @Override
    public void hideLoading() {
        qrRefreshText.setVisibility(View.GONE);
    }

    /**
     * No order could be placed: the order QR is cleared and a refresh prompt offered.
     */
    @Override
    public void hideLoadingDialog() {
        // Clearing the bitmap takes down the previous order's QR once ordering has failed, leaving
        // only the refresh prompt.
        orderQrImage.setImageBitmap(null);
        qrRefreshText.setVisibility(View.VISIBLE);
    }

    /**
     * The status message shown by showNetworkError.
     */
    @Override
    public void showError(String errorMsg) {
        // Only sets the text. It becomes visible when showNetworkError runs, and resetView or any
        // pane switch hides it again.
        statusText.setText(errorMsg);
    }

    @Override
    public void showNetworkError() {
        // All three panes are hidden so the status text stands alone; selecting a pane brings one
        // back.
        scanPayPane.setVisibility(View.GONE);
        balancePayPane.setVisibility(View.GONE);
        noPasswordPayPane.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWarning(String warningMsg) {
        if (tipsDialog == null) {
            tipsDialog = new NormalDialogStyle2(getCActivity());
            tipsDialog.setTitle("【购买须知】");
            tipsDialog.setConfirmText("我知道了", "专辑购买须知弹框-我知道了");
        }
        // A null message becomes empty text, and Gravity.START aligns the notes to the start edge.
        tipsDialog.setContent(warningMsg == null ? "" : warningMsg, Gravity.START);
        tipsDialog.show();
    }

    /**
     * The album cover.
     */
    @Override
    public void showSuccess(String coverUrl) {
        // Corners are rounded by the size_4px dimension.
        coverImage.loadNetRes(coverUrl).radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px)).build();
    }

    /**
     * The album title.
     */
    @Override
    public void showToast(String title) {
        titleText.setText(title);
    }

    /**
     * The album's track count.
     */
    @Override
    public void showCountdown(long trackCount) {
        // For example, 120 tracks read as 共120集.
        countText.setText("共" + trackCount + "集");
    }

    @Override
    public void showProductInfo(String rule, String price, String discount) {
        priceLabel.setText(rule);
        priceText.setText(price);
        discountText.setText(discount);
        // An empty or null discount hides its line instead of leaving a blank gap.
        discountText.setVisibility(TextUtils.isEmpty(discount) ? View.GONE : View.VISIBLE);
    }

    /**
     * The price shown in order-QR mode.
     */
    @Override
    public void showPaySuccess(String rule, String price, String discount) {
        showProductInfo(rule, price, discount);
    }

    @Override
    public void showAlipayQr(Bitmap qrBitmap) {
        qrRefreshText.setVisibility(View.GONE);
        orderQrImage.setImageBitmap(qrBitmap);
    }

    @Override
    public void showCoupons(List<IOTCouponInfo> couponInfoList, IOTCouponInfo selectedCoupon, boolean couponEnabled) {
        // With no coupons at all the no-coupon state is shown, whatever selectedCoupon is.
        if (couponInfoList == null || couponInfoList.isEmpty()) {
            clearCoupon();
            return;
        }
        // Example: a selected coupon with value string 10 and unit 元 reads 10元; with no selection
        // the label asks the user to choose.
        couponNameText.setText(selectedCoupon == null ? "选择优惠券" :
                selectedCoupon.getShowValueStr() + selectedCoupon.getShowUnit());
        // couponEnabled is the open state of the coupon list.
        couponArrow.setRotation(couponEnabled ? 180 : 0);
        // A new adapter is built on each call while the list is open, so the highlighted item
        // follows selectedCoupon.
        if (couponEnabled) {
            ChooseAlbumCouponAdapter adapter = new ChooseAlbumCouponAdapter(couponInfoList);
            adapter.setSelectedCoupon(selectedCoupon);
            // Only the tapped position is passed to the presenter.
            adapter.setOnItemClickListener((adapter1, view, position) -> getPresenter().selectCoupon(position));
            couponList.setAdapter(adapter);
            couponList.setVisibility(View.VISIBLE);
        } else {
            couponList.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearCoupon() {
        // Also collapses the list and resets the arrow, so an earlier open state doesn't remain.
        couponNameText.setText("暂无可用券");
        couponArrow.setRotation(0);
        couponList.setVisibility(View.GONE);
    }

    /**
     * Balance mode: the amount to pay and whether the balance covers it.
     */
    @Override
    public void showCouponStatus(String amount, boolean enough) {
        // Stored for onClick. When the balance is short, the button is also dimmed to white_forty
        // and made non-clickable.
        balanceEnough = enough;
        balanceAmountText.setText("需支付：" + amount);
        balancePayButton.setText(enough ? "立即支付" : "余额不足");
        balancePayButton.setTextColor(ResourceUtils.getColor(enough ? R.color.white : R.color.white_forty));
        balancePayButton.setClickable(enough);
    }

    @Override
    public void showQrCode(Bitmap qrBitmap) {
        // The QR for signing up to no-password pay; refreshPage hides it and onPayCanceled shows
        // it again.
        signQrImage.setImageBitmap(qrBitmap);
    }

    @Override
    public void showOrderInfo(String priceInfo, String price) {
        // Two spaces separate the price description from the amount.
        orderInfoText.setText(priceInfo + "  " + price);
    }

    @Override
    public void showNormalPayView() {
        selectPayPane(0);
    }

    /**
     * Balance mode was chosen.
     */
    @Override
    public void dismissDialog() {
        selectPayPane(1);
    }

    /**
     * No-password pay is signed: the pay button replaces the sign QR.
     */
    @Override
    public void refreshPage() {
        // Switches to the no-password pane before changing its content, so the pane shows the
        // signed state.
        selectPayPane(2);
        signQrImage.setVisibility(View.GONE);
        signHintText.setText("已开通免密支付");
        noPasswordPayButton.setVisibility(View.VISIBLE);
    }

    /**
     * No-password pay is not signed: the sign QR is offered.
     */
    @Override
    public void onPayCanceled() {
        // Same pane as refreshPage, with the QR shown and the pay button hidden again.
        selectPayPane(2);
        signQrImage.setVisibility(View.VISIBLE);
        signHintText.setText("请使用手机扫码开通免密支付");
        noPasswordPayButton.setVisibility(View.GONE);
    }

    @Override
    public void resetView() {
        // Hides only the status text. Panes hidden by showNetworkError stay hidden until a pane is
        // selected again.
        statusText.setVisibility(View.GONE);
    }
}
