/*
 * Binds coupon cards showing a validity range, value and unit, with a VIP or common top background
 * chosen per coupon. Per-row selection comes from each coupon's own selected flag. The shader
 * overlay and the show-more mode are adapter-wide flags, applied to every row on its next bind.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.carbusiness.params.DateUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.ArrayList;

public class PayCouponChooseAdapter extends XmCarBaseAdapter<IOTCouponInfo, BaseViewHolder> {

    /**
     * Setting this does not rebind rows, so the caller must notify the adapter for the overlay to
     * change.
     */
    boolean shaderVisible = false;
    /**
     * While true, rows show a clickable show-more link in place of the coupon title and
     * description; it starts true.
     */
    boolean showMore = true;

    public PayCouponChooseAdapter(ArrayList<IOTCouponInfo> data) {
        super(R.layout.item_pay_coupon_choose, data);
    }

    public void setShaderVisible(boolean shaderVisible) {
        this.shaderVisible = shaderVisible;
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTCouponInfo item) {
        // The validity text joins the formatted start and end times with " - ".
        helper.setText(R.id.tv_coupon_vaild_time, DateUtils.formatDateTime(item.getStartTime()) + " - " + DateUtils.formatDateTime(item.getEndTime()));
        helper.setText(R.id.tv_coupon_price, item.getShowValueStr());
        helper.setText(R.id.tv_coupon_unit, item.getShowUnit());
        helper.setBackgroundRes(R.id.bg_top, item.isVipCoupon() ? R.drawable.car_img_coupon_vip_top_round : R.drawable.car_img_coupon_common_top_round);
        helper.getView(R.id.bg_select).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.bg_shader).setVisibility(shaderVisible ? View.VISIBLE : View.GONE);

        if (showMore){
            helper.setVisible(R.id.tv_show_more, true);
            helper.addOnClickListener(R.id.tv_show_more);
            helper.setVisible(R.id.tv_coupon_title, false);
            helper.setVisible(R.id.tv_coupon_description, false);
        } else {
            helper.setText(R.id.tv_coupon_title, item.getName());
            helper.setText(R.id.tv_coupon_description, item.getShowTitle());
            helper.setVisible(R.id.tv_coupon_title, true);
            helper.setVisible(R.id.tv_coupon_description, true);
            helper.setVisible(R.id.tv_show_more, false);
        }
    }
}
