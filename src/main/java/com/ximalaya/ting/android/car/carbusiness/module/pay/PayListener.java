package com.ximalaya.ting.android.car.carbusiness.module.pay;

/**
 * Told when an album or VIP purchase completes.
 */
public interface PayListener {

    void onPayAlbum(long albumId);

    void onPayVip();
}
