package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

import java.util.List;

/**
 * 精品
 */
public abstract class BoutiquePresenter extends LifecyclePresenter<BoutiqueView, BoutiqueModel> {

    /**
     * 根据card和专辑信息构建精品页的item
     *
     * @param cardList  精品的card列表
     * @param albumList 全部专辑数据
     * @return item列表
     */
    public abstract List<BoutiqueMultiItem> buildMultiItems(List<IOTCardVO> cardList,
                                                            List<IOTAlbumFull> albumList);

    /**
     * 打开专辑页
     *
     * @param albumId 专辑id
     */
    public abstract void onAlbumClick(long albumId);

    /**
     * 更多
     *
     * @param cardId cardId
     */
    public abstract void onMoreClick(long cardId);

    /**
     * 播放card的数据
     */
    public abstract void onTrackClick(long cardId, long orderId, long trackId);

    /**
     * 清空缓存的状态
     */
    public abstract void clearSavedState();

    /**
     * 清空缓存，销毁对象
     */
    public abstract void clearReferences();
}
