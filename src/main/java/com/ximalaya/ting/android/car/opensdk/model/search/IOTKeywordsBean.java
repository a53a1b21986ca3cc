/*
 * Holds one word of the suggestion list inside IOTSearchSuggest.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * One suggested word.
 */
public class IOTKeywordsBean extends XimaIotDataResponse {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
