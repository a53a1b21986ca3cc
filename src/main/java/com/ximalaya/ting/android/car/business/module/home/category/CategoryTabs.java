/*
 * Turns category data into lists of TabItem objects for the category screens, each tab giving a
 * title, an id and a factory for its page fragment. Hot words, typed tags, child metadata and
 * fixed sort orders each map to a fragment kind, and the hot/latest list fragment also gets a sort
 * key and list type. Each builder returns a new list and creates no fragment itself: a fragment is
 * built only when createFragment is called. getSortOptions gives the fixed sort choices as
 * CalcBean entries.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CalcBean;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;

import java.util.ArrayList;
import java.util.List;

// The last argument of CategoryHotOrLastFragmentH.newInstance is the album list type (4098, 4103 or 4104).
public class CategoryTabs {
    /**
     * The anonymous tab keeps the hotWord reference and reads its name and id on every call, so it
     * reports the item's current values rather than a snapshot.
     */
    private static final TabItem buildHotWordTab(final IotCategoryHotWordItem hotWord) {
        return new TabItem() {
            @Override
            public CharSequence getTitle() {
                return hotWord.getName();
            }

            @Override
            public long getTabId() {
                return hotWord.getId();
            }

            @Override
            public Fragment createFragment(Bundle bundle) {
                // Every hot-word tab opens the same sort key "hot" with type 4098; the word itself
                // is not passed, so only the caller's bundle can tell one hot word's page from
                // another's.
                return CategoryHotOrLastFragmentH.newInstance("hot",bundle, 4098);
            }
        };
    }

    /**
     * Picks the page kind from the tag type: 1 gives the one-key page, 2 the main page for that
     * tag, 3 the all-items page. Any other type gives null, and the list builders skip null.
     */
    private static final TabItem buildTagTab(final IotCategoryTag tag) {
        if (tag.getType() == 1) {
            return new TabItem() {
                @Override
                public CharSequence getTitle() {
                    return tag.getTitle();
                }

                @Override
                public long getTabId() {
                    return tag.getId();
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    return CategoryOnekeyFragmentH.newInstance();
                }
            };
        } else if (tag.getType() == 2) {
            return new TabItem() {
                @Override
                public CharSequence getTitle() {
                    return tag.getTitle();
                }

                @Override
                public long getTabId() {
                    return tag.getId();
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    // Only type 2 passes the tag's title and id on to its fragment; the type 1 and
                    // type 3 pages are built without tag data.
                    return CategoryMainPageFragmentH.newInstance(tag.getTitle(), tag.getId());
                }
            };
        } else if (tag.getType() == 3) {
            return new TabItem() {
                @Override
                public CharSequence getTitle() {
                    return tag.getTitle();
                }

                @Override
                public long getTabId() {
                    return tag.getId();
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    return CategoryAllItemFragmentH.newInstance();
                }
            };
        }
        return null;
    }

    /**
     * The list is sized to the input, and a null input throws on size(). An empty input gives an
     * empty list.
     */
    public static final List<TabItem> buildHotWordTabs(List<IotCategoryHotWordItem> hotWords) {
        List<TabItem> tags = new ArrayList<TabItem>(hotWords.size());
        for (IotCategoryHotWordItem word : hotWords) {
            TabItem tab = buildHotWordTab(word);
            if (tab != null) {
                tags.add(tab);
            }

        }
        return tags;
    }

    /**
     * Tabs keep the input order, and tags of unknown type are dropped. For example, tags of types
     * 1, 4 and 2 give two tabs, one-key then main page.
     */
    public static final List<TabItem> buildTagTabs(List<IotCategoryTag> allTags) {
        List<TabItem> tags = new ArrayList<TabItem>(allTags.size());
        for (IotCategoryTag tag : allTags) {
            TabItem tab = buildTagTab(tag);
            if (tab != null) {
                tags.add(tab);
            }
        }
        return tags;
    }

    /**
     * Returns a new list on each call with three options in a fixed order. Each option has a sort
     * key, a display label and an icon; the keys are "hot", "jingping" and "recent".
     */
    public static final List<CalcBean> getSortOptions() {
        List<CalcBean> list = new ArrayList<CalcBean>();
        list.add(new CalcBean("hot", "最热", R.drawable.list_ic_hot_order));
        list.add(new CalcBean("jingping", "精品", R.drawable.list_ic_premium_order));
        list.add(new CalcBean("recent", "最新", R.drawable.list_ic_new_order));
        return list;
    }

    /**
     * Both branches return three tabs, and all six use tab id -1, so the id does not tell these
     * tabs apart. A true flag gives sort keys "hot", "mostplay" and "recent" with type 4104. A
     * false flag gives "jingping", "hottest" and "newest" with type 4098.
     */
    public static final List<TabItem> buildHotOrLastTabs(boolean isGoodCategory) {
        if (isGoodCategory) {
            // The double-brace form builds an anonymous ArrayList subclass with capacity 3 and
            // fills it in its instance initializer.
            return new ArrayList<TabItem>(3) {{
                add(new TabItem() {
                    @Override
                    public CharSequence getTitle() {
                        return "综合";
                    }

                    @Override
                    public long getTabId() {
                        return -1;
                    }

                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("hot",bundle, 4104);
                    }
                });
                add(new TabItem() {
                    @Override
                    public CharSequence getTitle() {
                        return "最热";
                    }

                    @Override
                    public long getTabId() {
                        return -1;
                    }

                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("mostplay",bundle, 4104);
                    }
                });
                add(new TabItem() {
                    @Override
                    public CharSequence getTitle() {
                        return "最新";
                    }

                    @Override
                    public long getTabId() {
                        return -1;
                    }

                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("recent",bundle, 4104);
                    }
                });
            }};
        } else {
            return new ArrayList<TabItem>(3) {{
                add(new TabItem() {
                    @Override
                    public CharSequence getTitle() {
                        return "精品";
                    }

                    @Override
                    public long getTabId() {
                        return -1;
                    }

                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("jingping",bundle, 4098);
                    }
                });
                add(new TabItem() {
                    @Override
                    public CharSequence getTitle() {
                        return "最热";
                    }

                    @Override
                    public long getTabId() {
                        return -1;
                    }

                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("hottest",bundle, 4098);
                    }
                });
                add(new TabItem() {
                    @Override
                    public CharSequence getTitle() {
                        return "最新";
                    }

                    @Override
                    public long getTabId() {
                        return -1;
                    }

                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("newest",bundle, 4098);
                    }
                });
            }};
        }
    }

    /**
     * Returns an empty mutable list when ObjectUtils.isEmpty reports no children. Every child tab
     * uses sort key "hottest" and type 4103 (albums of the child's metadata attributes); only the
     * title and category id vary.
     */
    public static final List<TabItem> buildChildMetaTabs(List<MetaAttributeCard.ChildMetadatas> childMetadatas) {
        List<TabItem> tabs = new ArrayList<TabItem>();
        if (ObjectUtils.isEmpty(childMetadatas)) {
            return tabs;
        }
        // The loop variable is final, so each anonymous tab captures its own element and not the
        // last one.
        for (final MetaAttributeCard.ChildMetadatas m : childMetadatas) {
            tabs.add(new TabItem() {
                @Override
                public CharSequence getTitle() {
                    return m.getTitle();
                }

                @Override
                public long getTabId() {
                    return m.getCategoryId();
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    return CategoryHotOrLastFragmentH.newInstance("hottest",bundle, 4103);
                }
            });
        }
        return tabs;

    }

    /**
     * Has an empty body; calling it can only cause the class to load, and the class has no static
     * state to set up.
     */
    public static void init() {}
}
