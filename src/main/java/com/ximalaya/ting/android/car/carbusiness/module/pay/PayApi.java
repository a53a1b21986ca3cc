package com.ximalaya.ting.android.car.carbusiness.module.pay;

/**
 * The payment event hub (PayModule): pay pages report payments here and it passes them on to the
 * registered listeners.
 */
public interface PayApi {

    void addListener(PayListener listener);

    void removeListener(PayListener listener);

    void onPayAlbum(long albumId);

    void onPayVip();
}
