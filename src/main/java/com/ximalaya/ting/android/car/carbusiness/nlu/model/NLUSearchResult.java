package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import java.util.List;

/**
 * Search hits of one kind ("album" or "track").
 */
public class NLUSearchResult {
    private String kind;
    private List<NLUDeatailBean> list;

    public String getKind() {
        return kind;
    }

    public List<NLUDeatailBean> getList() {
        return list;
    }
}
