package com.ximalaya.ting.android.car.carbusiness.module.pay;

/**
 * Payment event hub: pay pages report a completed payment here, and every registered listener
 * hears of it.
 */
public interface PayApi {
    void addListener(PayListener listener);

    void removeListener(PayListener listener);

    void onPayAlbum(long albumId);

    void onPayVip();
}
