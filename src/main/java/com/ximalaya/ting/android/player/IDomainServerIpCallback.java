package com.ximalaya.ting.android.player;

/**
 * Lets the engine retry a download on backup hosts.
 */
public interface IDomainServerIpCallback {

    /** A fresh address for an expired download url, or null to keep it. */
    String getNewDownloadUrlIfExpire(String url);

    /** Rows of {url, host}: the url itself, then the url on each backup host; null for none. */
    String[][] getStaticDomainServerIp(String url);

    void setBadIp(String url, String host, String ip);
}
