/*
 * View contract for the search home screen. It shows keyword beans, shows or hides a list of plain
 * string suggestions, and shows an empty state.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTKeywordsBean;

import java.util.List;

public interface SearchHomeView extends CarStatusListener {
    void showKeywords(List<IOTKeywordsBean> keywordsBeanList);
    void showSuggestions(List<String> list);
    void showEmpty();
    void hideSuggestions();
}
