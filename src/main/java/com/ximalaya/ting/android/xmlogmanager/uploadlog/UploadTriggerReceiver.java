/*
 * Listens for the shared upload broadcast and asks this process's LogUploadHandler to try an
 * upload when the process name in the intent differs from the receiving process. Broadcasts with
 * no name, or carrying this process's own name, are ignored.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmlog.manager.Util;

public class UploadTriggerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.ximalaya.ting.android.XMLog".equals(intent.getAction())) {
            String processName = intent.getStringExtra("");
            if(TextUtils.isEmpty(processName)) {
                return;
            }
            String currentProcessName = Util.getProcessName(context);
            if(processName.equals(currentProcessName)) {
                return;
            }
            LogUploadHandler.notifyExternalTrigger();
        }
    }
}
