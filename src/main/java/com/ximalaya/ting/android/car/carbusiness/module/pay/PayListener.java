package com.ximalaya.ting.android.car.carbusiness.module.pay;

/**
 * Told of a completed payment: an album bought, or VIP bought.
 */
public interface PayListener {
    void onPayAlbum(long albumId);

    void onPayVip();
}
