/*
 * Maps fragment classes to page-name strings. The keys are class-name strings, even though the map
 * is declared with Class keys. hasPage and getPageName convert a Class to its name before looking
 * it up, so lookups go through them. Some names are shared: three classes map to "h5page" and two
 * to "child_recommend". A name therefore does not always identify a single class.
 */
package com.ximalaya.ting.android.car.base;

import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.album.AuthorAlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.collect.CollectFragmentH;
import com.ximalaya.ting.android.car.business.module.history.PlayHistoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryHostFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryKidHostFragmentH;
import com.ximalaya.ting.android.car.business.module.home.h5.H5Fragment;
import com.ximalaya.ting.android.car.business.module.home.live.LiveCategoryTypeFragment;
import com.ximalaya.ting.android.car.business.module.home.main.MainRecommondKidFragmentH;
import com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH;
import com.ximalaya.ting.android.car.business.module.home.purchase.NewPaidFragment;
import com.ximalaya.ting.android.car.business.module.home.radio.CommonRadioListFragmentH;
import com.ximalaya.ting.android.car.business.module.home.radio.SelectCityFragmentH;
import com.ximalaya.ting.android.car.business.module.home.rank.RankFragment;
import com.ximalaya.ting.android.car.business.module.home.recommend.RecommendAlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.home.search.SearchFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayLiveFragment;
import com.ximalaya.ting.android.car.business.module.play.PlayRadioFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH;
import com.ximalaya.ting.android.car.business.module.similar.FindSimilarFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookups need exactly the registered class: a subclass has a different getName and is not found.
 */
public class PageNameRegistry {

    // keyed by class name
    private final static Map<Class, String> pageNames = new HashMap() {

        {
            //MainFragmentH - 首页
            put(MainFragmentH.class.getName(), "mainPage");
            //AlbumFragmentH - 专辑详情
            put(AlbumFragmentH.class.getName(), "albumDetailPage");
            //CategoryHostFragmentH -  分类
            put(CategoryHostFragmentH.class.getName(), "categoryHostPage");
            //PlayTrackFragmentH - 声音播放页
            put(PlayTrackFragmentH.class.getName(), "playTrackPage");
            //PlayRadioFragmentH - 广播播放页
            put(PlayRadioFragmentH.class.getName(), "playRadioPage");
            //SelectCityFragmentH - 切换城市
            put(SelectCityFragmentH.class.getName(), "selectCityPage");
            //CommonRadioListFragmentH - 广播列表
            put(CommonRadioListFragmentH.class.getName(), "radioListPage");
            //AuthorAlbumFragmentH - 作者专辑列表页
            put(AuthorAlbumFragmentH.class.getName(), "authorAlbumPage");
            //CollectFragmentH - 收藏
            put(CollectFragmentH.class.getName(), "collectPage");
            //PlayHistoryFragmentH - 历史播放
            put(PlayHistoryFragmentH.class.getName(), "historyPage");
            //SearchFragmentH - 搜索页
            put(SearchFragmentH.class.getName(), "searchPage");
            //MineFragmentH - 我的
            put(MineFragmentH.class.getName(), "minePage");
            //PlayLiveFragment - 播放直播页
            put(PlayLiveFragment.class.getName(), "playLivePage");
            //LiveCategoryTypeFragment - 直播分类标签页
            put(LiveCategoryTypeFragment.class.getName(), "liveCategoryTypePage");
            //CategoryKidHostFragmentH - 儿童分类
            put(CategoryKidHostFragmentH.class.getName(), "categoryHostKidPage");
            //RecommendAlbumFragmentH - 推荐的下一级页面
            put(RecommendAlbumFragmentH.class.getName(), "recommendSecondPage");
            //FindSimilarFragment - 相似推荐
            put(FindSimilarFragment.class.getName(), "findSimilarPage");
            //H5fragment - H5
            put(H5Fragment.class.getName(), "h5page");
            //付费专辑
            put(NewPaidFragment.class.getName(), "h5page");

            //榜单
            put(RankFragment.class.getName(), "h5page");

            // The two child pages share one name with each other, in the same way the three
            // "h5page" entries above share theirs.
            put(MainRecommondKidFragmentH.class.getName(), "child_recommend");

            put(CategoryFragmentH.class.getName(), "child_recommend");
        }
    };

    /**
     * Passing null throws a NullPointerException from clazz.getName() before the map is consulted.
     */
    public static boolean hasPage(Class clazz) {
        return pageNames.containsKey(clazz.getName());
    }

    /**
     * Returns null for a class that was never registered, so callers that need a name should check
     * hasPage first.
     */
    public static String getPageName(Class clazz) {
        return pageNames.get(clazz.getName());
    }
}
