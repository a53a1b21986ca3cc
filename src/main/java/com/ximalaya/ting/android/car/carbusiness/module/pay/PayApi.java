package com.ximalaya.ting.android.car.carbusiness.module.pay;

/**
 * The purchase notifications as the registry hands them out: listeners, and the two events that
 * reach them.
 */
public interface PayApi {

    void addListener(PayListener listener);

    void removeListener(PayListener listener);

    /** Tells every listener that the album was bought. */
    void onPayAlbum(long albumId);

    /** Tells every listener that VIP was bought. */
    void onPayVip();
}
