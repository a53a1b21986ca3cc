/*
 * Implements live follow operations by calling LiveApi asynchronously and passing its results on
 * to the caller's callback, while keeping a listener list and a user id in memory. Each relay
 * checks the callback with ObjectUtils.isNotEmpty first, so an absent callback is skipped instead
 * of called. Listener notifications are posted to a Handler on the main looper, so onChanged runs
 * on the main thread whichever thread triggered it. A fan-follow fetch or a follow update whose
 * success result is null is reported as an error, and a successful follow update also posts
 * onChanged to the listeners.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.live;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.ArrayList;
import java.util.List;

public class LiveCollectServiceImpl implements LiveCollectService {
    /**
     * A boxed Long that starts at 0; setUserId and getUserId box and unbox it automatically, and
     * nothing else in this class reads it.
     */
    private Long userId = 0L;
    /**
     * Keeps registration order; addListener refuses duplicates as judged by equals.
     */
    private List<LiveCollectListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public void notifyListeners() {
        // Posting defers the loop, so the list is read when the main thread runs it, not at the
        // moment of this call.
        handler.post(() -> {
            for (LiveCollectListener listener : listeners) {
                listener.onChanged();
            }
        });
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public long getUserId() {
        return this.userId;
    }

    @Override
    public void fetchDynamicContent(int pageIndex, ResponseCallback<IOTLiveDynamicContent> callback) {
        LiveApi.fetchDynamicContent(pageIndex, new ResponseCallback<IOTLiveDynamicContent>() {
            @Override
            public void onSuccess(IOTLiveDynamicContent iotLiveDynamicContent) {
                if(ObjectUtils.isNotEmpty(callback)){
                    callback.onSuccess(iotLiveDynamicContent);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if(ObjectUtils.isNotEmpty(callback)){
                    callback.onError(errorResponse);
                }
            }
        });
    }

    @Override
    public void removeListener(LiveCollectListener listener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void fetchFansFollow(long id, ResponseCallback<IOTLiveFansFollow> callback) {
        LiveApi.fetchFansFollow(id, new ResponseCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow result) {
                // A success with no body is reported as an error with code 500 and a fixed
                // message, so callers only see onSuccess with a non-null result.
                if (result == null) {
                    if(ObjectUtils.isNotEmpty(callback)){
                        callback.onError(new ErrorResponse(500,"获取订阅状态失败"));
                    }
                    return;
                }
                if(ObjectUtils.isNotEmpty(callback)){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if(ObjectUtils.isNotEmpty(callback)){
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void followLive(boolean isFollowed, long userId, IOTLive iotLive, ResponseCallback<IOTLiveFansFollow> callback) {
        LiveApi.updateFansFollow(isFollowed, userId, new ResponseCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow followSuccess) {
                // Uses the same null-to-error rule as fetchFansFollow, with its own message.
                if (followSuccess == null) {
                    if(ObjectUtils.isNotEmpty(callback)){
                        callback.onError(new ErrorResponse(500,"订阅或取消订阅失败"));
                    }
                    return;
                }
                if(ObjectUtils.isNotEmpty(callback)){
                    callback.onSuccess(followSuccess);
                    // Listeners are told only after the caller's onSuccess returns, and only when
                    // a callback was given, so an update made without a callback posts no
                    // onChanged.
                    handler.post(()->{
                        for (LiveCollectListener listener:listeners){
                            listener.onChanged();
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if(ObjectUtils.isNotEmpty(callback)){
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void addListener(LiveCollectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
