/*
 * Keeps a fixed table from tab title to the factory that builds that tab's Fragment. The table is
 * filled once, when the class is initialised, and only getFactory reads it, so lookups are by
 * exact title string. Every registered factory ignores its Bundle and returns the fragment's
 * newInstance() result.
 */
package com.ximalaya.ting.android.car.tabs.registry;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.boutique.BoutiqueFragment;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.live.LiveFragment;
import com.ximalaya.ting.android.car.business.module.home.main.MainRecommondKidFragmentH;
import com.ximalaya.ting.android.car.business.module.home.radio.RadioFragmentH;
import com.ximalaya.ting.android.car.business.module.home.recommend.NewRecommendFragmentH;

import java.util.HashMap;
import java.util.Map;

public class TabRegistry {
    /**
     * The anonymous HashMap subclass fills itself in its instance initializer. The map is private,
     * and none of the shown code changes it after that, so the six entries are fixed.
     */
    private static final Map<String, CommonCarFragment.FragmentFactory> factories = new HashMap<String, CommonCarFragment.FragmentFactory>() {
        {
            put("推荐", new CommonCarFragment.FragmentFactory() {
                // The args Bundle goes unused here and in the other five factories, so arguments
                // passed to create never reach the fragment.
                @Override
                public Fragment create(Bundle args) {
                    return NewRecommendFragmentH.newInstance();
                }
            });
            put("推荐儿童", new CommonCarFragment.FragmentFactory() {
                @Override
                public Fragment create(Bundle args) {
                    return MainRecommondKidFragmentH.newInstance();
                }
            });
            put("精品", new CommonCarFragment.FragmentFactory() {
                @Override
                public Fragment create(Bundle args) {
                    return BoutiqueFragment.newInstance();
                }
            });
            put("分类", new CommonCarFragment.FragmentFactory() {
                @Override
                public Fragment create(Bundle args) {
                    return CategoryFragmentH.newInstance();
                }
            });
            put("直播", new CommonCarFragment.FragmentFactory() {
                @Override
                public Fragment create(Bundle args) {
                    return LiveFragment.newInstance();
                }
            });
            put("广播", new CommonCarFragment.FragmentFactory() {
                @Override
                public Fragment create(Bundle args) {
                    return RadioFragmentH.newInstance();
                }
            });
        }
    };

    /**
     * HashMap.get returns null for any name that is not among the six keys, so callers must handle
     * null. Example: getFactory("直播") yields the LiveFragment factory, while getFactory("本地")
     * yields null.
     */
    public static final CommonCarFragment.FragmentFactory getFactory(String name) {
        return factories.get(name);
    }
}
