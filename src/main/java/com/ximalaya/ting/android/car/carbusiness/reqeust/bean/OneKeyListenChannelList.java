package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import java.util.List;

/**
 * The one-key listening channels, each parsed into the caller's channel class T.
 */
public class OneKeyListenChannelList<T> {
    private List<T> channels;

    public List<T> getChannels() {
        return channels;
    }

    public void setChannels(List<T> channels) {
        this.channels = channels;
    }

    public OneKeyListenChannelList(List<T> channels) {
        this.channels = channels;
    }
}
