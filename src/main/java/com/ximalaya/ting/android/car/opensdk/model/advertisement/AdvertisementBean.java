/*
 * Holds one advertisement parsed from JSON by Gson: horizontal and vertical cover and logo images,
 * a router string, a display duration and an optional audio track. The has* methods tell callers
 * which images and track are usable before they read them, and getTrackUrl relies on hasTrack
 * having checked every link of the track chain. upTime acts as a version stamp: needUpdate
 * compares it with another value, and checkParams reports whether it is still 0.
 */
package com.ximalaya.ting.android.car.opensdk.model.advertisement;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class AdvertisementBean extends XimaIotDataResponse {

    /**
     * Stays 0 when the JSON has no upd_time key, which is the case checkParams reports.
     */
    @SerializedName("upd_time")
    private long upTime = 0;

    @SerializedName("h_activity_cover")
    private AdvertismentImage coverH;

    @SerializedName("v_activity_cover")
    private AdvertismentImage coverV;

    @SerializedName("h_logo")
    private AdvertismentImage logoH;

    @SerializedName("v_logo")
    private AdvertismentImage logoV;

    @SerializedName("router")
    private String router;

    @SerializedName("show_time")
    ///广告展示时长
    private int showTime;

    @SerializedName("track")
    private IOTTrackFull trackFull;

    /**
     * Returns true only while upTime is 0, for example when the response carried no upd_time.
     */
    public boolean checkParams() {
        return upTime == 0;
    }

    public AdvertismentImage getCoverH() {
        return coverH;
    }

    public AdvertismentImage getCoverV() {
        return coverV;
    }

    public AdvertismentImage getLogoH() {
        return logoH;
    }

    public AdvertismentImage getLogoV() {
        return logoV;
    }

    public String getRouter() {
        return router;
    }

    public int getShowTime() {
        return showTime;
    }

    public IOTTrackFull getTrackFull() {
        return trackFull;
    }

    /**
     * Prefers the play64 URL and falls back to play32 when that URL is empty; in that case
     * hasTrack has already ensured play32 is non-null with a non-empty URL, so the fallback cannot
     * hit a null. Returns null when there is no playable track.
     */
    public String getTrackUrl() {
        if (hasTrack()) {
            String url = trackFull.getPlayInfo().getPlay64().getUrl();
            if (TextUtils.isEmpty(url)) {
                return trackFull.getPlayInfo().getPlay32().getUrl();
            } else {
                return url;
            }
        }
        return null;
    }

    public long getUpTime() {
        return upTime;
    }

    /**
     * True only when the image exists and its imageCover is non-null and non-empty, the same
     * outcome as the TextUtils check in hasLogoH.
     */
    public boolean hasCoverH() {
        return coverH != null
            && coverH.imageCover != null
            && coverH.imageCover.length() > 0;
    }

    public boolean hasCoverV() {
        return coverV != null
            && coverV.imageCover != null
            && coverV.imageCover.length() > 0;
    }

    public boolean hasLogoH() {
        return logoH != null && !TextUtils.isEmpty(logoH.imageCover);
    }

    public boolean hasLogoV() {
        return logoV != null && !TextUtils.isEmpty(logoV.imageCover);
    }

    /**
     * Checks trackFull, its play info and play64 for null, then needs either a non-empty play64
     * URL or a non-null play32 with a non-empty URL.
     */
    public boolean hasTrack() {
        return trackFull != null
            && trackFull.getPlayInfo() != null
            && trackFull.getPlayInfo().getPlay64() != null
            && (!TextUtils.isEmpty(trackFull.getPlayInfo().getPlay64().getUrl())
            || (trackFull.getPlayInfo().getPlay32() != null
            && !TextUtils.isEmpty(trackFull.getPlayInfo().getPlay32().getUrl())));
    }

    /**
     * Any difference counts, older stamps included: a stored 100 compared with 100 gives false,
     * while 99 or 101 gives true.
     */
    public boolean needUpdate(long newUpTime) {
        return newUpTime != getUpTime();
    }

    public static class AdvertismentImage {

        @SerializedName("image_cover")
        private String imageCover;

        @SerializedName("image_type")
        private Integer imageType;///1：gif 0：非gif

        public String getImageCover() {
            return imageCover;
        }

        /**
         * A missing image_type yields false, so only an explicit 1 marks a GIF; the null check
         * keeps the comparison from unboxing a null Integer.
         */
        public boolean isGif() {
            if (imageType == null) {
                return false;
            }
            return imageType == 1;
        }
    }
}
