/*
 * Binds coupon receipt rows of two view types. Type 1 shows one coupon's title, value, unit and
 * background, and type 2 is a header stating how many coupons were received.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.business.model.CouponReceiveMultiItem;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;

public class CouponReceiveAdapter extends XmCarBaseMultiItemAdapter<CouponReceiveMultiItem, BaseViewHolder> {

    public CouponReceiveAdapter(List<CouponReceiveMultiItem> data) {
        super(data);
        // These type numbers must match what CouponReceiveMultiItem.getItemType returns, because
        // any other type has no layout registered here.
        addItemType(1, R.layout.item_coupon_receive_normal);
        addItemType(2, R.layout.item_coupon_receive_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponReceiveMultiItem item) {
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.tv_coupon_description, item.getIotCouponInfo().getShowTitle());
                helper.setText(R.id.tv_coupon_price, item.getIotCouponInfo().getShowValueStr());
                helper.setText(R.id.tv_coupon_unit, item.getIotCouponInfo().getShowUnit());
                // VIP coupons get the VIP background and all others get the common one. Both
                // branches set it explicitly, so a reused row never keeps the previous coupon's
                // background.
                helper.setBackgroundRes(R.id.background, item.getIotCouponInfo().isVipCoupon() ?
                        R.drawable.car_img_coupon_vip_round : R.drawable.car_img_coupon_common_round);
                break;
            case 2:
                // %d requires getSize to return an integer type; a size of 3 puts the number 3
                // into the header text.
                helper.setText(R.id.title, String.format("恭喜你获得%d张优惠券", item.getSize()));
                break;
            default:
                break;
        }
    }
}
