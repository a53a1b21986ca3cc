/*
 * Sends a text query to a remote NLU service and turns the reply into playback or a search result
 * for a ResponseCallback. Every query needs a token. When LoginService reports a login it uses a
 * persisted user token; otherwise it uses an in-memory access token from an SN login. When the
 * token is missing, the call fetches one through NluRequest and then re-enters the same query
 * method. Intent replies pass through dispatchIntent and checkResponse to playAlbum or playRadio,
 * then on to playAlbumResume, playTrack and playAlbumById, which load tracks through AccountApi
 * and AlbumTrackApi and hand them to PlayTools. The three token fields are shared state inside the
 * instance from getInstance.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUAudioItemBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUDeatailBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUDirectives;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUIntent;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUMetaDataBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUOutputSpeech;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUResponse;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUResponseResult;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUSearchBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUSearchResult;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUToken;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.service.XmPlayerControler;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.TrackPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.List;

/**
 * Holds the NLU tokens and keeps them in step with SharedPreferences, so a user token survives a
 * restart while the access token does not.
 */
public class NluManager {
    /**
     * Created lazily by getInstance; the constructor is public, so an instance built directly
     * keeps its own separate tokens.
     */
    private static NluManager instance;
    /**
     * User token for the logged-in path, stored under "xm_nlu_token" by saveUserToken and reloaded
     * from there whenever the field is empty.
     */
    private String userToken;
    /**
     * Stored under "xm_nlu_refresh_token" and read back lazily by getRefreshToken.
     */
    private String refreshToken;
    /**
     * Token from loginWithSn for the not-logged-in path; it is held only in this field, so the
     * first query in each process logs in again.
     */
    private String accessToken;
    private SharedPreferencesUtil preferences;
    /**
     * Resolved once when the instance is built; its isLogin() decides between the user-token and
     * access-token paths in both query and isTokenMissing.
     */
    private LoginService userManager = ModuleRegistry.getModule(LoginService.class);

    /**
     * 初始化 sharePreferences
     * <p>
     * 从 sharePreferences 恢复用户token
     */
    public NluManager() {
        // Must be assigned before recoverUserToken, which reads the saved token through it.
        preferences = SharedPreferencesUtil.getInstance(AppContext.getContext());
        recoverUserToken();
    }

    /**
     * The second null test inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static NluManager getInstance() {
        if (instance == null) {
            synchronized (NluManager.class) {
                if (instance == null) {
                    instance = new NluManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps a user token already in memory; otherwise loads the saved one, which is empty after
     * clearUserToken.
     */
    private boolean recoverUserToken() {
        if (!TextUtils.isEmpty(userToken)) {
            return true;
        }
        // Only the user token is restored here; the refresh token waits until getRefreshToken is
        // called.
        userToken = preferences.getString("xm_nlu_token");
        Log.w("NLUManager", "NLUManager/recoveryUserToken: " + userToken);
        return !TextUtils.isEmpty(accessToken);
    }

    public LoginService getUserManager() {
        return userManager;
    }

