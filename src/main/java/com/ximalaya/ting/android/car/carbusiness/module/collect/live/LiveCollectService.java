/*
 * Contract for live follow operations: a stored user id, paged dynamic content, and fan-follow
 * lookup and update with asynchronous ResponseCallback results. It also keeps a list of
 * LiveCollectListener objects that notifyListeners signals. LiveCollectModule implements it by
 * delegating to LiveCollectServiceImpl.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.live;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

public interface LiveCollectService {

    void setUserId(long userId);

    long getUserId();

    void fetchDynamicContent(int pageIndex, ResponseCallback<IOTLiveDynamicContent> callback);

    void fetchFansFollow(long liveId, ResponseCallback<IOTLiveFansFollow> responseCallback);

    void followLive(boolean isFollowed,long userId,IOTLive iotLive,ResponseCallback<IOTLiveFansFollow> responseCallback);

    void addListener(LiveCollectListener listener);

    void removeListener(LiveCollectListener listener);

    void notifyListeners();

}
