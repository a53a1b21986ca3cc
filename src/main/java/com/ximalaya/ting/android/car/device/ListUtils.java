/*
 * Copies a range of a list into a new ArrayList after checking the bounds.
 */
package com.ximalaya.ting.android.car.device;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static List subList(List<?> list, int fromIndex, int toIndex) {
        // A null list returns null; fromIndex equal to toIndex gives an empty list.
        if (list == null) {
            return null;
        }
        checkRange(fromIndex, toIndex, list.size());

        List<Object> objects=new ArrayList<Object>();
        // E.g. [a, b, c] with 1 and 3 gives [b, c], held in a list separate from the source.
        for (int i = fromIndex; i < toIndex; i++) {
            objects.add(list.get(i));
        }

        return objects;
    }
    static void checkRange(int start, int end, int count) {
        if (start < 0) {
            throw new IndexOutOfBoundsException("fromIndex = " + start);
        }
        if (end > count) {
            throw new IndexOutOfBoundsException("toIndex = " + end);
        }
        if (start > end) {
            throw new IllegalArgumentException("fromIndex(" + start
                    + ") > toIndex(" + end + ")");
        }
    }
}
