/*
 * Fills the all-categories page from the shared CategoryCache when it has entries. Otherwise it
 * fetches the list through CategoryAllDataSource and stores it in the cache. The view is put in
 * its loading state first on both paths. The network path binds its callback to this presenter
 * before passing it on through toReference().
 */
package com.ximalaya.ting.android.car.business.module.home.category.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryAllItemFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.cache.CategoryCache;
import com.ximalaya.ting.android.car.business.module.home.category.content.CategoryTagsPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryAllDataSource;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryAllPresenter extends CategoryTagsPresenter<CategoryAllItemFragmentH, CategoryAllDataSource> {
    private CategoryCache cache = CategoryCache.getInstance();

    @Override
    public void initData() {
        getView().showLoading();
        // Works on a copy of the cached list; an empty cache falls through to the network request.
        List<IotCategoryALLItem> localData = new ArrayList<>(cache.getAllItems());
        if (localData.size() > 0) {
            getView().showCategories(localData);
        } else {
            CategoryAllDataSource dataSource = getModel();
            DataCallback<IotCategoryALLItem[]> callback = new DataCallback<IotCategoryALLItem[]>() {
                @Override
                public void onSuccess(IotCategoryALLItem[] data) {
                    List<IotCategoryALLItem> data2 = Arrays.asList(data);
                    getView().showCategories(data2);
                    // The view gets the Arrays.asList view backed by the response array, while the
                    // cache gets its own ArrayList copy, so later reads from the cache are not
                    // tied to that array.
                    cache.setAllItems(new ArrayList<>(data2));
                }

                @Override
                public void onError(ErrorResponse error) {
                    getView().showNetError();
                }
            };
            callback.bind(this);
            dataSource.loadAllCategories(callback.toReference());
        }
    }

    @Override
    public CategoryAllDataSource createModel() {
        return new CategoryAllDataSource();
    }
}
