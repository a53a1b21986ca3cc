/*
 * Model of one product row holding name, price and selection flag; setSelected returns the item so
 * updates can be chained.
 */
package com.ximalaya.ting.android.car.dialog.preset.item;

public class ProductItem {
    private String name;
    private boolean selected;

    private String price;
    public ProductItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }
}
