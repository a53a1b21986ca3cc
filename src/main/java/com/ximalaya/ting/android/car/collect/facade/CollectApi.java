/*
 * Declares the collect and follow operations for albums, radio stations and live hosts, plus a
 * login check. Results come back through ResponseCallback, and most methods take that callback
 * wrapped in a java.lang.ref.Reference, so a caller may pass a weak or soft reference that an
 * implementation reads with get() when the result arrives. Adding and removing a radio return
 * nothing and take no callback.
 */
package com.ximalaya.ting.android.car.collect.facade;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Map;

/**
 * The type parameter R on the Reference-taking methods accepts any Reference subclass, provided
 * its referent is a ResponseCallback of the stated result type.
 */
public interface CollectApi extends CarLifecycleListener {
    /**
     * 获取当前用户是否已登录
     */
    boolean isLoggedIn();
    /**
     * 获取直播动态
     */
    void getLiveDynamicContent(int page, ResponseCallback<IOTLiveDynamicContent> liveDynamicContentResponseCallback);

    /**
     * There is no callback here, so a caller that needs the outcome has to ask isRadioCollected
     * afterwards.
     */
    void addRadioCollect(IOTRadio iotRadio);

    /**
     * 点击关注按钮
     * @param isFollow 是否关注
     * @param uid 主播id
     */
    <R extends Reference<ResponseCallback<IOTLiveFansFollow>>> void followLive(boolean isFollow, long uid, IOTLive IOTLive, R callBackReference);

    /**
     * 获取直播的关注状态
     * @param uid 主播id
     */
    <R extends Reference<ResponseCallback<IOTLiveFansFollow>>> void getLiveFollowState(long uid, R callBackReference);

    /**
     * 获取直播主页
     */
    void getLiveHomePage(int scrollId, int count, int type, ResponseCallback<IOTLiveHomePage> responseCallback);

    /**
     * 关注专辑
     * @param albumId 专辑id
     * @param callBackReference 回调
     */
    <R extends Reference<ResponseCallback<PostResponse>>> void followAlbum(long albumId,R callBackReference);

    /**
     * 获取专辑的关注状态
     * @param albumId 专辑id
     * @param callBackReference 回调
     */
    <R extends Reference<ResponseCallback<Boolean>>> void getAlbumFollowState(long albumId, R callBackReference);

    /**
     * 取消关注专辑
     * @param albumId 专辑id
     * @param callBackReference 回调
     */
    <R extends Reference<ResponseCallback<PostResponse>>> void unfollowAlbum(long albumId, R callBackReference);

    /**
     * 根据多个id获取电台
     * @param radioIds 电台id
     * @param callBack 回调
     */
    void getRadiosByIds(List<String> radioIds, ResponseCallback<Map<String, IOTRadio>> callBack);

    /**
     * 从关注列表中移除指定电台
     */
    void removeRadioCollect(IOTRadio iotRadio);

    <R extends Reference<ResponseCallback<Boolean>>> void isRadioCollected(IOTRadio iotRadio, R callBack);

    <R extends Reference<ResponseCallback<List<IOTAlbumFull>>>> void getAlbumCollects(int page, int pageSize, R callBackReference);
}
