/*
 * Renders a list of coupon chips, each labelled with its shown value followed by its unit, and
 * outlines the chip matching the coupon passed to setSelectedCoupon. The selection is only read
 * while binding, so a caller must refresh the list after changing it.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class ChooseAlbumCouponAdapter extends XmCarBaseAdapter<IOTCouponInfo, BaseViewHolder> {

    private IOTCouponInfo selectedCoupon;

    public ChooseAlbumCouponAdapter(List<IOTCouponInfo> data) {
        super(R.layout.item_choose_album_coupon_h, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTCouponInfo item) {
        // A row counts as selected only when both coupon id and promo code compare equal; with no
        // selected coupon every row gets the plain background.
        if (selectedCoupon != null && selectedCoupon.getCouponId() == item.getCouponId() && selectedCoupon.getPromoCode() == item.getPromoCode()) {
            helper.setBackgroundRes(R.id.txt, R.drawable.shape_radius_4px_stroke_2px_ea5c4a_solid_color_white_ten);
        } else {
            helper.setBackgroundRes(R.id.txt, R.drawable.shape_radius_4px_white_ten);
        }
        helper.setText(R.id.txt, item.getShowValueStr() + item.getShowUnit());
    }

    public void setSelectedCoupon(IOTCouponInfo selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }
}
