package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * What the NLU service answers in words.
 */
public class NLUOutputSpeech {
    private String text;

    public String getText() {
        return text;
    }
}
