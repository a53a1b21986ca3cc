/*
 * Classifies the device's active connection, read from ConnectivityManager, into a NetworkType and
 * a short lowercase label. getActiveNetwork fetches the active NetworkInfo through the app
 * context. getNetworkType maps its transport and, for mobile, its subtype to a generation bucket,
 * and getNetworkName turns that bucket into a label. isConnected checks the same NetworkInfo
 * separately. Nothing is cached: every call queries the system again.
 */
package com.ximalaya.ting.android.car.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ximalaya.ting.android.car.base.util.AppContext;

public final class NetworkUtils {

    public enum NetworkType {
        // 以太网
        NETWORK_ETHERNET,
        // WiFi
        NETWORK_WIFI,
        // 4G
        NETWORK_4G,
        // 3G
        NETWORK_3G,
        // 2G
        NETWORK_2G,
        // 未知
        NETWORK_UNKNOWN,
        //无网络
        NETWORK_NO
    }

    /**
     * Null means either no ConnectivityManager or no active network, and callers treat both as no
     * connection.
     */
    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }

        return manager.getActiveNetworkInfo();
    }

    public static String getNetworkName() {
        // Starting at "unknown" lets NETWORK_UNKNOWN and NETWORK_NO fall through with that label.
        // Each current constant has its own case, so the default empty string is reached only by
        // constants added later.
        String type = "unknown";
        switch (getNetworkType()) {
            case NETWORK_ETHERNET:
                type = "ethernet";
                break;
            case NETWORK_WIFI:
                type = "wifi";
                break;
            case NETWORK_4G:
                type = "4g";
                break;
            case NETWORK_3G:
                type = "3g";
                break;
            case NETWORK_2G:
                type = "2g";
                break;
            case NETWORK_UNKNOWN:
            case NETWORK_NO:
                break;
            default:
                type = "";
        }
        return type;
    }

    /**
     * This tests isConnected, while getNetworkType tests isAvailable. A network that is available
     * but not yet connected therefore reports a type here but false from this method.
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        return (info != null && info.isConnected());
    }

    /**
     * Get the network info type
     *
     * @return type
     */
    public static NetworkType getNetworkType() {
        NetworkType netType = NetworkType.NETWORK_NO;

        NetworkInfo info = getActiveNetwork();
        // An active network that is not available counts as NETWORK_NO, just like having no
        // network at all.
        if (info == null || !info.isAvailable()) {
            return netType;
        }

        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            netType = NetworkType.NETWORK_ETHERNET;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NetworkType.NETWORK_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                // IWLAN, which is mobile service carried over Wi-Fi, is counted as 4G here.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    netType = NetworkType.NETWORK_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    netType = NetworkType.NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    netType = NetworkType.NETWORK_2G;
                    break;
                default:
                    // For subtypes without a case, the subtype name decides. For example, a name
                    // of "WCDMA" maps to 3G and anything unrecognized maps to UNKNOWN.
                    String subTypeName = info.getSubtypeName();
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        netType = NetworkType.NETWORK_3G;
                    } else {
                        netType = NetworkType.NETWORK_UNKNOWN;
                    }
                    break;
            }
        } else {
            // Transports other than Ethernet, Wi-Fi and mobile, such as Bluetooth or VPN, are
            // reported as UNKNOWN.
            netType = NetworkType.NETWORK_UNKNOWN;
        }

        return netType;
    }
}
