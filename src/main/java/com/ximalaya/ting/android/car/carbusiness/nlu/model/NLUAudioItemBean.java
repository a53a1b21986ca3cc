package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * The item a play directive names.
 */
public class NLUAudioItemBean {
    private NLUMetaDataBean metaData;

    public NLUMetaDataBean getMetaData() {
        return metaData;
    }
}
