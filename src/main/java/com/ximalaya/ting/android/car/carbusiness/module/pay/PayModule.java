/*
 * Singleton PayListener hub: listeners register through addListener, and onPayAlbum and onPayVip
 * forward each event to every registered listener in registration order. The list is a
 * CopyOnWriteArrayList, so a listener may add or remove listeners while an event is being
 * delivered without breaking the loop. release drops the list, and later calls recreate it.
 */
package com.ximalaya.ting.android.car.carbusiness.module.pay;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayModule extends BaseModule implements PayApi {

    private List<PayListener> listeners = new CopyOnWriteArrayList<>();

    public final static PayModule getInstance(){
        return Holder.instance;
    }

    @Override
    public void init(Context context) {
        // release can leave the list null, so init, add and remove recreate it before use.
        if (listeners == null){
            listeners = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void addListener(PayListener listener) {
        if (listeners == null){
            listeners = new CopyOnWriteArrayList<>();
        }

        // contains uses equals, so registering the same listener twice keeps one entry, and that
        // listener is notified once per event.
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    @Override
    public void onPayAlbum(long albumId) {
        if (listeners==null||listeners.size()==0){
            return;
        }
        for (PayListener listener:listeners){
            listener.onPayAlbum(albumId);
        }
    }

    @Override
    public void onPayVip() {
        if (listeners==null||listeners.size()==0){
            return;
        }
        for (PayListener listener:listeners){
            listener.onPayVip();
        }
    }

    @Override
    public void release() {
        // The list is emptied and dropped only when it has entries; an already empty list is kept.
        if (listeners!=null&&listeners.size()>0){
            listeners.clear();
            listeners = null;
        }
    }

    @Override
    public void removeListener(PayListener listener) {
        if (listeners ==null){
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.remove(listener);
    }

    private static final class Holder{
        static final PayModule instance = new PayModule();
    }
}
