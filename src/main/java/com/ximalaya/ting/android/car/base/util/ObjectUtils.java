/*
 * Null-safe emptiness and equality tests for any object. isEmpty checks a fixed list of kinds:
 * text, arrays, collections, maps, the platform and androidx sparse and array maps, and
 * references. An object that matches none of them counts as non-empty.
 */
package com.ximalaya.ting.android.car.base.util;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.ref.Reference;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 对 Java 对象的操作工具类
 */
public class ObjectUtils {
    /**
     * 判断对象是否为 null 或 空
     */
    public static boolean isEmpty(final Object object) {
        if (object == null) {
            return true;
        }
        // Text is empty only at length zero; whitespace-only text counts as non-empty.
        if (object instanceof CharSequence && object.toString().length() == 0) {
            return true;
        }
        if (object.getClass().isArray() && Array.getLength(object) == 0) {
            return true;
        }
        if (object instanceof Collection && ((Collection) object).isEmpty()) {
            return true;
        }
        if (object instanceof Map && ((Map) object).isEmpty()) {
            return true;
        }
        if (object instanceof androidx.collection.SimpleArrayMap && ((androidx.collection.SimpleArrayMap) object).isEmpty()) {
            return true;
        }
        if (object instanceof SparseArray && ((SparseArray) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) {
            return true;
        }
        // A Reference counts as empty once its referent is gone, for example a cleared
        // WeakReference.
        if (object instanceof Reference && ((Reference) object).get() == null) {
            return true;
        }
        // The SDK check runs first, so the type test for a class added at that API level is
        // skipped on older releases.
        if (Build.VERSION.SDK_INT >= 18 && object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0) {
            return true;
        }
        if (object instanceof androidx.collection.LongSparseArray && ((androidx.collection.LongSparseArray) object).size() == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 16
                && object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) {
            return true;
        }
        // Anything else, such as an Integer 0 or a plain object, is non-empty.
        return false;
    }

    /**
     * 判断对象是否不为 null 或 空
     */
    public static boolean isNotEmpty(final Object object) {
        return !isEmpty(object);
    }

    /**
     * EQUALS
     */
    public static boolean isEqual(Object o1, Object o2) {
        // The same reference, including both null, is equal. Otherwise o1's equals decides, and
        // null against non-null is unequal.
        return o1 == o2 || (o1 == null ? o2 == null : o1.equals(o2));
    }
}
