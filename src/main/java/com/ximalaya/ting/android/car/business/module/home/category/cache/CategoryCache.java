/*
 * Keeps the category screen's data in memory: the one-key items, per-category main page items,
 * per-id hot words with totals, the full category list and a user sort order of ids, which is also
 * saved as JSON in a key-value store. The constructor reads the saved order in the background and
 * registers pay and login listeners. Buying an album, logging in or logging out drops the main
 * page and hot word sections, so later lookups return an empty list until new data is put. clear()
 * unregisters those listeners, so this instance stops reacting to them afterwards.
 */
package com.ximalaya.ting.android.car.business.module.home.category.cache;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMultiItem;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayCallback;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListenerPresenter;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryCache {

    /**
     * The holder class is initialised on the first call, so the shared instance is built lazily,
     * and the JVM's class initialisation makes that creation happen once.
     */
    public static CategoryCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holds the saved sort order under the key "category_one_key_sort", both on read in the
     * constructor and on write in setSortedIds.
     */
    private KeyValueStore historyCache = PreferenceFactory.getStore("ting_car_history_data");

    /**
     * Stays an empty list until the background read in the constructor finishes, so an early
     * getSortedIds call sees no order.
     */
    private List<Integer> sortedIds = new ArrayList<>();

    private List<IotCategoryOneKey> oneKeyItems = new ArrayList<>();

    /**
     * Linear list searched by category id; putMainPageItems keeps one section per id by replacing
     * items instead of adding a second section.
     */
    List<MainPageSection> mainPageSections = new ArrayList<>();

    /**
     * Searched by id in the same way, and emptied by clearHotWords, by the pay listener and by the
     * login listener.
     */
    List<HotWordSection> hotWordSections = new ArrayList<>();

    List<IotCategoryALLItem> allItems = new ArrayList<>();

    /**
     * Registered in the constructor and removed in clear().
     */
    private PayCallback payListener = new PayCallback() {
        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            clearMainPage();
            clearHotWords();
        }
    };

    /**
     * Both login and logout reset the same two caches.
     */
    private LoginListenerPresenter loginListener = new LoginListenerPresenter() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            super.onLogin(loginInfoModel);
            clearMainPage();
            clearHotWords();
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            super.onLogout(loginInfoModel);
            clearMainPage();
            clearHotWords();
        }
    };

    /**
     * Set by callers through setLoaded and reset to false by clear().
     */
    private boolean loaded = false;

    private static final class InstanceHolder {
        private static final CategoryCache instance = new CategoryCache();
    }

    public CategoryCache() {
        String idStr = historyCache.getString("category_one_key_sort");
        // A null array and a parse error both end with an empty order, so sortedIds is never left
        // null by this callback.
        JsonUtils.fromJsonAsync(idStr, new ResponseCallback<Integer[]>() {
            @Override
            public void onSuccess(Integer[] integers) {
                if (integers != null) {
                    sortedIds = new ArrayList<>();
                    sortedIds.addAll(Arrays.asList(integers));
                } else {
                    sortedIds = new ArrayList<>();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                sortedIds = new ArrayList<>();
            }
        });

        payListener.addListener();
        loginListener.addListener();
    }

    /**
     * Keeps the caller's list as given and saves it in the background, so the in-memory order
     * changes before the stored copy does.
     */
    public synchronized void setSortedIds(List<Integer> sortedIds) {
        this.sortedIds = sortedIds;
        JsonUtils.toJsonAsync(this.sortedIds, new DataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null result or an error leaves the stored order as it was.
                if (result != null) {
                    historyCache.putString("category_one_key_sort", result);
                }
            }

            @Override
            public void onError(ErrorResponse error) {

            }
        }.toResponseCallback());
    }

    public List<IotCategoryOneKey> getOneKeyItems() {
        return oneKeyItems;
    }

    public List<Integer> getSortedIds() {
        return sortedIds;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Hot words, the full category list and the sort order are left in place.
     */
    public void clear() {
        payListener.removeListener();
        loginListener.removeListener();
        mainPageSections.clear();
        oneKeyItems.clear();
        loaded = false;
    }

    public synchronized void setOneKeyItems(List<IotCategoryOneKey> oneKeyItems) {
        this.oneKeyItems = oneKeyItems;
    }

    /**
     * Returns the stored list itself, so changes to it change the cache; an unknown id gets a new
     * empty list.
     */
    public List<CategoryMainPageMultiItem> getMainPageItems(int id) {
        for (MainPageSection section: mainPageSections) {
            if (section.categoryId == id) {
                return section.getItems();
            }
        }
        return new ArrayList<>();
    }

    public List<IotCategoryHotWordItem> getHotWords(int id) {
        for (HotWordSection section: hotWordSections) {
            if (section.id == id) {
                return section.getItems();
            }
        }
        return new ArrayList<>();
    }

    public List<IotCategoryALLItem> getAllItems() {
        return allItems;
    }

    /**
     * Returns -1 when no hot word section has this id, which callers can tell apart from a total
     * of 0.
     */
    public long getHotWordTotal(long id) {
        for (HotWordSection section: hotWordSections) {
            if (section.id == id) {
                return section.getTotal();
            }
        }
        return -1;
    }

    public void clearHotWords() {
        hotWordSections.clear();
    }

    /**
     * Replaces the items of every section whose id matches, otherwise adds a new one; for example
     * put(5, a) then put(5, b) leaves one section for 5 holding b.
     */
    public synchronized void putMainPageItems(int id, List<CategoryMainPageMultiItem> items) {
        boolean exist = false;
        for (MainPageSection section: mainPageSections) {
            if (section.categoryId == id) {
                exist = true;
                section.setItems(items);
            }
        }
        if (!exist) {
            mainPageSections.add(new MainPageSection(id, items));
        }
    }

    /**
     * The total is stored only when a section is created; for an existing id only the items
     * change, and updateHotWordTotal sets the count.
     */
    public synchronized void putHotWords(long id, long total, List<IotCategoryHotWordItem> items) {
        boolean exist = false;
        for (HotWordSection section: hotWordSections) {
            if (section.id == id) {
                exist = true;
                section.setItems(items);
            }
        }
        if (!exist) {
            hotWordSections.add(new HotWordSection(id, total, items));
        }
    }

    /**
     * Does nothing when no section has this id, so call putHotWords first.
     */
    public synchronized void updateHotWordTotal(long id, long total) {
        for (HotWordSection section: hotWordSections) {
            if (section.id == id) {
                section.setTotal(total);
            }
        }
    }

    public synchronized void setAllItems(List<IotCategoryALLItem> allItems) {
        this.allItems = allItems;
    }

    public void clearMainPage() {
        mainPageSections.clear();
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Pairs a category id with its main page items; the id is set once in the constructor.
     */
    private static class MainPageSection {
        int categoryId;
        List<CategoryMainPageMultiItem> items;

        public MainPageSection(int categoryId, List<CategoryMainPageMultiItem> items) {
            this.categoryId = categoryId;
            this.items = items;
        }

        public List<CategoryMainPageMultiItem> getItems() {
            return items;
        }

        public void setItems(List<CategoryMainPageMultiItem> items) {
            this.items = items;
        }
    }

    /**
     * Holds the hot word items for one id together with the total count passed in by callers.
     */
    private static class HotWordSection {
        long id;
        long total;
        List<IotCategoryHotWordItem> items;

        public HotWordSection(long id, long total, List<IotCategoryHotWordItem> items) {
            this.id = id;
            this.total = total;
            this.items = items;
        }

        public List<IotCategoryHotWordItem> getItems() {
            return items;
        }

        public long getTotal() {
            return total;
        }

        public void setItems(List<IotCategoryHotWordItem> items) {
            this.items = items;
        }

        public void setTotal(long total) {
            this.total = total;
        }
    }
}
