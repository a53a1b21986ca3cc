/*
 * Holds the suggested words as a list of IOTKeywordsBean; getKeywords returns null when the server
 * sent none.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * Words suggested while the user types.
 */
public class IOTSearchSuggest extends XimaIotDataResponse {
    private List<IOTKeywordsBean> keywords;

    public List<IOTKeywordsBean> getKeywords() {
        return keywords;
    }
}
