package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;

import com.ximalaya.ting.android.car.business.module.home.category.CommonAlbumListFragmentH;

/**
 * The "专辑" result tab: the albums found for the search word, paged by AlbumPresenter (model type
 * 4102).
 */
public class SearchAlbumFragment extends CommonAlbumListFragmentH {

    public static SearchAlbumFragment newInstance(String searchWord) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_MODEL_TYPE, 4102);
        args.putString(BUNDLE_KEY_SEARCH_WORD, searchWord);
        SearchAlbumFragment fragment = new SearchAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String returnLogicPageTitle() {
        return "搜索专辑结果页";
    }
}
