package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * The session sent with each NLU request.
 */
public class NLUSidBean {
    private String sid;

    public NLUSidBean(String sid) {
        this.sid = sid;
    }
}
