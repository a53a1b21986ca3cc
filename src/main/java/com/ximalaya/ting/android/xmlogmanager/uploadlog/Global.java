/*
 * Holds the upload facts built through Builder, checks the required ones and serialises them to
 * JSON for an upload. Each check throws UploadException with code 5 when its fact is missing;
 * createJsonStr writes them all, plus ext.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The facts sent with every log upload: app id, version, channel, device id, user id and extra
 * fields. The check methods refuse an upload without them (UploadException code 5).
 */
public class Global {

    private final int appId;
    private final String version;
    private final String channel;
    private final String deviceId;
    private final String uid;
    /**
     * Starts empty because the Builder has no ext; setExt replaces it.
     */
    private Map<String, String> ext = new HashMap<>();

    private Global(Builder builder) {
        appId = builder.appId;
        version = builder.version;
        channel = builder.channel;
        deviceId = builder.deviceId;
        uid = builder.uid;
    }

    public void setExt(Map<String, String> ext) {
        // The given map is kept, not copied, so later changes by the caller show in the next
        // createJsonStr; null becomes an empty map.
        this.ext = ext == null ? new HashMap<String, String>() : ext;
    }

    public void checkAppId() {
        // An appId never set on the Builder stays 0 and fails this check.
        if (appId <= 0) {
            throw new UploadException("log upload without appId", 5);
        }
    }

    public void checkDeviceId() {
        require(deviceId, "deviceId");
    }

    public void checkVersion() {
        require(version, "version");
    }

    public void checkChannel() {
        require(channel, "channel");
    }

    private static void require(String value, String name) {
        // Both null and the empty string count as missing.
        if (TextUtils.isEmpty(value)) {
            throw new UploadException("log upload without " + name, 5);
        }
    }

    public String createJsonStr() {
        try {
            JSONObject json = new JSONObject();
            json.put("appId", appId);
            json.put("version", version);
            json.put("channel", channel);
            json.put("deviceId", deviceId);
            // putOpt leaves uid out when it is null, so an upload without a user has no uid key.
            json.putOpt("uid", uid);
            json.put("ext", new JSONObject(ext));
            return json.toString();
        } catch (Exception e) {
            // A failure while building the JSON gives null instead of an exception, so callers
            // must check for null.
            return null;
        }
    }

    public static class Builder {
        private int appId;
        private String version;
        private String channel;
        private String deviceId;
        private String uid;

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Global build() {
            return new Global(this);
        }
    }
}
