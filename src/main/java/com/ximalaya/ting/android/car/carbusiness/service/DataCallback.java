/*
 * Defines a two-method callback used across Binder, with a proxy that packs each call into a
 * Parcel under the IDataCallback descriptor and sends it with transact. asInterface returns a
 * local implementation directly when the binder has one registered under that descriptor, and
 * otherwise wraps the binder in the proxy. PlayerController uses asInterface to turn a binder
 * received in registerCallback or unregisterCallback into a DataCallback.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 播放aidl文件
 */
public interface DataCallback extends IInterface {

    abstract class DataCallbackStub extends Binder implements DataCallback {

        public static DataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds only an object registered under this exact descriptor; a
            // remote binder yields null and is wrapped in a new proxy.
            android.os.IInterface iin = obj.queryLocalInterface("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
            if (iin != null && iin instanceof DataCallback) {
                return (DataCallback) iin;
            }
            return new DataCallback.DataCallbackStub.DataCallbackProxy(obj);
        }

        private static class DataCallbackProxy implements DataCallback {
            private IBinder mRemote;

            DataCallbackProxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public void onError(int retry, String currentSource, long timeStamp) throws RemoteException {
                // After the descriptor, arguments are written as retry, source, timestamp, and the
                // receiver must read them in that order. Both parcels are recycled in finally even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
                    _data.writeInt(retry);
                    _data.writeString(currentSource);
                    _data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    // Rethrows on this side any exception the receiver wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess(String events, int step, long timeStamp)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
                    // onSuccess writes events, step, timestamp, a different order from onError, so
                    // each side must follow the method's own order.
                    _data.writeString(events);
                    _data.writeInt(step);
                    _data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The proxy sends onSuccess as the first call code and onError as the one after it.
         */
        static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onSuccess(String events, int step, long timeStamp) throws RemoteException;


    void onError(int retry, String currentSource, long timestamp) throws RemoteException;

}
