package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

/**
 * A one-key listening channel as the server lists it: its id and its card type (which of the home
 * page's channel cards it is).
 */
public class OneKeyListenChannel {
    private long channelId;
    protected int cardType;

    public long getChannelId() {
        return channelId;
    }
}
