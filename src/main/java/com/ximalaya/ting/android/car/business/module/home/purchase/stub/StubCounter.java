package com.ximalaya.ting.android.car.business.module.home.purchase.stub;

public class StubCounter {
    private int count;

    // Returns how many times it has been called, this call included.
    public int count() {
        return ++count;
    }
}
