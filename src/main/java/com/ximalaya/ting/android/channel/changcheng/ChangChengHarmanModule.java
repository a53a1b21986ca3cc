/*
 * Binds by explicit component name to an external misc service and, once connected, registers that
 * service's SN as the device id through CommonRequest. init only starts the asynchronous bind, so
 * the device id is set later in onServiceConnected and not before init returns. The miscService
 * field holds the binder proxy from connection until disconnection.
 */
package com.ximalaya.ting.android.channel.changcheng;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.harman.miscserver.IMiscService;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

public class ChangChengHarmanModule extends BaseModule {
    private static final String TAG = ChangChengHarmanModule.class.getSimpleName();

    IMiscService miscService;

    private static final class Holder {
        static final ChangChengHarmanModule INSTANCE = new ChangChengHarmanModule();
    }

    public static ChangChengHarmanModule getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.harman.miscserver", "com.harman.miscserver.MiscService"));
        // BIND_AUTO_CREATE starts the target service if it is not already running.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                miscService = IMiscService.Stub.asInterface(service);
                // A RemoteException from any call in this block skips the remaining logs and
                // setDeviceId, so no device id is set on that connection. The "onServiceConnected"
                // log after the block still runs.
                try {
                    Log.e(TAG, "====" + miscService.getVIN());
                    Log.e(TAG, "====" + miscService.getSN());
                    // only whether a signature is present is logged, not its value
                    Log.e(TAG, "====" + (miscService.getSIGN() != null));
                    Log.e(TAG, "====" + miscService.getID());
                    Log.e(TAG, "====" + miscService.isVideoForbidden());
                    Log.e(TAG, "====register");
                    // getSN is queried again here instead of reusing the value logged above; an
                    // empty or null SN is passed on unchecked.
                    CommonRequest.getInstance().setDeviceId(context, miscService.getSN());
                } catch (RemoteException e) {
                }
                Log.e(TAG, "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The proxy is cleared when the remote process goes away. If the service comes
                // back, Android calls onServiceConnected again and both the proxy and the device
                // id are refreshed.
                miscService = null;
                Log.e(TAG, "onServiceDisconnected");
            }
        }, Context.BIND_AUTO_CREATE);
    }


}
