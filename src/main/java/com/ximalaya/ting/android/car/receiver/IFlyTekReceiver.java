/*
 * Handles voice-command broadcasts addressed by app name. When appName matches this app's app_name
 * string, OPEN brings up the launch activity of a fixed package and CLOSE broadcasts a finish
 * action to whatever listens for it.
 */
package com.ximalaya.ting.android.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.bugly.crashreport.R;

/**
 * <p>
 *  语音应用端接收器
 */
public class IFlyTekReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(IFlyTekReceiver.class.getSimpleName(), "onReceive");


        String appName = intent.getStringExtra("appName");
        String operation = intent.getStringExtra("operation");
        // Calling equals on the resource string means a missing appName extra simply fails the
        // match.
        if (context.getString(R.string.app_name).equals(appName)) {
            if ("OPEN".equals(operation)) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.ximalaya.ting.android.car.dg");
                if (launchIntent != null) {
                    // NEW_TASK is needed because a receiver's context is not an Activity, and
                    // CLEAR_TOP drops activities above the launched one if it is already running.
                    // A null launch intent, returned when the package has no launcher entry, is
                    // skipped.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launchIntent);
                }
            } else if ("CLOSE".equals(operation)) {
                context.sendBroadcast(new Intent("com.ximalaya.ting.android.car.finish"));
            }
        }
    }

}
