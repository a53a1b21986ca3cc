/*
 * Handles play history on the server through AccountApi and keeps no fields of its own. Fetching
 * filters out incomplete track (type 1) and radio (type 2) items before passing the page on.
 * Uploading converts records of types 1 to 3 into typed batches and merges them with any batch
 * that failed earlier, which is kept as JSON under upload_failed_data in CarPrefs. A successful
 * sync clears that key; a failure merges the sent batch back into it on an IO thread. Deleting
 * converts records to delete entries and posts them as a JSON array.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncExecutor;
import com.ximalaya.ting.android.car.carbusiness.async.IoTask;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.history.LivePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.PlayRecordsData;
import com.ximalaya.ting.android.car.opensdk.model.history.RadioPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.TrackPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 播放历史管理
 */

public class PlayHistoryManager {

    /**
     * The holder idiom creates the stateless instance lazily and once.
     */
    private static class ManagerHolder {
        private static final PlayHistoryManager instance = new PlayHistoryManager();
    }

    private PlayHistoryManager() {
    }

    public static PlayHistoryManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Filters the returned page in place before handing it on. A null page or a null item list is
     * passed through unchanged, and errors are forwarded as they are.
     */
    public void fetchPlayHistory(ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>> callback) {
        AccountApi.getPlayHistory(new ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> data) {
                if (data != null && data.getItems() != null) {
                    // Uses an explicit iterator so items can be removed while traversing the list.
                    Iterator<IOTHistoryPlayRecordFull> iterator = data.getItems().iterator();
                    while (iterator.hasNext()) {
                        IOTHistoryPlayRecordFull item = iterator.next();
                        if (item == null) {
                            iterator.remove();
                            continue;
                        }
                        // A track entry is kept only if it has both an album and a track and both
                        // titles are non-empty.
                        if (item.getContentType() == 1) {
                            IOTAlbum album = item.getAlbum();
                            IOTTrackFull trackFull = item.getTrack();
                            if (album == null || trackFull == null) {
                                iterator.remove();
                                continue;
                            }
                            if (TextUtils.isEmpty(trackFull.getTitle()) ||
                                    TextUtils.isEmpty(album.getTitle())) {
                                iterator.remove();
                                continue;
                            }
                        }
                        // A radio entry needs a radio with a non-empty name; other content types
                        // pass through unchecked.
                        if (item.getContentType() == 2) {
                            IOTRadio radio = item.getRadio();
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
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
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

    /**
     * Runs on the IO executor because it reads, merges and rewrites the stored batch. With nothing
     * stored, mergeRecords returns data itself, so the failed batch is saved as is.
     */
    private void uploadFailedRecords(final PlayRecordsData data) {
        AsyncExecutor.execute((IoTask) () -> {
            String old = CarPrefs.getString("upload_failed_data");
            PlayRecordsData str = null;
            if (!TextUtils.isEmpty(old)) {
                str = JsonUtils.fromJson(old, PlayRecordsData.class);
            }
            PlayRecordsData playRecordsData = mergeRecords(str, data);
            CarPrefs.putString("upload_failed_data", JsonUtils.toJson(playRecordsData));
        });
    }

    /**
     * Example: records of types 1, 1 and 9 give two track records and count 2; type 9 is skipped.
     * With only unknown types, the count stays 0 and the callback gets error -2 without a network
     * call.
     */
    public void uploadPlayRecords(List<IOTHistoryPlayRecordFull> records, ResponseCallback<Void> callback) {
        if (records == null) {
            if (callback != null) {
                callback.onError(new ErrorResponse(-1, "参数不能为null"));
            }
            return;
        }
        List<TrackPlayRecord> trackRecords = new ArrayList<>();
        List<RadioPlayRecord> radioRecords = new ArrayList<>();
        List<LivePlayRecord> liveRecords = new ArrayList<>();
        int count = 0;
        for (IOTHistoryPlayRecordFull record : records) {
            int contentType = record.getContentType();
            switch (contentType) {
                case 1:
                    trackRecords.add(toTrackRecord(record));
                    count++;
                    break;
                case 2:
                    radioRecords.add(toRadioRecord(record));
                    count++;
                    break;
                case 3:
                    liveRecords.add(toLiveRecord(record));
                    count++;
                    break;
                default:
                    break;
            }
        }
        if (count == 0) {
            if (callback != null) {
                callback.onError(new ErrorResponse(-2, "没有需要上传的数据"));
            }
            return;
        }
        PlayRecordsData req = new PlayRecordsData();
        req.setTrackRecords(trackRecords);
        req.setRadioRecords(radioRecords);
        req.setLiveRecords(liveRecords);

        // 上传失败之前的记录
        PlayRecordsData play = null;
        // The stored batch is read on the calling thread. When it exists, the request becomes the
        // stored batch with the new records merged in, so earlier failures are retried in the same
        // call.
        String old = CarPrefs.getString("upload_failed_data");
        if (!TextUtils.isEmpty(old)) {
            PlayRecordsData oldData = JsonUtils.fromJson(old, PlayRecordsData.class);
            play = mergeRecords(oldData, req);
        }
        if (play != null) {
            req = play;
        }
        // Captures the final batch for the error path, because the inner callback's parameter
        // shadows the name data.
        final PlayRecordsData data = req;
        AccountApi.syncPlayRecords(req, new ResponseCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse data) {
                // An empty string counts as nothing stored, because the later TextUtils.isEmpty
                // checks skip it.
                CarPrefs.putString("upload_failed_data", "");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // The batch sent already includes the stored failures. Merging it into the stored
                // copy removes equal entries before appending, so retried records are not
                // duplicated in the store.
                uploadFailedRecords(data);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Merges newData into oldData and returns the mutated oldData, or newData when nothing was
     * stored. Per type, entries equal to new ones are removed before the new ones are appended, so
     * a re-sent record appears once, after the older ones. A type is merged only when both of its
     * lists are non-null. Example: 48 old tracks plus 5 new, 2 already stored: 46 + 5 = 51, cut to
     * the newest 50.
     */
    private PlayRecordsData mergeRecords(PlayRecordsData oldData, PlayRecordsData newData) {
        if (oldData == null) {
            return newData;
        }
        List<TrackPlayRecord> oldTrack = oldData.getTrackRecords();
        List<RadioPlayRecord> oldRadio = oldData.getRadioRecords();
        List<LivePlayRecord> oldLive = oldData.getLiveRecords();

        List<TrackPlayRecord> tr = newData.getTrackRecords();
        List<RadioPlayRecord> rr = newData.getRadioRecords();
        List<LivePlayRecord> lr = newData.getLiveRecords();

        if (oldTrack != null && tr != null) {
            oldTrack.removeAll(tr);
            oldTrack.addAll(tr);
            if (oldTrack.size() > 50) {
                oldData.setTrackRecords(oldTrack.subList(oldTrack.size() - 50, oldTrack.size()));
            }
        }
        if (oldRadio != null && rr != null) {
            oldRadio.removeAll(rr);
            oldRadio.addAll(rr);
            if (oldRadio.size() > 50) {
                oldData.setRadioRecords(oldRadio.subList(oldRadio.size() - 50, oldRadio.size()));
            }
        }
        if (oldLive != null && lr != null) {
            oldLive.removeAll(lr);
            oldLive.addAll(lr);
            if (oldLive.size() > 50) {
                oldData.setLiveRecords(oldLive.subList(oldLive.size() - 50, oldLive.size()));
            }
        }
        return oldData;
    }


    /**
     * A null list fails with -1. A non-empty list is converted one record at a time, and an empty
     * list succeeds at once without calling the server.
     */
    public void deletePlayRecords(List<IOTHistoryPlayRecordFull> records, ResponseCallback<Void> callback) {
        if (records == null) {
            if (callback != null) {
                callback.onError(new ErrorResponse(-1, "参数不能为null"));
            }
            return;
        }
        List historyRecords = new ArrayList<>();
        for (IOTHistoryPlayRecordFull record : records) {
            historyRecords.add(record.asHistoryPlayDeleteRecord());
        }
        if (historyRecords.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("play_history_records", gson.toJson(historyRecords));
        // Sends the converted records as one JSON array string and reports only success or error,
        // with no response data.
        AccountApi.deletePlayRecords(JsonUtils.toJson(historyRecords), new ResponseCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse data) {
                if (callback != null) {
                    callback.onSuccess(null);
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

    /**
     * Track fields are copied only when a track is present, with play type fixed at 0. The four
     * timing fields are always taken from the record.
     */
    private TrackPlayRecord toTrackRecord(IOTHistoryPlayRecordFull record) {
        IOTTrackFull trackFull = record.getTrack();
        TrackPlayRecord trackPlayRecord = new TrackPlayRecord();
        if (trackFull != null) {
            trackPlayRecord.setTrackId(trackFull.getId());
            trackPlayRecord.setTrackDuration(trackFull.getDuration());
            trackPlayRecord.setPlayType(0);
            trackPlayRecord.setRecSrc(trackFull.getRecSrc());
            trackPlayRecord.setRecTrack(trackFull.getRecTrack());
            trackPlayRecord.setPlaySource(trackFull.getPlaySource());
        }
        trackPlayRecord.setEndedAt(record.getEndedAt());
        trackPlayRecord.setStartedAt(record.getStartedAt());
        trackPlayRecord.setPlayedSecs(record.getPlayedSecs());
        trackPlayRecord.setDuration(record.getDuration());
        return trackPlayRecord;
    }

    /**
     * The radio id and the program and schedule ids come from optional parts; any missing part
     * leaves those fields at their defaults.
     */
    private RadioPlayRecord toRadioRecord(IOTHistoryPlayRecordFull record) {
        RadioPlayRecord radioPlayRecord = new RadioPlayRecord();

        IOTRadio radio = record.getRadio();
        if (radio != null) {
            radioPlayRecord.setRadioId(radio.getId());
        }

        IOTProgram program = record.getProgram();
        if (program != null) {
            radioPlayRecord.setProgramId(program.getId());
            radioPlayRecord.setScheduleId(program.getScheduleId());
        }

        radioPlayRecord.setEndedAt(record.getEndedAt());
        radioPlayRecord.setStartedAt(record.getStartedAt());
        radioPlayRecord.setPlayedSecs(record.getPlayedSecs());
        radioPlayRecord.setDuration(record.getDuration());

        return radioPlayRecord;
    }

    /**
     * The live record's anchor id is taken from the live entry's uid.
     */
    private LivePlayRecord toLiveRecord(IOTHistoryPlayRecordFull record) {
        LivePlayRecord livePlayRecord = new LivePlayRecord();
        IOTLive iotLive = record.getLive();
        if (iotLive != null) {
            livePlayRecord.setRoomId(iotLive.getRoomId());
            livePlayRecord.setLiveId(iotLive.getLiveId());
            livePlayRecord.setAnchorId(iotLive.getUid());
        }

        livePlayRecord.setEndedAt(record.getEndedAt());
        livePlayRecord.setStartedAt(record.getStartedAt());
        livePlayRecord.setPlayedSecs(record.getPlayedSecs());
        livePlayRecord.setDuration(record.getDuration());

        return livePlayRecord;
    }
}
