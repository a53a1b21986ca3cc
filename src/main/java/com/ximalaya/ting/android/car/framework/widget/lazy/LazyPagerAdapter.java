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
        // Only creates the item; the value createItem returns is dropped here, so hasItem sees
        // only what a subclass stores in items.
        createItem(container, position);
    }

    public boolean hasItem(int position){
        return items.get(position) != null;
    }
    protected abstract T createItem(ViewGroup container, int position);
}
