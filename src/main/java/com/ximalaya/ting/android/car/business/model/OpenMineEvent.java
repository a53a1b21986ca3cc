package com.ximalaya.ting.android.car.business.model;

/**
 * Asks the mine page to open one of its tabs.
 */
public class OpenMineEvent {
    private int page;

    public int getPage() {
        return page;
    }

    public OpenMineEvent(int page) {
        this.page = page;
    }
}
