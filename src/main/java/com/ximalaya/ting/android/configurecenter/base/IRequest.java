package com.ximalaya.ting.android.configurecenter.base;

/**
 * A part of the configure center that fetches from the server.
 */
public interface IRequest {
    /**
     * When the last reply (or failure) arrived, in ms; 0 before the first one.
     */
    long getLastUpdateTime();
}
