package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTVipTab;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

import java.util.List;

/**
 * 普通vip和全部
 */
public interface BoutiqueView extends CarStatusListener {

    /**
     * 展示用户头像信息
     */
    void showHeader(boolean isVip, boolean isLogin, String headimg,
                    String nickName, String desc);

    /**
     * 展示内容
     */
    void showBoutique(List<IOTCardVO> cardList, List<IOTAlbumFull> albumList,
                      IOTVipTab category);

    /**
     * 刷新播放中的卡片
     */
    void refreshPlayState();

    /**
     * 隐藏内容
     */
    void hideContent();
}
