package com.ximalaya.ting.android.car.business.module.similar.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

/**
 * Source of album lists for the similar screen. Through CollectApi it also carries that
 * interface's members. Results arrive through the callback.
 */
public interface FindSimilarModel extends CollectApi {
    /**
     * 加载相似专辑数据，异步
     *
     * @param albumId  相似专辑的专辑id
     * @param pageId   请求的页数
     * @param callback 请求专辑结果监听
     */
    void loadSimilarAlbums(long albumId, int pageId, ResponseCallback<List<IOTAlbumFull>> callback);

    /**
     * 加载专辑列表
     *
     * @param pageId   请求的页数
     * @param callback 请求专辑结果监听
     */
    void loadAlbums(int pageId, ResponseCallback<List<IOTAlbumFull>> callback);
}
