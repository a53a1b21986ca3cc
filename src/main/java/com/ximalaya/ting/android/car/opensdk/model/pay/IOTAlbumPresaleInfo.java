package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * How an album is sold: price_type 1 per track, 2 the whole album; vip_price 0 means no VIP price.
 */
public class IOTAlbumPresaleInfo extends XimaIotDataResponse {
    public PriceInfo price_info;

    public static class PriceInfo {
        public int price_type;
        public double vip_price;
    }
}
