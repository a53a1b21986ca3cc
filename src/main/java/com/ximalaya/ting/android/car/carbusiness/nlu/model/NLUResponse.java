package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import java.util.List;

/**
 * The NLU response: its data, the directives to carry out and the speech to say.
 */
public class NLUResponse<T> {
    private T data;
    private List<NLUDirectives> directives;
    private NLUOutputSpeech outputSpeech;

    public T getData() {
        return data;
    }

    public List<NLUDirectives> getDirectives() {
        return directives;
    }

    public NLUOutputSpeech getOutputSpeech() {
        return outputSpeech;
    }
}
