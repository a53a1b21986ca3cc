package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.List;

/**
 * Album subscription operations. Results arrive through ResponseCallback, and listeners hear about
 * collection changes after each successful subscribe or unsubscribe.
 */
public interface AlbumCollectService {
    /**
     * 订阅专辑
     *
     * @param albumId  要订阅的专辑ID
     * @param callback 回调
     */
    void subscribe(long albumId, ResponseCallback<PostResponse> callback);

    /**
     * 取消订阅专辑
     *
     * @param albumId  要取消订阅的专辑ID
     * @param callback 回调
     */
    void unsubscribe(long albumId, ResponseCallback<PostResponse> callback);

    /**
     * 刷新订阅专辑的状态
     *
     * @param callback 回调
     */
    void refreshSubscriptionStatus(ResponseCallback<Boolean> callback);

    /**
     * 查询该albumId 的订阅状态
     *
     * @param albumId  专辑ID
     * @param callback 成功之后的回调
     */
    void checkSubscribed(long albumId, ResponseCallback<Boolean> callback);


    /**
     * 增加订阅专辑监听者
     *
     * @param listener 监听者
     */
    void addListener(AlbumCollectListener listener);

    /**
     * 移除订阅专辑监听者
     *
     * @param listener 监听者
     */
    void removeListener(AlbumCollectListener listener);

    /**
     * 获取订阅专辑
     *
     * @param pageNo   页号
     * @param pageSize 分页大小
     * @param callback 回调
     */
    void getSubscribedAlbums(int pageNo, int pageSize, ResponseCallback<List<IOTAlbumFull>> callback);
}