    public String getRefreshToken() {
        // Lazy load: after clearUserToken both memory and storage hold empty strings, so the empty
        // value comes back.
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = preferences.getString("xm_nlu_refresh_token");
        }
        return refreshToken;
    }

    public String getUserToken() {
        // Same lazy reload as recoverUserToken; callers can read the token before any query has
        // run.
        if (TextUtils.isEmpty(userToken)) {
            userToken = preferences.getString("xm_nlu_token");
            Log.w("NLUManager", "NLUManager/getUserToken: mUserToken is empty,get mUserToken from sp: " + userToken);
        }
        return userToken;
    }

    //重刷用户token
    public void reloadUserToken() {
        //读取 userToken
        recoverUserToken();
        // 刷新
        query(null, null, false);
    }

    /**
     * Empties both tokens in memory and in preferences, so the next logged-in query finds
     * userToken missing and calls loginWithThirdParty.
     */
    public void clearUserToken() {
        Log.w("NLUManager", "NLUManager/removeUserToken: ");
        saveUserToken("", "");
    }

    /**
     * 成功取回ting 的 access_token，后将请求ting搜索 ，这一步只会在未登录前运行
     */
    private void requestWithAccessToken(final String query, final ResponseCallback<PostResponse> callback, final boolean isSearch) {
        // With an access token already held, the query runs at once; queryByData and queryByIntent
        // check the token again through isTokenMissing.
        if (!TextUtils.isEmpty(accessToken)) {
            if (isSearch) {
                queryByData(query, callback);
            } else {
                queryByIntent(query, callback);
            }
        } else {
            // login, get accessToken
            NluRequest.getInstance().loginWithSn(new ResponseCallback<NLUResponseResult<NLUToken>>() {
                // Stores the OS access token from the login reply, then re-runs the original query
                // in the mode given by isSearch.
                @Override
                public void onSuccess(NLUResponseResult<NLUToken> nluTokenNLUResponseResult) {
                    // An exception while reading the token response is printed and reported to
                    // the callback as an error.
                    try {
                        // A null at any step of getResponse().getData() throws here and reaches
                        // the catch, which reports -1 "data params is error".
                        NLUToken nluToken = nluTokenNLUResponseResult.getResponse().getData();
                        //从返回的data中拿到token
                        accessToken = nluToken.getOsAccessToken();
                        //重新请求NLU
                        if (isSearch) {
                            queryByData(query, callback);
                        } else {
                            queryByIntent(query, callback);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        reportError(-1, callback);
                    }
                }

                // A failed SN login is passed to the caller unchanged and no query is sent.
                @Override
                public void onError(ErrorResponse errorResponse) {
                    if (callback != null) {
                        callback.onError(errorResponse);
                    }
                }
            });
        }
    }

    /**
     * 登录完成， 获取userToken 后存入sharePreference 再次请求搜索
     */
    private void requestWithUserToken(final String query, final ResponseCallback callback, final boolean isSearch) {
        // A stored user token lets the query run directly, with no login round trip.
        if (!TextUtils.isEmpty(userToken)) {
            if (isSearch) {
                queryByData(query, callback);
            } else {
                queryByIntent(query, callback);
            }
            return;
        }
        // No user token yet: log in through the third party, persist the tokens, then retry the
        // query.
        NluRequest.getInstance().loginWithThirdParty(new ResponseCallback<NLUResponseResult<NLUToken>>() {
            @Override
            public void onSuccess(NLUResponseResult<NLUToken> nluTokenNLUResponseResult) {
                try {

                    NLUToken nluToken = nluTokenNLUResponseResult.getResponse().getData();
                    // Setting userToken before the retry lets the re-entered queryBy method pass
                    // its isTokenMissing check when the returned token is non-empty.
                    saveUserToken(nluToken.getOsAccessToken(), nluToken.getOsRefreshToken());
                    if (isSearch) {
                        queryByData(query, callback);
                    } else {
                        queryByIntent(query, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("NLUManager", "api data error");
                    reportError(-1, callback);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // The login error is logged with its code and message, then forwarded unchanged.
                Log.e("NLUManager", String.format("onError : code %1$s ,msg %2$s", errorResponse.getError(), errorResponse.getMessage()));
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * isSearch picks the mode: true retries through queryByData, which returns the search list,
     * and false through queryByIntent, which plays. A token that is already held skips the login.
     */
    public void query(final String query, final ResponseCallback callback, final boolean isSearch) {
        if (userManager.isLogin()) {
            requestWithUserToken(query, callback, isSearch);
        } else {
            requestWithAccessToken(query, callback, isSearch);
        }
    }

    // 按NLU意图播放
    public void queryByIntent(final String query, final ResponseCallback<PostResponse> callback) {
        // An empty query stops here with -1001 before any token check. This is why
        // reloadUserToken, which passes a null query and a null callback, only obtains a missing
        // token and then ends here without a report.
        if (TextUtils.isEmpty(query)) {
            reportError(-1001, callback);
            return;
        }
        // With no token for the current login state, query() fetches one and calls back into
        // queryByIntent with the same arguments.
        if (isTokenMissing()) {
            query(query, callback, false);
            return;
        }
        NluRequest.getInstance().queryText(query, new ResponseCallback<NLUResponseResult<NLUSearchBean>>() {
            @Override
            public void onSuccess(NLUResponseResult<NLUSearchBean> nluSearchBeanNLUResponseResult) {
                NLUResponse<NLUSearchBean> response = nluSearchBeanNLUResponseResult.getResponse();
                List<NLUIntent> nlu = nluSearchBeanNLUResponseResult.getNlu();
                // Only the first NLU intent in the list is looked at; any others are ignored.
                if (ObjectUtils.isNotEmpty(nlu)) {
                    NLUIntent nluIntent = nlu.get(0);
                    if (nluIntent != null) {
                        String domain = nluIntent.getDomain();
                        if (!TextUtils.isEmpty(domain)) {
                            String intent = nluIntent.getIntent();
                            // The "xima" domain with a non-null intent goes to dispatchIntent. A
                            // "xima" domain with a null intent falls through to the -2 fallback
                            // below.
                            if ("xima".equals(domain)) {
                                if (intent != null) {
                                    dispatchIntent(intent, response, callback);
                                    return;
                                }
                            } else {
                                // The general and multimedia command domains both end with -1
                                // "analysis query error" and start no fallback search.
                                if (TextUtils.equals("general_command", domain)) {
                                    callback.onError(new ErrorResponse(-1, "analysis query error"));
                                    return;
                                } else if (TextUtils.equals("multimedia_command", domain)) {
                                    callback.onError(new ErrorResponse(-1, "analysis query error"));
                                    return;
                                }
                            }
                        }
                    }
                }
                // Every other outcome reports -2 and still starts a local search-and-play of the
                // raw query through XmPlayerControler. These outcomes are an empty intent list, a
                // null first intent, an empty or unknown domain, and "xima" without an intent.
                callback.onError(new ErrorResponse(-2, "nlu query error"));
                XmPlayerControler.searchAndPlayAll(query, -1L);

            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * True when the token for the current login state is empty. As a side effect, when not logged
     * in it clears the stored user token on every call, so a logout removes it from preferences at
     * the next query.
     */
    private boolean isTokenMissing() {
        if (userManager.isLogin()) {
            if (TextUtils.isEmpty(userToken)) {
                return true;
            }
        } else {
            clearUserToken();
            if (TextUtils.isEmpty(accessToken)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the first directive. When it has type AudioPlay.Play (case ignored) and a
     * metadata id, it plays that id as a radio and reports success with an empty PostResponse.
     */
    private void playRadio(NLUResponse<NLUSearchBean> response, final ResponseCallback<PostResponse> callback) {
        if (response != null) {
            List<NLUDirectives> directives = response.getDirectives();
            if (ObjectUtils.isNotEmpty(directives)) {
                NLUDirectives nluDirectives = directives.get(0);
                if ("AudioPlay.Play".equalsIgnoreCase(nluDirectives.getType())) {
                    NLUAudioItemBean audioItem = nluDirectives.getAudioItem();
                    if (audioItem != null) {
                        NLUMetaDataBean metaData = audioItem.getMetaData();
                        if (metaData != null) {
                            metaData.getAlbumId();
                            String trackId = metaData.getId();
                            if (trackId != null) {
                                IOTRadio iotRadio = new IOTRadio();
                                // Long.parseLong throws NumberFormatException when the metadata id
                                // is not numeric.
                                iotRadio.setId(Long.parseLong(trackId));
                                PlayTools.playRadioSchedule(AppContext.getContext(), iotRadio);

                                if (callback != null) {
                                    callback.onSuccess(new PostResponse());
                                }
                                return;
                            }
                        }
                    }
                }
            }
            // If the directive can't be used, the server's spoken reply becomes the message of a
            // -1 error, so the caller can show or speak it.
            NLUOutputSpeech outputSpeech = response.getOutputSpeech();
            if (outputSpeech != null) {
                String text = outputSpeech.getText();
                callback.onError(new ErrorResponse(-1, text));
                return;
            }
        }
        // -4 is left for a null response, or for a response with neither a usable directive nor
        // output speech.
        if (callback != null) {
            callback.onError(new ErrorResponse(-4, "get play track data error"));
        }
    }

    /**
     * 存入用户token和refresh token
     */
    public void saveUserToken(String nluToken, String refreshToken) {
        // Memory and preferences are updated together, so getUserToken and recoverUserToken after
        // a restart return the same values.
        userToken = nluToken;
        this.refreshToken = refreshToken;
        preferences.saveString("xm_nlu_token", nluToken);
        Log.w("NLUManager", "NLUManager/setUserNLUToken: saveUserToken " + userToken);
        preferences.saveString("xm_nlu_refresh_token", refreshToken);
    }

    /**
     * Checks the directive like playRadio, but passes the album id and the metadata id (used as a
     * track id) to playAlbumResume. That method chooses among the given track, the saved play
     * record and the start of the album.
     */
    private void playAlbum(NLUResponse<NLUSearchBean> response, final ResponseCallback<PostResponse> callback) {
        if (response != null) {
            List<NLUDirectives> directives = response.getDirectives();
            if (ObjectUtils.isNotEmpty(directives)) {
                NLUDirectives nluDirectives = directives.get(0);
                if ("AudioPlay.Play".equalsIgnoreCase(nluDirectives.getType())) {
                    NLUAudioItemBean audioItem = nluDirectives.getAudioItem();
                    if (audioItem != null) {
                        NLUMetaDataBean metaData = audioItem.getMetaData();
                        if (metaData != null) {
                            playAlbumResume(callback, metaData.getAlbumId(), metaData.getId());
                            return;
                        }
                    }
                }
            }
            NLUOutputSpeech outputSpeech = response.getOutputSpeech();
            if (outputSpeech != null) {
                String text = outputSpeech.getText();
                callback.onError(new ErrorResponse(-1, text));
                return;
            }
        }
        if (callback != null) {
            callback.onError(new ErrorResponse(-4, "get play track data error"));
        }
    }

    // 返回NLU搜索结果
    public void queryByData(final String query, final ResponseCallback<PostResponse> callback) {
        // Same guards as queryByIntent; the missing-token retry passes isSearch true, so it comes
        // back to this method.
        if (TextUtils.isEmpty(query)) {
            reportError(-1001, callback);
            return;
        }
        if (isTokenMissing()) {
            query(query, callback, true);
            return;
        }
        NluRequest.getInstance().queryText(query, new ResponseCallback<NLUResponseResult<NLUSearchBean>>() {
            @Override
            public void onSuccess(NLUResponseResult<NLUSearchBean> nluSearchBeanNLUResponseResult) {
                NLUResponse<NLUSearchBean> response = nluSearchBeanNLUResponseResult.getResponse();
                List<NLUIntent> nlu = nluSearchBeanNLUResponseResult.getNlu();
                if (ObjectUtils.isNotEmpty(nlu)) {
                    NLUIntent nluIntent = nlu.get(0);
                    if (nluIntent != null) {
                        String domain = nluIntent.getDomain();
                        if (!TextUtils.isEmpty(domain)) {
                            // For "xima" nothing is played; the result list goes to the caller
                            // through playSearchResult.
                            if ("xima".equals(domain)) {
                                playSearchResult(response.getData(), callback);
                                return;
                            }
                            if (TextUtils.equals("general_command", domain)) {
                                callback.onError(new ErrorResponse(-1, "analysis query error"));
                                return;
                            } else if (TextUtils.equals("multimedia_command", domain)) {
                                callback.onError(new ErrorResponse(-1, "analysis query error"));
                                return;
                            }
                        }
                    }
                }
                // Same fallback as queryByIntent: -2 error plus a local search-and-play of the raw
                // text.
                callback.onError(new ErrorResponse(-2, "nlu query error"));
                XmPlayerControler.searchAndPlayAll(query, -1L);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Starts no playback: it copies the result kind and list into a new PostResponse and passes it
     * to callback.onSuccess.
     */
    private void playSearchResult(NLUSearchBean data, ResponseCallback<PostResponse> callback) {
        // When data or its search result is null, the callback receives a -1 error.
        if (data == null) {
            reportError(-1, callback);
            return;
        }
        NLUSearchResult searchResult = data.getSearchResult();
        if (searchResult == null) {
            reportError(-1, callback);
            return;
        }

        String kind = searchResult.getKind();
        // The list is passed on as it is, even when it is null or empty.
        List<NLUDeatailBean> list = searchResult.getList();

        PostResponse postResponse = new PostResponse();
        postResponse.setKind(kind);
        postResponse.setData(list);

        callback.onSuccess(postResponse);

    }

    /**
     * A non-numeric album id ends with -1 and the bad id in the message; otherwise the tracks from
     * getAlbumTracksSimple are played from index 0.
     */
    private void playAlbumById(String albumId, final ResponseCallback<PostResponse> callback) {
        long albumIdLong = 0;
        try {
            albumIdLong = Long.parseLong(albumId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new ErrorResponse(-1, "parse album id error:" + albumId));
            }
            return;
        }
        AlbumTrackApi.getAlbumTracksSimple(albumIdLong, 0, true, new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> iotTrackFullIOTPage) {
                PlayTools.playTrackPage(AppContext.getContext(), iotTrackFullIOTPage, 0);
                if (callback != null) {
                    PostResponse<IOTPage<IOTTrackFull>> response = new PostResponse<>();
                    // The success response is empty; the track page goes only to PlayTools.
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }

            }
        });
    }

    /**
     * Empty or null trackId with an album id plays the whole album through playAlbumById; with
     * both empty it reports -1. Otherwise it fetches the page holding the track for that album and
     * starts at the track's position.
     */
    private void playTrack(final ResponseCallback<PostResponse> callback, final String albumId, final String trackId) {
        if (TextUtils.isEmpty(trackId)) {
            if (!TextUtils.isEmpty(albumId)) {
                playAlbumById(albumId, callback);
            } else {
                if (callback != null) {
                    callback.onError(new ErrorResponse(-1, "track id is null"));
                }
            }
            return;
        }
        AlbumTrackApi.getTrackPageByAlbumId(trackId, albumId, new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> trackIOTPage) {
                if (trackIOTPage != null) {
                    int index = 0;
                    // Example: trackId "42" with page ids 10, 42, 55 gives index 1. With no match
                    // the index stays 0, so playback starts at the page's first item. Null items
                    // are skipped.
                    for (int i = 0, size = trackIOTPage.getItems().size(); i < size; i++) {
                        IOTTrackFull item = trackIOTPage.getItems().get(i);
                        if (item != null) {
                            if (trackId.equalsIgnoreCase(String.valueOf(item.getId()))) {
                                index = i;
                                break;
                            }
                        }
                    }
                    PlayTools.playTrackPage(AppContext.getContext(), trackIOTPage, index);
                    if (callback != null) {
                        PostResponse<IOTPage<IOTTrackFull>> response = new PostResponse<>();
                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new ErrorResponse(-3, "track list is null "));
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    // The original error is replaced by -2 "get track list error".
                    callback.onError(new ErrorResponse(-2, "get track list error"));
                }
            }
        });
    }


    /**
     * A null callback means no report at all. Codes -1001 to -1003 keep their own code; any other
     * code becomes -1 "data params is error".
     */
    private void reportError(int errorType, ResponseCallback<PostResponse> callback) {
        if (callback == null) {
            return;
        }
        switch (errorType) {
            case -1003:
                callback.onError(new ErrorResponse(-1003, "get other domain:"));
                break;
            case -1002:
                callback.onError(new ErrorResponse(-1002, "can't analysis keyword domain"));
                break;
            case -1001:
                callback.onError(new ErrorResponse(-1001, "query word is null"));
                break;
            default:
                callback.onError(new ErrorResponse(-1, "data params is error"));
                break;
        }
    }

    /**
     * The intent is read only when checkResponse returns true, which happens for states 101–103;
     * for other states checkResponse has already reported an error or started playback itself.
     */
    private void dispatchIntent(String intent, NLUResponse<NLUSearchBean> response, ResponseCallback<PostResponse> callback) {
        if (!checkResponse(response, callback)) {
            return;
        }
        // "play" leads to playAlbum and "play_radio" to playRadio. Any other intent reports the
        // server's speech text as -1, or -2 "unknown intent" when there is no speech.
        if ("play".equalsIgnoreCase(intent)) {
            playAlbum(response, callback);
        } else if ("play_radio".equalsIgnoreCase(intent)) {
            // 播放广播电台
            playRadio(response, callback);
        } else {
            if (callback != null) {
                NLUOutputSpeech outputSpeech = response.getOutputSpeech();
                if (outputSpeech != null) {
                    String text = outputSpeech.getText();
                    callback.onError(new ErrorResponse(-1, text));
                } else {
                    callback.onError(new ErrorResponse(-2, "unknown intent"));
                }
            }
        }
    }

    /**
     * nluResponse must not be null, because getData() is called on it without a check. The return
     * value is true only when the intent should still be dispatched.
     */
    private boolean checkResponse(NLUResponse<NLUSearchBean> nluResponse, ResponseCallback<PostResponse> callback) {
        final NLUSearchBean result = nluResponse.getData();
        if (result == null) {
            reportError(-1, callback);
            return false;
        }
        final String resSoundState = result.getResSoundState();
        // An empty state returns false without calling the callback; null data reports a -1 error.
        if (TextUtils.isEmpty(resSoundState)) {
            return false;
        }
        // A non-numeric state makes parseInt throw NumberFormatException.
        int state = Integer.parseInt(resSoundState);
        switch (state) {
            case 101:
            case 102:
            case 103:
                return true;
            // These states play straight from the ids in the data and return false, so
            // dispatchIntent does nothing more. Example: albumId 7 with trackId 0 calls
            // playAlbumResume(callback, "7", ""), which then looks up the play record.
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
                long albumId = result.getAlbumId();
                long trackId = result.getTrackId();
                // The ids are longs here, so a missing track id (0) is passed as an empty string
                // to use the play-record lookup in playAlbumResume.
                if (albumId > 0 || trackId > 0) {
                    playAlbumResume(callback, String.valueOf(albumId), trackId > 0 ? String.valueOf(trackId) : "");
                } else {
                    // Both ids zero or negative: report the state as the error code, with both ids
                    // in the message.
                    callback.onError(new ErrorResponse(state, "resSoundState code is " + state +
                            ",albumId=" + albumId +
                            ",trackId=" + trackId));
                }
                break;
            default:
                // Any other state is reported with the state itself as the error code.
                callback.onError(new ErrorResponse(state, "error code is " + state));
        }
        return false;
    }

    //继续播放
    public void playAlbumResume(final ResponseCallback<PostResponse> callback, final String albumId, final String trackId) {
        // An explicit track id takes priority. Without one, albumId must parse as a long or
        // parseLong throws; then the saved play record for the album is looked up.
        if (!TextUtils.isEmpty(trackId)) {
            playTrack(callback, albumId, trackId);
            return;
        }
        final long albumIdLong = Long.parseLong(albumId);
        AccountApi.getAlbumPlayRecord(albumIdLong, new ResponseCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord iotSinglePlayRecord) {
                if (iotSinglePlayRecord != null) {
                    TrackPlayRecord trackPlayRecord = iotSinglePlayRecord.getTrackPlayRecord();
                    if (trackPlayRecord != null) {
                        // The recorded track id is turned into a string, for example 42 becomes
                        // "42", so that playTrack can find its position in the page.
                        String recordTrackId = String.valueOf(trackPlayRecord.getTrackId());
                        playTrack(callback, albumId, recordTrackId);
                        return;
                    }
                }
                // No play record: the empty track id makes playTrack play the album from the start
                // through playAlbumById.
                playTrack(callback, albumId, "");
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // A failed lookup is treated like having no record; playTrack checks with
                // TextUtils.isEmpty, so null behaves the same as "".
                playTrack(callback, albumId, null);
            }
        });
    }

}
