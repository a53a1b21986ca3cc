/*
 * Carries the source page id, optional Long parameters and a trace label for a login flow, and can
 * be passed through a Parcel.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcel layout: fromPage, entry count, then a key string and a value for each entry, then traceFrom.
 * The reading constructor must consume the fields in exactly this order.
 */
public class LoginBundle implements Parcelable {
    /**
     * TRACE_FROM and ACTIVITY_ID are key constants; neither is read inside this class.
     */
    public static final String TRACE_FROM = "traceFrom";
    public static final String ACTIVITY_ID = "activityId";
    private int mFromPage = -1;
    /**
     * Both public constructors overwrite this initial map. The two-argument constructor sets it to
     * null, so getParams can return null.
     */
    private Map<String, Long> params = new HashMap<>();
    private String traceFrom = "";

    /**
     * A single shared, non-final instance with page -1 and null params. A dialog set on it through
     * setDialog is visible to every user of DEFAULT.
     */
    public static LoginBundle DEFAULT = new LoginBundle(-1, "登录弹框");

    public LoginBundle(int fromPage, String traceFrom) {
        mFromPage = fromPage;
        params = null;
        this.traceFrom = traceFrom;
    }

    public int getFromId() {
        return mFromPage;
    }

    public Map<String, Long> getParams() {
        return params;
    }

    public String getTraceFrom() {
        return traceFrom;
    }

    /**
     * The dialog is not written to the parcel, so a bundle rebuilt from a Parcel has no dialog.
     */
    private BasePopDialog mDialog;

    public BasePopDialog getmDialog() {
        return mDialog;
    }

    public void setDialog(BasePopDialog dialog) {
        this.mDialog = dialog;
    }

    public LoginBundle(int fromPage, Map<String, Long> params, String traceFrom) {
        mFromPage = fromPage;
        this.params = params;
        this.traceFrom = traceFrom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fromPage, params and traceFrom are written. The reader below restores them in the same order.
        dest.writeInt(this.mFromPage);
        if (params != null) {
            dest.writeInt(this.params.size());
            for (Map.Entry<String, Long> entry : this.params.entrySet()) {
                dest.writeString(entry.getKey());
                // writeValue tags the value with its type, and readValue in the reading
                // constructor relies on that tag; a null Long is written as well.
                dest.writeValue(entry.getValue());
            }
        } else {
            // The reader always expects a size
            dest.writeInt(0);
        }
        dest.writeString(this.traceFrom);
    }

    protected LoginBundle(Parcel in) {
        this.mFromPage = in.readInt();
        int paramsSize = in.readInt();
        // params is always a new HashMap after reading, so a bundle written with null params comes
        // back with an empty map.
        this.params = new HashMap<String, Long>(paramsSize);
        for (int i = 0; i < paramsSize; i++) {
            String key = in.readString();
            Long value = (Long) in.readValue(Long.class.getClassLoader());
            this.params.put(key, value);
        }
        this.traceFrom = in.readString();
    }

    public static final Parcelable.Creator<LoginBundle> CREATOR = new Parcelable.Creator<LoginBundle>() {
        @Override
        public LoginBundle createFromParcel(Parcel source) {
            return new LoginBundle(source);
        }

        @Override
        public LoginBundle[] newArray(int size) {
            return new LoginBundle[size];
        }
    };
}
