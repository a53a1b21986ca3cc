package com.ximalaya.ting.android.car.framework.widget.lazy;

import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * ViewPager 懒加载
 */
public abstract class LazyPagerAdapter<T> extends androidx.viewpager.widget.PagerAdapter {
    protected SparseArray<T> items = new SparseArray<T>();

    /**
     * 在该回调中创建对应位置的条目
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Creates the item once and stores it in items, so hasItem reports it afterwards.
        if (!hasItem(position)) {
            items.put(position, createItem(container, position));
        }
    }

    public boolean hasItem(int position){
        return items.get(position) != null;
    }
    protected abstract T createItem(ViewGroup container, int position);
}
