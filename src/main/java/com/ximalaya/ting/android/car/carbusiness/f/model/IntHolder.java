/*
 * Holds one int, set by the constructor and read through getValue; no setter.
 */
package com.ximalaya.ting.android.car.carbusiness.f.model;

public class IntHolder {
    private int value;
    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
