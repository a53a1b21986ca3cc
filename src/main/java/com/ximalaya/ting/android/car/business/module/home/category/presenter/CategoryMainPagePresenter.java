/*
 * Drives a category's main page, with three parts. The first is a list of album entries with a
 * head entry and an optional load-more entry. The second is up to eight hot words, and the third
 * is a search that reloads albums filtered by one hot word. Results are kept per categoryId in the
 * shared CategoryCache, so initData shows cached entries without a request. On a cache miss,
 * albums are fetched first, and hot words only after that succeeds. categoryId is set only by
 * restoreState; until then it is 0, and requests and cache lookups use category 0.
 */
package com.ximalaya.ting.android.car.business.module.home.category.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMultiItem;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryMainPageFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.cache.CategoryCache;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryHotDataSource;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.util.ArrayList;
import java.util.List;

public class CategoryMainPagePresenter extends HotWordPresenter<CategoryMainPageFragmentH, CategoryHotDataSource> {
    int categoryId;
    private CategoryCache cache = CategoryCache.getInstance();


    @Override
    public void searchHotWords(String hotWord) {
        CategoryHotDataSource dataSource = getModel();
        DataCallback<IOTPage<IOTAlbumPay>> hotDataCallback = new DataCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> data) {

                List<CategoryMainPageMultiItem> data2 = buildItems(data, false);
                // buildItems runs before this put, so the head entry it copies comes from the
                // previous load, and the cache is then replaced by the search result.
                cache.putMainPageItems(categoryId, new ArrayList<>(data2));
                getView().showItems(data2);
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().showNetError();
            }
        };
        hotDataCallback.bind(this);
        // Page 0 with the hot word as filter; cached hot words are left as they were.
        dataSource.loadHotAlbums(categoryId, 0, hotWord, hotDataCallback.toReference());
    }

    @Override
    public void initData() {
        getView().showLoading();
        List<CategoryMainPageMultiItem> mainPageItemList = new ArrayList<>(cache.getMainPageItems(categoryId));
        List<IotCategoryHotWordItem> hotWordItemList = new ArrayList<>(cache.getHotWords(categoryId));
        // Cached hot words are shown only when cached entries exist; a cache with hot words but no
        // entries triggers a full reload.
        if (mainPageItemList.size() > 0) {
            getView().showItems(mainPageItemList);
            if (hotWordItemList.size() > 0) {
                getView().showHotWords(hotWordItemList);
            }
        } else {
            CategoryHotDataSource dataSource = getModel();
            DataCallback<IOTPage<IOTAlbumPay>> data = new DataCallback<IOTPage<IOTAlbumPay>>() {
                @Override
                public void onSuccess(IOTPage<IOTAlbumPay> data2) {
                    List<CategoryMainPageMultiItem> data3 = buildItems(data2, true);
                    cache.putMainPageItems(categoryId, new ArrayList<>(data3));
                    getView().showItems(data3);
                    // Hot words are requested only after the album page succeeds; an album error
                    // shows the net-error state and skips them.
                    loadHotWords(categoryId);
                }

                @Override
                public void onError(ErrorResponse error) {
                    getView().showNetError();
                }
            };
            data.bind(this);
            dataSource.loadHotAlbums(categoryId, 0, null, data.toReference());
        }

    }

    @Override
    public CategoryHotDataSource createModel() {
        return new CategoryHotDataSource();
    }

    public void loadHotWords(final int categoryId) {
        CategoryHotDataSource dataSource = getModel();
        DataCallback<List<IotCategoryHotWordItem>> dataCallback = new DataCallback<List<IotCategoryHotWordItem>>() {
            @Override
            public void onSuccess(List<IotCategoryHotWordItem> hotWordItemList) {
                // Keep at most 8 hot words.
                List<IotCategoryHotWordItem> data = new ArrayList<>();
                // Example: 12 words keep the first 8, and 5 words keep all 5. A null or empty list
                // leaves data empty and the method returns, so neither cache nor view changes.
                if (hotWordItemList != null && hotWordItemList.size() > 0) {
                    if (hotWordItemList.size() > 0 && hotWordItemList.size() <= 8) {
                        data.addAll(hotWordItemList);
                    } else {
                        data.addAll(hotWordItemList.subList(0, 8));
                    }
                }
                if (data.isEmpty()) {
                    return;
                }
                // The first word's id is stored in the cache along with the list.
                cache.putHotWords(categoryId, data.get(0).getId(), new ArrayList<>(data));
                getView().showHotWords(data);
            }

            // Errors are dropped without touching the view, so the albums already shown stay on
            // screen without hot words.
            @Override
            public void onError(ErrorResponse error) {

            }
        };
        dataCallback.bind(this);
        dataSource.loadHotWords(categoryId, dataCallback.toReference());
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // getInt gives 0 when the "id" key is missing.
        categoryId = bundle.getInt("id");
    }

    private List<CategoryMainPageMultiItem> buildItems(IOTPage<IOTAlbumPay> data, boolean needLoadHotWord) {
        List<CategoryMainPageMultiItem> categoryMainPageMultiItems = new ArrayList<>();
        // Show at most 16 albums and append a load-more item when the page was cut.
        boolean isLoading = false;
        // Example: a page of 20 albums is cut to its first 16 and gains a trailing type-2 entry,
        // so with the head the list holds 18 entries. A page of exactly 16 stays whole with no
        // trailing entry. setItems replaces the items on the page object the caller passed in.
        if (data.getItems().size() > 16) {
            isLoading = true;
            data.setItems(data.getItems().subList(0, 16));
        }
        // On the first load the head is a new type-3 entry with no album. On a search the first
        // cached entry is reused, and if this category's cache is empty no head entry is added.
        if (needLoadHotWord) {
            categoryMainPageMultiItems.add(new CategoryMainPageMultiItem(3, null, -1));
        } else {
            if (cache.getMainPageItems(categoryId) != null && cache.getMainPageItems(categoryId).size() > 0) {
                categoryMainPageMultiItems.add(cache.getMainPageItems(categoryId).get(0));
            }
        }
        for (IOTAlbumPay item : data.getItems()) {
            categoryMainPageMultiItems.add(new CategoryMainPageMultiItem(1, item, categoryId));
        }
        if (isLoading) {
            categoryMainPageMultiItems.add(new CategoryMainPageMultiItem(2, null, categoryId));
        }
        return categoryMainPageMultiItems;
    }
}
