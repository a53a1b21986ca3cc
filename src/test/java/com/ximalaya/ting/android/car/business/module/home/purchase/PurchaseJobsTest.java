package com.ximalaya.ting.android.car.business.module.home.purchase;

import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.clickIn;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.runFor;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.shown;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.texts;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.waitUntil;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.remote.CustomActivityApi;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The VIP and album purchase jobs from the home screen against the stand-in server: products,
 * prices and coupons, an order QR that stays unpaid until billing settles it, the album unlocked
 * through the app's own polling, and the purchased albums page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PurchaseJobsTest {
    private StandInSession session;
    private FragmentActivity home;

    @Before
    public void startHome() throws Exception {
        session = StandInSession.start();
        home = StandInSession.openHome();
    }

    @After
    public void stop() throws Exception {
        // answers still on their way land before the stand-in goes, not in the next test
        runFor(2000);
        session.stop();
    }

    /** Signs in and takes the new user's 5 yuan coupon from the welcome activity. */
    private void signInWithCoupon(String mobile) throws Exception {
        session.signIn(mobile);
        StandInSession.await(cb -> CustomActivityApi.getActivityContent(8001, (ResponseCallback<String>) (ResponseCallback<?>) cb));
    }

    private static Dialog payDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.getClass() == PayDialog.class && d.isShowing() ? d : null;
    }

    private static View dialogScreen() {
        return payDialog().getWindow().getDecorView();
    }

    private View screen() {
        return home.getWindow().getDecorView();
    }

    /** A track the user may not play is dimmed in the album's list. */
    private boolean locked(String track) {
        View title = withText(screen(), track);
        return title != null && title.getAlpha() < 1;
    }

    /** The order QR on screen, whole; then seven seconds of the app's 3 s polling leave it unpaid. */
    private String unpaidOrder(int qrId) throws Exception {
        assertTrue(waitUntil(() -> shown(dialogScreen(), qrId) != null
                && ((ImageView) shown(dialogScreen(), qrId)).getDrawable() != null, 10_000));
        // the head unit's screen shows the whole QR: nothing of it is cut off
        View qr = shown(dialogScreen(), qrId);
        Rect seen = new Rect();
        assertTrue(qr.getGlobalVisibleRect(seen) && seen.width() == qr.getWidth() && seen.height() == qr.getHeight());
        String orderNo = StandInSession.lastOrderNo();
        assertNotNull(orderNo);
        runFor(7_000);
        assertNotNull("closed while unpaid", payDialog());
        return orderNo;
    }

    /** The album pay page, loaded: it opens on no-password pay. */
    private void awaitAlbumPayPage() throws Exception {
        assertTrue(waitUntil(() -> payDialog() != null
                && texts(dialogScreen()).contains("请使用手机扫码开通免密支付"), 10_000));
    }

    /** Its scan-pay tab shows the order QR. */
    private String scanPayOrder() throws Exception {
        shown(dialogScreen(), R.id.tab_scan_pay).performClick();
        return unpaidOrder(R.id.iv_order_qr);
    }

    @Test
    public void vipOrderQrStaysUnpaidUntilBillingSettlesIt() throws Exception {
        signInWithCoupon("13800000031");
        FragmentUtils.showPurchaseDialog();
        // both products with their prices; the monthly one renews itself, so it offers a sign QR
        assertTrue(waitUntil(() -> texts(dialogScreen()).contains("请使用手机扫码签约，到期自动续费"), 10_000));
        assertTrue(texts(dialogScreen()).toString(), texts(dialogScreen()).containsAll(
                Arrays.asList("连续包月", "¥12", "年卡", "¥168.00", "暂无可用券")));
        // the year card: an order with the coupon applied
        clickIn(dialogScreen(), "年卡");
        runFor(1000);
        assertTrue(waitUntil(() -> texts(dialogScreen()).containsAll(Arrays.asList("劵后价", "5元", "¥163")), 10_000));
        String orderNo = unpaidOrder(R.id.iv_code);
        assertFalse(LoginModule.getInstance().getLoginInfo().isVip());

        assertTrue(session.server.markPaid(orderNo));
        assertTrue(waitUntil(() -> payDialog() == null, 15_000));
        assertTrue(waitUntil(() -> LoginModule.getInstance().getLoginInfo().isVip(), 10_000));
    }

    @Test
    public void albumOrderQrUnlocksTheAlbumOncePaid() throws Exception {
        signInWithCoupon("13800000032");
        FragmentUtils.showAlbum(103);
        assertTrue(waitUntil(() -> texts(screen()).contains("购买专辑 19.90元") && locked("单口相声精选 第4集"), 10_000));
        clickIn(screen(), "购买专辑 19.90元");
        awaitAlbumPayPage();
        assertTrue(texts(dialogScreen()).toString(), texts(dialogScreen()).containsAll(Arrays.asList("单口相声精选", "共25集", "￥19.90")));
        // the new user's coupon, chosen from the list
        shown(dialogScreen(), R.id.v_select_coupon).performClick();
        runFor(300);
        clickIn(dialogScreen(), "5元");
        assertTrue(waitUntil(() -> texts(dialogScreen()).contains("￥14.90"), 10_000));
        String orderNo = scanPayOrder();
        assertTrue(locked("单口相声精选 第4集"));

        assertTrue(session.server.markPaid(orderNo));
        assertTrue(waitUntil(() -> payDialog() == null && !locked("单口相声精选 第4集"), 15_000));
        assertFalse(texts(screen()).contains("购买专辑 19.90元"));
    }

    @Test
    public void albumPricedPerTrackIsBoughtWholeForItsWholePrice() throws Exception {
        session.signIn("13800000034");
        FragmentUtils.showAlbum(105);
        // 60 tracks at 0.50 each
        assertTrue(waitUntil(() -> texts(screen()).contains("购买专辑 30.00元") && locked("明朝那些事儿 第6集"), 10_000));
        clickIn(screen(), "购买专辑 30.00元");
        awaitAlbumPayPage();
        assertTrue(texts(dialogScreen()).toString(), texts(dialogScreen()).containsAll(Arrays.asList("明朝那些事儿", "￥30.00")));
        assertTrue(session.server.markPaid(scanPayOrder()));
        assertTrue(waitUntil(() -> payDialog() == null && !locked("明朝那些事儿 第6集"), 15_000));
    }

    @Test
    public void purchasedAlbumsReloadAfterLoginAndPaymentAndOpenTheAlbum() throws Exception {
        FragmentUtils.showNewPaid();
        assertTrue(waitUntil(() -> texts(screen()).contains("前往登录"), 10_000));
        session.signIn("13800000033");
        assertTrue(waitUntil(() -> texts(screen()).contains("暂无已购内容"), 10_000));

        FragmentUtils.showPaidDialog(103);
        awaitAlbumPayPage();
        String orderNo = scanPayOrder();
        assertTrue(session.server.markPaid(orderNo));
        assertTrue(waitUntil(() -> payDialog() == null && texts(screen()).contains("单口相声精选"), 15_000));

        clickIn(screen(), "单口相声精选");
        assertTrue(waitUntil(() -> withText(screen(), "单口相声精选 第4集") != null, 10_000));
        assertFalse(locked("单口相声精选 第4集"));
    }
}
