/*
 * Deep-copies a Parcelable by writing it into a pooled Parcel, rewinding to position 0 and reading
 * it back with the object's class loader; null gives null. The Parcel is recycled in the finally
 * block after the copy has been read.
 */
package com.ximalaya.ting.android.car.carbusiness.params;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUtils {

    public static <T extends Parcelable> T deepCopyParcelable(T parcelableObject) {
        if (parcelableObject == null) {
            return null;
        }

        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            //将序列化后的数据写入到Parcel中
            parcel.writeParcelable(parcelableObject, 0);
            //将Parcel对象的数据位置重置
            parcel.setDataPosition(0);
            //从Parcel中读取数据，生成Parcel的实例，然后将其转换成对象的副本
            return parcel.readParcelable(parcelableObject.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
