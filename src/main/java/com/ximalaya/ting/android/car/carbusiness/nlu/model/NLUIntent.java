package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * A recognised intent: its domain ("xima") and name ("play", "play_radio").
 */
public class NLUIntent {
    private String domain;
    private String intent;

    public String getDomain() {
        return domain;
    }

    public String getIntent() {
        return intent;
    }
}
