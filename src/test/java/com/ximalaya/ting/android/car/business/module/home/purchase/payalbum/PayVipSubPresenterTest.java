package com.ximalaya.ting.android.car.business.module.home.purchase.payalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchaseView;
import com.ximalaya.ting.android.car.carbusiness.remote.CustomActivityApi;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayVipSubPresenterTest {
    private StandInSession session;

    /** The VIP page as the presenter drives it. */
    static class VipPage implements PurchaseView {
        List<IOTProduct> products;
        List<Bitmap> qrs = new ArrayList<>();
        IOTOrderContext orderContext;
        IOTCouponInfo appliedCoupon;
        List<IOTCouponInfo> couponList;
        boolean loggedOutShown;
        boolean paid;

        public void hideProgress() {
            loggedOutShown = true;
        }

        public void showPayLoading() {
        }

        public void showCountdownAndVip(long countdown, boolean vipStatus) {
        }

        public void showPayPage() {
        }

        public void showTabIndex(int defaultProductIndex) {
        }

        public void showProducts(List<IOTProduct> productList) {
            products = new ArrayList<>(productList);
        }

        public void showQr(Bitmap qrBitmap) {
            qrs.add(qrBitmap);
        }

        public void showOrderContext(IOTOrderContext orderContext) {
            this.orderContext = orderContext;
        }

        public void showCouponApplied(IOTCouponInfo selectedCoupon, String dateInTx, boolean couponEnable) {
            appliedCoupon = selectedCoupon;
        }

        public void showCouponList(List<IOTCouponInfo> couponInfoList, IOTCouponInfo selectedCoupon, boolean couponEnabled) {
            couponList = couponInfoList;
        }

        public void setSignEnabled(boolean signEnable) {
        }

        public void setLoading(boolean b) {
            paid |= b;
        }

        public void showLoading() {
        }

        public void showNoContent() {
        }

        public void showNetError() {
        }

        public void showNormalContent() {
        }

        public boolean canUpdateUi() {
            return true;
        }

        public void showProgressDialog(String message) {
        }

        public void hideProgressDialog() {
        }

        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }
    }

    @Before
    public void setUp() throws Exception {
        session = StandInSession.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private static IOTProduct product(List<IOTProduct> products, String itemId) {
        for (IOTProduct product : products) {
            if (itemId.equals(product.getProductItemId())) {
                return product;
            }
        }
        throw new AssertionError(itemId + " not among the products");
    }

    @Test
    public void productsCouponAndAnOrderQrThatStaysUnpaidUntilBillingSettlesIt() throws Exception {
        VipPage page = new VipPage();
        PayVipSubPresenter presenter = new PayVipSubPresenter();
        presenter.onCreate();
        presenter.attachView(page);

        // logged out: the login entry, no products
        presenter.showLoadMoreError();
        assertTrue(page.loggedOutShown);
        assertEquals(null, page.products);

        // the login reloads the page; the new user takes the coupon of the welcome activity
        session.signIn("13800000011");
        assertTrue(StandInSession.waitUntil(() -> page.products != null, 10_000));
        assertEquals(2, page.products.size());
        StandInSession.await(cb -> CustomActivityApi.getActivityContent(8001, (ResponseCallback<String>) (ResponseCallback<?>) cb));

        // the year card: its order context brings the new user's 5 yuan coupon, applied at once
        presenter.onProductSelected(product(page.products, "vip365"));
        assertTrue(StandInSession.waitUntil(() -> !page.qrs.isEmpty(), 10_000));
        assertNotNull(page.qrs.get(0));
        assertEquals("168.00", page.orderContext.getTotalAmountStr());
        assertEquals(Long.valueOf(9001), page.appliedCoupon.getCouponId());
        presenter.clearReferences();
        assertEquals(1, page.couponList.size());

        // the app polls the order every 3 s: unpaid, so no success
        String orderNo = StandInSession.lastOrderNo();
        assertNotNull(orderNo);
        StandInSession.runFor(7_000);
        assertFalse(page.paid);

        // billing settles it: the next poll sees it paid
        assertTrue(session.server.markPaid(orderNo));
        assertTrue(StandInSession.waitUntil(() -> page.paid, 10_000));
        presenter.onDestroy();
    }
}
