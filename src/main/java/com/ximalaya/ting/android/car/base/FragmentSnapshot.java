/*
 * Class without fields; its constructor creates a HashMap and keeps no reference to it.
 */
package com.ximalaya.ting.android.car.base;

import java.util.HashMap;

public class FragmentSnapshot {

    public FragmentSnapshot() {
        new HashMap<>();
    }
}
