/*
 * Declares the player-control calls another process makes over Binder and provides their receiving
 * side. PlayerControllerStub registers itself under the IControler descriptor, and its onTransact
 * maps each transaction code to one interface method. For each call it checks the descriptor,
 * reads the arguments from the Parcel in parameter order, runs the method on the subclass, then
 * writes a no-exception marker and, for queries, the result. registerCallback and
 * unregisterCallback turn the passed binder into a DataCallback, through which the service can
 * report back.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 控制播放器aidl文件
 */
public interface PlayerController extends IInterface {

    abstract class PlayerControllerStub extends Binder implements PlayerController {
        /**
         * attachInterface lets queryLocalInterface on this binder return the object itself, so a
         * caller in the same process reaches it without going through a Parcel.
         */
        public PlayerControllerStub() {
            attachInterface(this, "com.ximalaya.ting.android.car.carbusiness.service.IControler");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with the interface name and reads nothing from data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    return true;
                }
                case TRANSACTION_pause: {
                    // enforceInterface throws SecurityException when the caller wrote a different
                    // descriptor, so a mismatched client fails before pause runs.
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_skipNext: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    skipNext();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updatePosition: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Java evaluates arguments left to right, so the caller must write two
                    // doubles, a float and a long in exactly this order.
                    this.updatePosition(data.readDouble(), data.readDouble(), data.readFloat(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentIndex: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    int result = getCurrentIndex();
                    reply.writeNoException();
                    // The result follows the no-exception marker, the order in which a caller
                    // reads the reply.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setPlayOnReady: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Booleans travel as ints: any non-zero value reads as true.
                    setPlayOnReady(data.readInt() != 0, data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlaylistIndex: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    setPlaylistIndex(data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playMedia: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    playMedia(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playWithMeta: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Reads nine values in order: four strings, an int taken as the autoPlay flag,
                    // the offset int, two strings, then the play-mode int.
                    playWithMeta(data.readString()
                            , data.readString()
                            , data.readString()
                            , data.readString()
                            , data.readInt() != 0
                            , data.readInt()
                            , data.readString()
                            , data.readString()
                            , data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addToQueue: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    addToQueue(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportEvent: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    reportEvent(data.readString(),
                            data.readString(),
                            data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSource: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    setSource(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playAt: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Reads the ids string first, then the int index and the long position,
                    // matching playAt's parameters.
                    playAt(data.readString(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    seekTo(data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    setVolume(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queueAfter: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // The position arrives as a long read with readLong, unlike the int index read
                    // for setPlaylistIndex.
                    queueAfter(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    boolean value = isPlaying();
                    reply.writeNoException();
                    // Written as 1 or 0, the form a caller decodes with a non-zero check.
                    reply.writeInt(value ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPaused: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    boolean value = isPaused();
                    reply.writeNoException();
                    reply.writeInt(value ? 1 : 0);
                    return true;
                }
                case TRANSACTION_playTrack: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Reads an int, a long, an int taken as a boolean, a float, a double and a
                    // string, matching playTrack's parameter order.
                    playTrack(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                            data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playById: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    playById(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeById: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    removeById(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlayMode: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    setPlayMode(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // readStrongBinder may return null; asInterface then returns null, and that
                    // null is what registerCallback receives.
                    this.registerCallback(DataCallback.DataCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // asInterface wraps a remote binder in a new proxy on every call, so this
                    // object is not the same instance that registerCallback received; only their
                    // asBinder() results link the two.
                    this.unregisterCallback(DataCallback.DataCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder that receives transactions, so it returns this.
            return this;
        }
    }

    //播放
    void playTrack(int index, long _id, boolean isPlay, float speed, double currentPosition, String playToken) throws RemoteException;

    void playById(long _id) throws RemoteException;

    //跳转到上/下一首
    void skipNext() throws RemoteException;

    //暂停
    void pause() throws RemoteException;

    //是否暂停中
    boolean isPaused() throws RemoteException;

    //是否播放中
    boolean isPlaying() throws RemoteException;

    //停止
    void stop() throws RemoteException;

    void removeById(long _id) throws RemoteException;

    void setPlayMode(String mode) throws RemoteException;

    //获取播放Index
    int getCurrentIndex() throws RemoteException;

    void playAt(String ids, int indexToPlay, long positionMs) throws RemoteException;

    //播放跳转
    void seekTo(int millisecond, long timeStamp) throws RemoteException;

    //播放音乐
    void playMedia(String url, long timeStamp) throws RemoteException;

    void playWithMeta(String albumId, String playlistId, String scheduleId, String token, boolean autoPlay,
                      int offsetInMilliseconds, String url, String metaData, int mPlayMode) throws RemoteException;

    /**
     * On the wire both coordinates are doubles, the direction a float and the time a long.
     */
    void updatePosition(double longitude, double latitude, float direction, long positionTimeMs) throws RemoteException;

    //上报事件
    void reportEvent(String data1,String data2,String data3) throws RemoteException;

    void addToQueue(String token) throws RemoteException;

    /**
     * index is a long here, read with readLong in onTransact.
     */
    void queueAfter(String _id, long index) throws RemoteException;

    void setPlayOnReady(boolean isPlay, long timeStamp) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    //设置媒体源
    void setSource(String source) throws RemoteException;

    void setPlaylistIndex(int index, long offsetInMs) throws RemoteException;

    /**
     * Gets null when the caller sent a null binder, as traced in onTransact.
     */
    void registerCallback(DataCallback cb) throws RemoteException;

    void unregisterCallback(DataCallback cb) throws RemoteException;

    /**
     * Codes run from FIRST_CALL_TRANSACTION + 0 to + 23, and each offset is used once. As
     * interface fields they are implicitly public static final, which lets the nested stub use
     * them unqualified. A caller must send the same value for each method, or the call lands on a
     * different case.
     */
    int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 5);
    int TRANSACTION_skipNext = (IBinder.FIRST_CALL_TRANSACTION + 6);
    int TRANSACTION_updatePosition = (IBinder.FIRST_CALL_TRANSACTION + 7);
    int TRANSACTION_getCurrentIndex = (IBinder.FIRST_CALL_TRANSACTION + 8);
    int TRANSACTION_setPlayOnReady = (IBinder.FIRST_CALL_TRANSACTION + 9);
    int TRANSACTION_setPlaylistIndex = (IBinder.FIRST_CALL_TRANSACTION + 10);
    int TRANSACTION_playMedia = (IBinder.FIRST_CALL_TRANSACTION + 11);
    int TRANSACTION_playWithMeta = (IBinder.FIRST_CALL_TRANSACTION + 12);
    int TRANSACTION_addToQueue = (IBinder.FIRST_CALL_TRANSACTION + 13);
    int TRANSACTION_reportEvent = (IBinder.FIRST_CALL_TRANSACTION + 14);
    /**
     * The list is not in numeric order: setSource is +20 while playAt above it is +19, and seekTo
     * is +23 while queueAfter is +22.
     */
    int TRANSACTION_setSource = (IBinder.FIRST_CALL_TRANSACTION + 20);
    int TRANSACTION_playAt = (IBinder.FIRST_CALL_TRANSACTION + 19);
    int TRANSACTION_setVolume = (IBinder.FIRST_CALL_TRANSACTION + 21);
    int TRANSACTION_seekTo = (IBinder.FIRST_CALL_TRANSACTION + 23);
    int TRANSACTION_queueAfter = (IBinder.FIRST_CALL_TRANSACTION + 22);
    int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 15);
    /**
     * playTrack, isPlaying, isPaused and the two callback calls hold offsets 0 to 4; for example,
     * isPaused is FIRST_CALL_TRANSACTION + 2.
     */
    int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 1);
    int TRANSACTION_isPaused = (IBinder.FIRST_CALL_TRANSACTION + 2);
    int TRANSACTION_playTrack = (IBinder.FIRST_CALL_TRANSACTION + 0);
    int TRANSACTION_playById = (IBinder.FIRST_CALL_TRANSACTION + 16);
    int TRANSACTION_removeById = (IBinder.FIRST_CALL_TRANSACTION + 17);
    int TRANSACTION_setPlayMode = (IBinder.FIRST_CALL_TRANSACTION + 18);
    int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
    int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);

}
