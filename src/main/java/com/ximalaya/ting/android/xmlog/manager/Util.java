/*
 * Finds the current process's name by matching its pid among the running app processes, and caches
 * it in a static field.
 */
package com.ximalaya.ting.android.xmlog.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * The name of the process the logger runs in; each process keeps its own log files.
 */
public class Util {

    private static String processName;

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                    return processName;
                }
            }
        }
        // The package-name fallback is not cached, so a later call tries the lookup again.
        return context.getPackageName();
    }
}
