package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * A directive of the NLU response, for example "AudioPlay.Play" with the item to play.
 */
public class NLUDirectives {
    private String type;
    private NLUAudioItemBean audioItem;

    public String getType() {
        return type;
    }

    public NLUAudioItemBean getAudioItem() {
        return audioItem;
    }
}
