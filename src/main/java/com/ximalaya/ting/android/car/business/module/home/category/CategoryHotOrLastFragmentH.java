package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;

import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

/**
 * One album tab of a category: the albums of one sort ("hot", "recent", "hottest", ...) or hot
 * word, paged by AlbumPresenter with the given model type.
 */
public class CategoryHotOrLastFragmentH extends CommonAlbumListFragmentH {

    /**
     * bundle holds the id, and where the tab needs them the hot word or the meta attribute; it is
     * copied, then the sort and the model type are added.
     */
    public static CategoryHotOrLastFragmentH newInstance(String sort, Bundle bundle, int modelType) {
        Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
        args.putString(BUNDLE_KEY_CALC, sort);
        args.putInt(BUNDLE_KEY_MODEL_TYPE, modelType);
        CategoryHotOrLastFragmentH fragment = new CategoryHotOrLastFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("分类");
        titleBuilder.appendSubtitle("专辑列表");
        return titleBuilder.build();
    }
}
