/*
 * Supplies app-level identifiers from one process-wide instance: the installed version name (empty
 * if the package lookup fails), a channel string read from the application meta-data and
 * URL-encoded, and a UUID built from telephony and secure-settings ids. The instance keeps only
 * the application context, while the channel is cached in a static field shared by every caller.
 */
package app.device.id;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.UUID;

public class DeviceInfo {
	private static DeviceInfo instance = null;
	/**
	 * Stays null until a lookup finds a value, so a missing key or a failed lookup is retried on
	 * the next call.
	 */
	private static String channelName = null;
	private Context appContext = null;

	private DeviceInfo(Context context) {
		if (context != null)
			this.appContext = context.getApplicationContext();
	}

	/**
	 * The first call fixes the context; later calls ignore their argument.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (null == instance) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * 获取版本号
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			versionName = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 获取渠道号
	 */
	public String getChannelName(Context context) {
		if (null == context) {
			return "";
		}
		if (null == channelName) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				channelName = appInfo.metaData.getString("UMENG_CHANNEL");
				if(channelName!=null){
					channelName = URLEncoder.encode(channelName,"UTF-8");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return channelName;
	}

	public String getDeviceUuid(Context context) {
		String deviceId = "";
		String imsi = "";
		String androidId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Concatenating with "" turns a null id into the text "null"; if this line throws,
				// the SIM serial below stays empty too, since both share this try.
				deviceId = "" + tm.getDeviceId();
				imsi = "" + tm.getSimSerialNumber();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			androidId = "" + Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		long hashDeviceId = deviceId.hashCode();
		long hashImei = imsi.hashCode();
		long hashAndroidId = androidId.hashCode();
		long hashTing = "ting".hashCode();
		long long1 = hashAndroidId;
		// The device-id hash is shifted into the upper 32 bits and the other two hashes are OR-ed
		// in; e.g. hashes 5 and 3 give 0x500000003 before the constant's hash is OR-ed in.
		long long2 = (hashDeviceId << 32) | hashImei | hashTing;
		UUID deviceUUID = new UUID(long1, long2);
		return deviceUUID.toString();
	}

}
