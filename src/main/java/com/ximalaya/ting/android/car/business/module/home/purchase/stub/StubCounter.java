package com.ximalaya.ting.android.car.business.module.home.purchase.stub;

public class StubCounter {
    // 存根实现，调用时直接抛出 NullPointerException
    public int count() {
        // Every caller gets an exception; count() has no path that returns.
        throw null;
    }
}
