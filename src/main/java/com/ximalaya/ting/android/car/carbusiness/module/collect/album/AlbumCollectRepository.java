/*
 * Carries out album subscription work through AccountApi and converts the IOT response types into
 * the types that callers expect. A subscribe or unsubscribe succeeds only when the response status
 * is 200: the caller's callback runs first, then onCollectionChanged is posted to every listener
 * on the main thread. Failures reach the caller's onError. refreshSubscriptionStatus makes no
 * server call and only notifies listeners.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumSubscribed;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.ArrayList;
import java.util.List;

public class AlbumCollectRepository implements AlbumCollectService {
    /**
     * A plain ArrayList, de-duplicated on add.
     */
    private List<AlbumCollectListener> listeners;
    /**
     * Posting through this handler runs listener notifications on the main looper, whatever thread
     * delivered the API result.
     */
    private Handler mainHandler;

    public AlbumCollectRepository() {
        listeners = new ArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void subscribe(long albumId, ResponseCallback<PostResponse> callback) {
        AccountApi.addSubscribe(albumId, new ResponseCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse postResponse) {
                // Only status 200 counts as success; any other status, for example 500, goes to
                // onError carrying the server's error code and message.
                if (postResponse.getStatus() == 200) {
                    callback.onSuccess(postResponse.asPostResponse());
                    // The caller's onSuccess runs first; listeners are called about 100 ms later
                    // on the main thread.
                    mainHandler.postDelayed(() -> {
                        for (AlbumCollectListener l : listeners) {
                            l.onCollectionChanged();
                        }
                    }, 100);
                } else {
                    callback.onError(new ErrorResponse(postResponse.getErrCode(), postResponse.getErrmsg()));
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (response != null) {
                    // One specific server error code, matched without regard to case, gets the
                    // subscription-limit message; every other error gets the generic failure
                    // message.
                    if ("01010100001".equalsIgnoreCase(response.getError())) {
                        response.setMessage("亲，订阅专辑数达到上限了哦");
                    } else {
                        response.setMessage("订阅失败");
                    }
                } else {
                    // A null error is replaced by a 500 ErrorResponse, so the caller always
                    // receives a non-null error.
                    response = new ErrorResponse(500, "订阅失败");
                }
                callback.onError(response);
            }
        });
    }

    @Override
    public void unsubscribe(long albumId, ResponseCallback<PostResponse> callback) {
        AccountApi.deleteById(albumId, new ResponseCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse postResponse) {
                if (postResponse.getStatus() == 200) {
                    callback.onSuccess(postResponse.asPostResponse());
                    // Unlike subscribe, listeners are notified here with no delay.
                    mainHandler.post(() -> {
                        for (AlbumCollectListener l : listeners) {
                            l.onCollectionChanged();
                        }
                    });
                } else {
                    callback.onError(new ErrorResponse(postResponse.getErrCode(), postResponse.getErrmsg()));
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                // Errors are passed through unchanged, with no message rewriting.
                callback.onError(response);
            }
        });
    }

    @Override
    public void refreshSubscriptionStatus(ResponseCallback<Boolean> callback) {
        // Runs synchronously on the caller's thread and makes no server request.
        for (AlbumCollectListener l : listeners) {
            l.onCollectionChanged();
        }

    }

    @Override
    public void checkSubscribed(long albumId, ResponseCallback<Boolean> callback) {
        AccountApi.checkById(albumId, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // A null result becomes an error with code -1, so the caller gets either a Boolean
                // or an error.
                if (aBoolean != null) {
                    callback.onSuccess(aBoolean);
                } else {
                    callback.onError(new ErrorResponse(-1, "查询订阅专辑信息失败"));
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                callback.onError(response);
            }
        });
    }

    @Override
    public void addListener(AlbumCollectListener listener) {
        // The contains check stops duplicates, so each listener gets one call per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AlbumCollectListener listener) {
        // Removing an absent listener does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void getSubscribedAlbums(int pageNo, int pageSize, ResponseCallback<List<IOTAlbumFull>> callback) {
        AccountApi.getSubscribedAlbums(pageNo, pageSize, new ResponseCallback<IOTPage<IOTAlbumSubscribed>>() {

            @Override
            public void onSuccess(IOTPage<IOTAlbumSubscribed> iotPage) {
                // The page items are copied into a new list; the elements are IOTAlbumSubscribed
                // objects, which are IOTAlbumFull subtypes, and an empty page gives an empty list.
                List<IOTAlbumFull> iotAlbumFullList = new ArrayList<>();
                iotAlbumFullList.addAll(iotPage.getItems());
                callback.onSuccess(iotAlbumFullList);
            }

            @Override
            public void onError(ErrorResponse response) {
                callback.onError(response);
            }
        });
    }
}
