/*
 * Wraps the two remote calls DialogControl needs and forwards each result or error to the given
 * callback, doing nothing when that callback is null. Campaign results are passed through as
 * returned. Play history is cleaned first by removing records that lack what is needed to show
 * them, so a caller can use the first remaining item directly.
 */
package com.ximalaya.ting.android.car.dialog.control;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.remote.CustomActivityApi;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.Iterator;

public class DialogDataRepository {
    void fetchCustomizedActivities(ResponseCallback<IotCustomizedActivityBean[]> repositoryCallback) {
        CustomActivityApi.getCustomActivities(new ResponseCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] iotCustomizedActivityBeans) {
                if (repositoryCallback != null) {
                    repositoryCallback.onSuccess(iotCustomizedActivityBeans);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (repositoryCallback != null) {
                    repositoryCallback.onError(error);
                }
            }
        });
    }

    /**
     * Filters the page's own item list in place through its iterator, which lets records be
     * removed mid-loop without a ConcurrentModificationException. Null records are dropped.
     * Content type 1 needs an album and a track with non-empty titles, content type 2 needs a
     * radio with a non-empty name, and records of any other type are kept unchecked.
     */
    void fetchPlayHistory(ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>> repositoryCallback) {
        AccountApi.getPlayHistory(new ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> iotHistoryPlayRecordFullIOTPage) {
                if (iotHistoryPlayRecordFullIOTPage != null && iotHistoryPlayRecordFullIOTPage.getItems() != null) {
                    Iterator<IOTHistoryPlayRecordFull> iterator = iotHistoryPlayRecordFullIOTPage.getItems().iterator();
                    while (iterator.hasNext()) {
                        IOTHistoryPlayRecordFull record = iterator.next();
                        if (record == null) {
                            iterator.remove();
                            continue;
                        }
                        if (record.getContentType() == 1) {
                            // 节目数据判空
                            IOTAlbum album = record.getAlbum();
                            IOTTrackFull track = record.getTrack();
                            if (album == null || track == null) {
                                iterator.remove();
                                continue;
                            }
                            if (TextUtils.isEmpty(track.getTitle()) || TextUtils.isEmpty(album.getTitle())) {
                                iterator.remove();
                                continue;
                            }
                        }
                        if (record.getContentType() == 2) {
                            // 电台数据判空
                            IOTRadio radio = record.getRadio();
                            if (radio == null) {
                                iterator.remove();
                                continue;
                            }
                            if (TextUtils.isEmpty(radio.getName())) {
                                iterator.remove();
                                continue;
                            }
                        }
                    }
                    if (repositoryCallback != null) {
                        repositoryCallback.onSuccess(iotHistoryPlayRecordFullIOTPage);
                    }
                } else if (repositoryCallback != null) {
                    repositoryCallback.onSuccess(iotHistoryPlayRecordFullIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (repositoryCallback != null) {
                    repositoryCallback.onError(error);
                }
            }
        });
    }
}
