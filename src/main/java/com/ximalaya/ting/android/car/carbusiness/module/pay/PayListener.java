package com.ximalaya.ting.android.car.carbusiness.module.pay;

/**
 * Told when an album or VIP membership has been paid for.
 */
public interface PayListener {

    void onPayAlbum(long albumId);

    void onPayVip();
}
