/*
 * Throws a RuntimeException when the given object is null; otherwise does nothing.
 */
package com.ximalaya.ting.android.car.base.util;

public class Preconditions {

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new RuntimeException("the value cannot be null");
        }
    }
}
