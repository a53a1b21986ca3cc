/*
 * Runs background work chosen by the intent action: startWithAction sends an explicit intent for
 * this service, and IntentService queues each one and hands it to onHandleIntent on a single
 * worker thread, which dispatches on the action string and stops the service once the queue is
 * empty.
 */
package com.ximalaya.ting.android.car.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.manager.AdvertisementManager;

/**
 * Work Service
 * 按 Action 区分要在后台执行的任务
 */
public class WorkService extends IntentService {

    private static final String tag = WorkService.class.getSimpleName();
    public WorkService() {
        // The string names the worker thread that IntentService creates.
        super("ximalaya_work_service");
    }

    /**
     * 启动方法
     * @param context
     * @param action
     */
    public static void startWithAction(Context context,String action) {
        Intent intent = new Intent(context, WorkService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag,"WorkService,onCreate: ");
    }

    @Override
    public void onDestroy() {
        Log.i(tag,"WorkService,onDestroy: ");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(tag,"WorkService,onHandleIntent: ");
        if(intent==null){
            Log.i(tag,"WorkService,onHandleIntent intent is null");
            return;
        }
        String action = intent.getAction();
        // A null or empty action has nothing to dispatch, so it is logged and dropped.
        if (TextUtils.isEmpty(action)) {
            Log.i(tag,"WorkService,onHandleIntent: action is "+action);
            return;
        }
        switch (action) {
            case "GG": {
                // Runs here on the worker thread, not on the main thread.
                AdvertisementManager.getInstance().refreshAdvertisement();
                break;
            }
            default: {
                Log.i(tag,"WorkService,onHandleIntent: this action = "+action+", this version is not check");
                break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must keep calling super, because IntentService's version is what queues the intent for
        // onHandleIntent.
        return super.onStartCommand(intent,flags,startId);
    }
}
