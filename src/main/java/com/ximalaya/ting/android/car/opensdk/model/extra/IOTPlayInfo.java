/*
 * Groups the files of one track. Each field is an IOTResources holding an address and a size in
 * bytes: play32 and play64 are two quality levels, play24M4a and play64M4a are two M4a variants,
 * and downloadUrl is the file for download. No slot has a default, so any of them stays null until
 * it is set. Each setter replaces the whole slot and does not merge it with the old one.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The files a track can be played from, one per quality, plus the download file.
 */
public class IOTPlayInfo extends XimaIotDataResponse {
    private IOTResources play32;
    private IOTResources play64;
    private IOTResources play24M4a;
    private IOTResources play64M4a;
    private IOTResources downloadUrl;

    public IOTResources getPlay32() {
        return play32;
    }

    public void setPlay32(IOTResources play32) {
        this.play32 = play32;
    }

    public IOTResources getPlay64() {
        return play64;
    }

    public void setPlay64(IOTResources play64) {
        this.play64 = play64;
    }

    public IOTResources getPlay24M4a() {
        return play24M4a;
    }

    public void setPlay24M4a(IOTResources play24M4a) {
        this.play24M4a = play24M4a;
    }

    public IOTResources getPlay64M4a() {
        return play64M4a;
    }

    public void setPlay64M4a(IOTResources play64M4a) {
        this.play64M4a = play64M4a;
    }

    public IOTResources getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(IOTResources downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
