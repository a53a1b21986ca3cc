/*
 * Binds VIP product cards showing name, price, struck-through original price, activity header and
 * guide text, and highlights the card at the selected layout position. Two selections are kept
 * apart. setSelectedPosition drives the highlight and getSelectedProductItemId. setSelectedItemId
 * records a product item id whose index in the data is looked up and exposed through
 * getSelectedIndex, and setNewData reruns that lookup so the index follows the new list.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class PayVipCardSubAdapter extends XmCarBaseAdapter<IOTProduct, BaseViewHolder> {

    /**
     * Layout position of the highlighted card, with -1 meaning none; setNewData leaves it
     * unchanged.
     */
    private int selectedPosition = -1;
    private long selectedItemId = 0;
    /**
     * Becomes true on any setSelectedItemId call even if no product matches, so it tells whether
     * an id was given, not whether one was found.
     */
    private boolean hasSelectedItemId;
    private int selectedIndex = -1;

    public PayVipCardSubAdapter(List<IOTProduct> data) {
        super(R.layout.item_sub_card_vip_product, data);
    }

    /**
     * Compares each product's item id string with the decimal form of selectedItemId, so for 1024
     * a product whose id is "1024" matches. The last match wins, and an empty list or no match
     * leaves -1.
     */
    private void updateSelectedIndex() {
        selectedIndex = -1;
        List<IOTProduct> data = getData();
        if (ObjectUtils.isEmpty(data)) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            IOTProduct product = data.get(i);
            if (TextUtils.equals(product.getProductItemId(), String.valueOf(selectedItemId))) {
                selectedIndex = i;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTProduct item) {
        // The introductory price takes precedence; the discounted price is used only when it is
        // empty.
        String disCountPrice = TextUtils.isEmpty(item.getIntroductoryPrice()) ? item.getProductDiscountedPrice() : item.getIntroductoryPrice();
        String priceStr = item.getShowPrice();
        String productName = item.getProductName();
        String header = item.getActivityDesc();

        // The original-price view stays visible even with no price, just with empty text, whereas
        // an empty header is hidden.
        if (TextUtils.isEmpty(priceStr)) {
            helper.setText(R.id.tv_price_delete, "").setVisible(R.id.tv_price_delete, true);
        } else {
            SpannableString sp = new SpannableString(priceStr);
            sp.setSpan(new StrikethroughSpan(), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_price_delete, sp).setVisible(R.id.tv_price_delete, true);
        }
        if (TextUtils.isEmpty(header)) {
            helper.setText(R.id.tv_header, "").setVisible(R.id.tv_header, false);
        } else {
            helper.setText(R.id.tv_header, header).setVisible(R.id.tv_header, true);
        }
        // Selection is by layout position, so only that row gets the dark text colours and the
        // selected state of the card selector background.
        boolean selected = helper.getLayoutPosition() == selectedPosition;
        helper.setText(R.id.tv_name, productName)
                .setTextColor(R.id.tv_name, selected ? ResourceUtils.getColor(R.color.color_1e2124) : ResourceUtils.getColor(R.color.color_d2a489))
                .setText(R.id.tv_price, "¥" + disCountPrice)
                .setTextColor(R.id.tv_price, selected ? ResourceUtils.getColor(R.color.color_1e2124) : ResourceUtils.getColor(R.color.color_d2a489))
                .setTextColor(R.id.tv_price_delete, selected ? ResourceUtils.getColor(R.color.color_60_1E2124) : ResourceUtils.getColor(R.color.color_60_d2a489))
                .setTextColor(R.id.tv_guide, selected ? ResourceUtils.getColor(R.color.color_60_1E2124) : ResourceUtils.getColor(R.color.color_60_d2a489))
                .setText(R.id.tv_guide, item.getGuideDesc())
                .setBackgroundRes(R.id.v_card_container, R.drawable.bg_vip_pay_card_selector)
                .getView(R.id.v_card_container).setSelected(selected);
    }

    public String getSelectedProductItemId() {
        // Returns null with no position selected; otherwise reads the product at that position in
        // the current data.
        if (selectedPosition < 0) {
            return null;
        }
        IOTProduct iotProduct = getData().get(selectedPosition);
        return iotProduct.getProductItemId();
    }

    public long getSelectedItemId() {
        return selectedItemId;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isHasSelectedItemId() {
        return hasSelectedItemId;
    }

    @Override
    public void setNewData(List<IOTProduct> data) {
        super.setNewData(data);
        updateSelectedIndex();
    }

    /**
     * 设置选中的position
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedItemId(long selectedItemId) {
        this.selectedItemId = selectedItemId;
        updateSelectedIndex();
        hasSelectedItemId = true;
        notifyDataSetChanged();
    }
}
