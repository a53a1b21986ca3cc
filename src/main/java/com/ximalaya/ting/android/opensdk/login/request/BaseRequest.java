/*
 * Holds shared request state: a main-thread Handler created when the class loads and handed to
 * CallbackExecutor, and the application Context stored by init. getPackageName and
 * buildCommonParams both read that context, so init must run first or they fail on a null
 * appContext. buildCommonParams joins the device id, version name, channel and package name into
 * one parameter string. IRequestCallBack is the hook request classes pass to turn a raw response
 * body into a typed result.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.device.id.DeviceInfo;

import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.CallbackExecutor;

public class BaseRequest {
    public static Handler mainHandler;//主线程的handler

    static {
        // Bound to the main looper so callbacks posted through it run on the UI thread, whichever
        // thread first loads this class.
        mainHandler = new Handler(Looper.getMainLooper());
		new CallbackExecutor(mainHandler);
	}

	public static Context appContext;

	public static void init(Context context) throws ApiException {
		if (context == null) {
			throw new ApiException(-1,"BaseRequest.init(Context context) context cannot be null");
		}
        // The application context is stored rather than the given one, so a static field does not
        // hold an Activity.
        appContext = context.getApplicationContext();
    }

    private static String packageName = "";
    public static String getPackageName(){
    	if(packageName!=null&&packageName.equals("")){
    		packageName = appContext.getPackageName();
    	};
    	return packageName;
    }

    public static String buildCommonParams(){
		StringBuilder sbUserAgent = new StringBuilder();
		sbUserAgent.append("1");
		sbUserAgent.append("&_device=")
				.append("android")
				.append("&")
				.append(DeviceInfo.getInstance(appContext).getDeviceUuid(appContext))
				.append("&");
		String version = DeviceInfo.getInstance(appContext).getVersionName();
		if (!TextUtils.isEmpty(version)) {
			sbUserAgent.append(version);
		}

		sbUserAgent.append(";").append("channel=")
				.append(DeviceInfo.getInstance(appContext).getChannelName(appContext))
				.append(";").append("impl=")
				.append(getPackageName())
				.append(";");
		return sbUserAgent.toString();
	}


	public interface IRequestCallBack<T> {
		public T success(String result) throws Exception;
	}




}
