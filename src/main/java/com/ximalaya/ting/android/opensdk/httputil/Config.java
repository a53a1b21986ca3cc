package com.ximalaya.ting.android.opensdk.httputil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Proxy settings handed to the player service and applied to every HTTP path of the SDK.
 */
public class Config implements Parcelable {

    public boolean useProxy;
    public String proxyHost;
    public int proxyPort;
    /** Sent as Proxy-Authorization when not empty. */
    public String authorization;

    public Config() {
    }

    protected Config(Parcel in) {
        useProxy = in.readInt() != 0;
        proxyHost = in.readString();
        proxyPort = in.readInt();
        authorization = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(useProxy ? 1 : 0);
        dest.writeString(proxyHost);
        dest.writeInt(proxyPort);
        dest.writeString(authorization);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    /**
     * The proxy to use, or null for a direct connection.
     */
    public java.net.Proxy toProxy() {
        if (!useProxy || proxyHost == null || proxyHost.isEmpty()) {
            return null;
        }
        return new java.net.Proxy(java.net.Proxy.Type.HTTP, java.net.InetSocketAddress.createUnresolved(proxyHost, proxyPort));
    }

    @Override
    public String toString() {
        return "Config{useProxy=" + useProxy + ", proxyHost=" + proxyHost + ", proxyPort=" + proxyPort + "}";
    }
}
