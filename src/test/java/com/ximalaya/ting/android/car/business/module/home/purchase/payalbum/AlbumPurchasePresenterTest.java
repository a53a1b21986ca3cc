package com.ximalaya.ting.android.car.business.module.home.purchase.payalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListView;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayApi;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumPurchasePresenterTest {
    private StandInSession session;

    /** The purchased-albums page as the presenter drives it: each call noted in order. */
    static class PaidPage implements AlbumListView {
        final List<String> calls = new ArrayList<>();

        public void showAlbums(List<IOTAlbumFull> list, boolean isLoadMore, boolean hasMore) {
            StringBuilder ids = new StringBuilder();
            for (IOTAlbumFull album : list) {
                ids.append(ids.length() == 0 ? "" : ",").append(album.getId());
            }
            calls.add((isLoadMore ? "first [" : "next [") + ids + "]" + (hasMore ? " end" : ""));
        }

        public void showLoading() {
            calls.add("loading");
        }

        public void showNoContent() {
            calls.add("no content");
        }

        public void showNetError() {
            calls.add("net error");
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

    private String last(PaidPage page) {
        return page.calls.get(page.calls.size() - 1);
    }

    @Test
    public void purchasedAlbumsPagedAndReloadedOnLoginAndPayment() throws Exception {
        PaidPage page = new PaidPage();
        AlbumPurchasePresenter presenter = new AlbumPurchasePresenter();
        presenter.onCreate();
        presenter.attachView(page);

        presenter.showLoadMoreError();
        assertEquals("no content", last(page));
        assertFalse(presenter.clearReferences());

        // the login reloads: nothing bought yet
        session.signIn("13800000021");
        assertTrue(StandInSession.waitUntil(() -> last(page).startsWith("first"), 10_000));
        assertEquals("first [] end", last(page));
        assertTrue(presenter.clearReferences());

        // an album bought and paid: the payment reaches the list, which starts again from page one
        Object order = StandInSession.await(cb -> PaymentApi.placePaidOrder(2, "103", "19.9", null,
                (ResponseCallback<IOTPaidOrderResult>) (ResponseCallback<?>) cb));
        assertTrue(session.server.markPaid(((IOTPaidOrderResult) order).getXimaOrderNo()));
        page.calls.clear();
        ModuleRegistry.getModule(PayApi.class).onPayAlbum(103);
        assertTrue(StandInSession.waitUntil(() -> last(page).startsWith("first"), 10_000));
        assertEquals("loading", page.calls.get(0));
        assertEquals("first [103]", last(page));

        // the next page
        presenter.clearSavedState();
        assertTrue(StandInSession.waitUntil(() -> last(page).startsWith("next"), 10_000));
        assertEquals("next [] end", last(page));

        presenter.detachView(false);
        presenter.onDestroy();
    }
}
