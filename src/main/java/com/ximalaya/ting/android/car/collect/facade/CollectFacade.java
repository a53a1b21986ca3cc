/*
 * Implements CollectApi by forwarding each call to a collect service, a login service or a static
 * remote API, and passing results on to the caller's callback. Plain callbacks are checked before
 * use, and Reference callbacks are read with get() when the result arrives; a cleared or absent
 * callback makes the result drop silently. The extra loadRadioCollects method first reads the
 * stored radio collection in an IO task. It then replaces each stored radio with the server's
 * current data through getRadiosByIds before delivering the list.
 */
package com.ximalaya.ting.android.car.collect.facade;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncExecutor;
import com.ximalaya.ting.android.car.carbusiness.async.IoResultTask;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.carbusiness.remote.RadioApi;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The services are resolved once, in the constructor, and are never reassigned, so every call on
 * one instance uses the same service objects.
 */
public class CollectFacade implements CollectApi {
    private AlbumCollectService albumCollectModel;
    private RadioCollectService radioCollectModel;
    private LiveCollectService liveCollectModel;
    /**
     * Despite its name, this holds the LoginService, and its only use is isLoggedIn.
     */
    private LoginService userFollowModel;

    /**
     * Each ModuleRegistry lookup runs when the facade is constructed, not on each call, so the
     * modules have to be obtainable from the registry at that moment.
     */
    public CollectFacade() {
        albumCollectModel = ModuleRegistry.getModule(AlbumCollectService.class);
        radioCollectModel = ModuleRegistry.getModule(RadioCollectService.class);
        liveCollectModel =  ModuleRegistry.getModule(LiveCollectService.class);
        userFollowModel = ModuleRegistry.getModule(LoginService.class);
    }


    @Override
    public boolean isLoggedIn() {
        return userFollowModel.isLogin();
    }



