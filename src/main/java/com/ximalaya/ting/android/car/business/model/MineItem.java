package com.ximalaya.ting.android.car.business.model;

import com.ximalaya.ting.android.car.tabs.TabItem;

/**
 * A menu row of the mine page: its tab, the icon texts when not selected and when selected, its
 * index and its tracking name.
 */
public class MineItem {
    private TabItem tab;
    private int picIdDefault;
    private int picIdFull;
    private int mineIndex;
    private String traceName;

    public TabItem getTab() {
        return tab;
    }

    public int getPicIdDefault() {
        return picIdDefault;
    }

    public int getPicIdFull() {
        return picIdFull;
    }

    public int getMineIndex() {
        return mineIndex;
    }

    public MineItem(TabItem tab, int picIdDefault, int picIdFull, int mineIndex, String traceName) {
        this.tab = tab;
        this.picIdDefault = picIdDefault;
        this.picIdFull = picIdFull;
        this.mineIndex = mineIndex;
        this.traceName = traceName;
    }
}
