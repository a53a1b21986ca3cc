package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import java.util.List;

/**
 * A reply of the NLU service: the recognised intents and the response, whose data is of type T.
 */
public class NLUResponseResult<T> {
    private NLUResponse<T> response;
    private List<NLUIntent> nlu;

    public NLUResponse<T> getResponse() {
        return response;
    }

    public List<NLUIntent> getNlu() {
        return nlu;
    }
}