    @Override
    public void getLiveDynamicContent(int page, ResponseCallback<IOTLiveDynamicContent> callback) {
        // The callback is wrapped rather than passed straight on, so that a null callback is
        // accepted: the fetch still runs, but both results are dropped.
        liveCollectModel.fetchDynamicContent(page, new ResponseCallback<IOTLiveDynamicContent>() {
            @Override
            public void onSuccess(IOTLiveDynamicContent iotLiveDynamicContent) {
                if (callback != null) {
                    callback.onSuccess(iotLiveDynamicContent);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void addRadioCollect(IOTRadio iotRadio) {
        radioCollectModel.addRadio(iotRadio);
    }

    @Override
    public <R extends Reference<ResponseCallback<IOTLiveFansFollow>>> void followLive(boolean isFollow, long uid, IOTLive IOTLive, R callBackReference) {
        // The Reference itself must not be null, since get() is called on it when the result
        // arrives; if its referent has been cleared by then, the success or error is discarded.
        liveCollectModel.followLive(isFollow, uid, IOTLive, new ResponseCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                if (callBackReference.get() != null) {
                    callBackReference.get().onSuccess(iotLiveFansFollow);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callBackReference.get() != null) {
                    callBackReference.get().onError(error);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResponseCallback<IOTLiveFansFollow>>> void getLiveFollowState(long uid, R callBackReference) {
        // This has the same Reference handling as followLive, but it only reads the follow state
        // for uid and does not change it.
        liveCollectModel.fetchFansFollow(uid, new ResponseCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                if (callBackReference.get() != null) {
                    callBackReference.get().onSuccess(iotLiveFansFollow);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callBackReference.get() != null) {
                    callBackReference.get().onError(error);
                }
            }
        });
    }

    @Override
    public void getLiveHomePage(int page, int count, int size, ResponseCallback<IOTLiveHomePage> callback) {
        // The three ints are passed to LiveApi in the order received; this method names them page,
        // count and size, while CollectApi names them scrollId, count and type.
        LiveApi.fetchLiveHomePage(page, count, size, new ResponseCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage iotLiveHomePage) {
                // A null home page ends delivery here: neither onSuccess nor onError reaches the
                // caller, so a caller waiting on either one gets no signal.
                if (iotLiveHomePage == null) {
                    return;
                }
                // Delivery happens only when ObjectUtils.isNotEmpty accepts the callback; the
                // error path is guarded the same way.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotLiveHomePage);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResponseCallback<PostResponse>>> void followAlbum(long albumId,R callBackReference) {
        albumCollectModel.subscribe(albumId, new ResponseCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse postResponse) {
                // The referent is read once into a local, so the null check and the call both use
                // the same object even if the Reference is cleared in between.
                ResponseCallback<PostResponse> callBack = callBackReference.get();
                if (callBack != null) {
                    callBack.onSuccess(postResponse);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ResponseCallback<PostResponse> callBack =callBackReference.get();
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResponseCallback<Boolean>>> void getAlbumFollowState(long albumId, R callBackReference) {
        // The subscribed flag from checkSubscribed is forwarded as received, and no default is put
        // in its place.
        albumCollectModel.checkSubscribed(albumId, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSubscribed) {
                ResponseCallback<Boolean> callBack = callBackReference.get();
                if (callBack != null) {
                    callBack.onSuccess(isSubscribed);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ResponseCallback<Boolean> callBack = callBackReference.get();
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResponseCallback<PostResponse>>> void unfollowAlbum(long albumId, R callBackReference) {
        albumCollectModel.unsubscribe(albumId, new ResponseCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse postResponse) {
                ResponseCallback<PostResponse> callBack = callBackReference.get();
                if (callBack != null) {
                    callBack.onSuccess(postResponse);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ResponseCallback<PostResponse> callBack = callBackReference.get();
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    @Override
    public void getRadiosByIds(List<String> radioIds, ResponseCallback<Map<String, IOTRadio>> callBack) {
        // The id list is turned into one string by IotDataUtils.joinWithComma, and the caller's
        // callback goes to RadioApi unwrapped, so there is no null guard on this path.
        RadioApi.loadRadiosByIds(IotDataUtils.joinWithComma(radioIds), callBack);
    }

    @Override
    public void removeRadioCollect(IOTRadio iotRadio) {
        radioCollectModel.removeRadio(iotRadio);
    }

    @Override
    public <R extends Reference<ResponseCallback<Boolean>>> void isRadioCollected(IOTRadio iotRadio, R callBackReference) {
        // This runs synchronously: isCollected is queried on the calling thread, and onSuccess
        // fires before the method returns. Nothing is queried if the referent is already gone.
        if (ObjectUtils.isNotEmpty(callBackReference.get())) {
            callBackReference.get().onSuccess(radioCollectModel.isCollected(iotRadio));
        }
    }

    @Override
    public <R extends Reference<ResponseCallback<List<IOTAlbumFull>>>> void getAlbumCollects(int page, int pageSize, R callBackReference) {
        // page and pageSize go to getSubscribedAlbums unchanged, so paging rules are those of
        // AlbumCollectService.
        albumCollectModel.getSubscribedAlbums(page, pageSize, new ResponseCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> iotAlbumFullList) {
                ResponseCallback<List<IOTAlbumFull>> callBack = callBackReference.get();
                if (callBack != null) {
                    callBack.onSuccess(iotAlbumFullList);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ResponseCallback<List<IOTAlbumFull>> callBack = callBackReference.get();
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    /**
     * Not part of CollectApi, so callers need a CollectFacade reference to use it. Example: the
     * stored wrappers hold radios 101 and 205, and the server map holds only key "101"; wrapper
     * 101 gets the fresh IOTRadio, 205 keeps its stored one, and both are delivered.
     */
    public <R extends Reference<ResponseCallback<List<RadioCollectWrapper>>>> void loadRadioCollects(R callBackReference) {
        // doInIOThread reads the stored wrappers, and doInUIThread takes a list of wrappers and
        // either refreshes it or reports it empty.
        AsyncExecutor.executeWithResult(new IoResultTask<List<RadioCollectWrapper>>() {
            @Override
            public void doInUIThread(List<RadioCollectWrapper> radioCollectList) {
                // A null or empty stored list skips the server request entirely.
                if (ObjectUtils.isNotEmpty(radioCollectList)) {
                    List<String> radioIds = new ArrayList<>();
                    for (RadioCollectWrapper collectWrapper : radioCollectList) {
                        // Each wrapper must carry a non-null radio, because its id is read here;
                        // the ids become strings to match the string keys of the returned map.
                        radioIds.add(String.valueOf(collectWrapper.getRadio().getId()));
                    }
                    // 用服务端返回的最新电台数据替换本地收藏中的电台
                    getRadiosByIds(radioIds, new ResponseCallback<Map<String, IOTRadio>>() {
                        @Override
                        public void onSuccess(Map<String, IOTRadio> radioMap) {
                            // A null or empty map delivers the stored list as it is.
                            if (ObjectUtils.isEmpty(radioMap)) {
                                ResponseCallback<List<RadioCollectWrapper>> callBack = callBackReference.get();
                                if (ObjectUtils.isNotEmpty(callBack)) {
                                    callBack.onSuccess(radioCollectList);
                                }
                                return;
                            }
                            // The lookup key is String.valueOf(radioId), the same form used when
                            // building radioIds, so each stored radio finds its own server entry.
                            for (RadioCollectWrapper collectWrapper : radioCollectList) {
                                long radioId = collectWrapper.getRadio().getId();
                                IOTRadio iotRadio = radioMap.get(String.valueOf(radioId));
                                if (iotRadio != null) {
                                    // The returned radio's own id must also equal the stored id.
                                    // An entry whose key and id disagree is ignored, and the
                                    // stored radio stays.
                                    if (radioId == iotRadio.getId()) {
                                        collectWrapper.setRadio(iotRadio);
                                    }
                                }
                            }
                            // The same list instance that came in is mutated in place and
                            // delivered, so no new list is created on the refresh path.
                            if (ObjectUtils.isNotEmpty(callBackReference.get())) {
                                callBackReference.get().onSuccess(radioCollectList);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            // On a failed refresh only the error is passed on; the stored list
                            // read in doInIOThread is not delivered as a fallback.
                            if (ObjectUtils.isNotEmpty(callBackReference.get())) {
                                callBackReference.get().onError(errorResponse);
                            }
                        }
                    });
                }else {
                    if (ObjectUtils.isNotEmpty(callBackReference.get())) {
                        // An empty stored collection is reported as a new empty list, so the
                        // caller never receives null here.
                        callBackReference.get().onSuccess(new ArrayList<RadioCollectWrapper>());
                    }
                }
            }

            @Override
            public List<RadioCollectWrapper> doInIOThread() {
                // The service is looked up again from ModuleRegistry inside the IO task instead of
                // using the radioCollectModel field.
                RadioCollectService radioCollectService = ModuleRegistry.getModule(RadioCollectService.class);
                return radioCollectService.getRadioList();
            }
        });
    }
}
