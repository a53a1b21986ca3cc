/*
 * Defines the fixed, ordered list of tabs for the mine section. The list is an anonymous ArrayList
 * subclass whose instance initializer adds six TabItem objects when the class is loaded. List
 * position is the only thing that tells the tabs apart, since every one returns -1 from getTabId.
 * Each item builds a fresh fragment through that fragment's newInstance and ignores the Bundle
 * passed to createFragment.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.tabs.TabItem;

import java.util.ArrayList;
import java.util.List;

public class MineTabs {

    /**
     * The capacity of 7 is only an initial size hint; six items are added. The field is public and
     * the list is mutable, so a caller that adds or removes entries changes the tabs everyone
     * sees.
     */
    public static final List<TabItem> tabs = new ArrayList<TabItem>(7) {{
        add(new TabItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                // A new fragment is returned on every call, and the args Bundle is not forwarded
                // to it.
                return LoginFragment.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "账号信息";
            }

            @Override
            public long getTabId() {
                // All six tabs return this same id, so the id cannot distinguish one tab from
                // another.
                return -1;
            }
        });
        add(new TabItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                return CouponFragment.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "优惠券包";
            }

            @Override
            public long getTabId() {
                return -1;
            }
        });

        add(new TabItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                return CookieFragment.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "清理缓存";
            }

            @Override
            public long getTabId() {
                return -1;
            }
        });
        add(new TabItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                return VersionFragment.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "查看版本";
            }

            @Override
            public long getTabId() {
                return -1;
            }
        });
        add(new TabItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                return FeedBackFragment.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "我要反馈";
            }

            @Override
            public long getTabId() {
                return -1;
            }
        });
        add(new TabItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                return AgreementFragment.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "用户协议";
            }

            @Override
            public long getTabId() {
                return -1;
            }
        });
    }};
}
