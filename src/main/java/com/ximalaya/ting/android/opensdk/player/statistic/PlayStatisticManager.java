/*
 * Keeps ended plays in one in-memory list per kind (track, radio, live) and, each time a record
 * arrives, posts that kind's whole list, saving it to shared preferences when the post fails.
 * upLoadData appends and trims, serializes a copy of the list and hands the JSON to
 * SerializedRecordUploader; UploadResultCallback then either clears the list and its stored copy
 * or calls persistRecords. At creation, restoreCachedRecords posts whatever earlier failures left
 * stored and, if that post fails, loads those records back in front of the lists. Preferences are
 * reached through the running XmPlayerService, so nothing is restored or persisted while it is
 * null.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.RestResponse;
import com.ximalaya.ting.android.opensdk.model.history.IotXmPlayLiveRecord;
import com.ximalaya.ting.android.opensdk.model.history.IotXmPlayRadioRecord;
import com.ximalaya.ting.android.opensdk.model.history.IotXmPlayTrackRecord;
import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.Logger2;

import java.util.HashMap;
import java.util.LinkedList;

public class PlayStatisticManager implements IXmPlayStatisticUpload {
	/**
	 * Shared by all three preference files and by UploadResultCallback; MODE_MULTI_PROCESS makes a
	 * file that is opened again re-read changes written by another process.
	 */
	public static final int prefsMode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
	/**
	 * Each list holds at most 200 records, with the oldest dropped first. A successful restore
	 * from preferences puts the stored records in front of the list's current records.
	 */
	LinkedList<IotXmPlayTrackRecord> trackRecords = new LinkedList<>();
	LinkedList<IotXmPlayRadioRecord> radioRecords = new LinkedList<>();
	LinkedList<IotXmPlayLiveRecord> liveRecords = new LinkedList<>();
	/**
	 * Started in the constructor and stopped by release, which also drops any messages still
	 * queued on workerHandler.
	 */
	private HandlerThread workerThread;
	private Handler workerHandler;
	
	/**
	 * The one manager, looked up by PlayStatisticHolder.createUploader.
	 */
	public static PlayStatisticManager getInstance() {
		// The JVM initializes the holder class on the first call only, so the single instance is
		// created lazily and just once even when threads race.
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		static final PlayStatisticManager INSTANCE = new PlayStatisticManager();
	}

	/**
	 * Creating the manager starts the worker thread and at once tries to post records saved by
	 * earlier failed uploads.
	 */
	private PlayStatisticManager() {
		workerThread = new HandlerThread("statistics-manager");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		restoreCachedRecords();
	}
	
	@Override
	public void release() {
		// Once the looper has quit, messages posted to workerHandler are no longer handled.
		synchronized (PlayStatisticManager.class) {
			workerHandler.removeCallbacksAndMessages(null);
			workerThread.quit();
		}
	}
	
	@Override
	public void upLoadData(XmPlayRecord xmPlayRecord) {
		// 上传完成后 移除record
		if (xmPlayRecord.isPlayTrack()) {// 录音
			IotXmPlayTrackRecord track = new IotXmPlayTrackRecord(xmPlayRecord.getId(),
					xmPlayRecord.getDuration(), xmPlayRecord.getPlayedSecs(),
					xmPlayRecord.getStartTime(), 0, xmPlayRecord.getRecSrc(),
					xmPlayRecord.getRecTrack(), xmPlayRecord.getPlaySource());
			trackRecords.addLast(track);
			// Trimming keeps the newest 200: with 200 records already queued, adding one makes 201
			// and the first, oldest record is removed.
			while (trackRecords.size() > 200) {
				trackRecords.removeFirst();
			}
		} else if (xmPlayRecord.isPlayRadio()) {
			IotXmPlayRadioRecord radioRecord = new IotXmPlayRadioRecord(
					xmPlayRecord.getId(), xmPlayRecord.getProgramScheduleId(),
					xmPlayRecord.getProgramId(), xmPlayRecord.getDuration(),
					xmPlayRecord.getPlayedSecs(), xmPlayRecord.getStartTime());
			radioRecords.addLast(radioRecord);
			while (radioRecords.size() > 200) {
				radioRecords.removeFirst();
			}
		} else if (xmPlayRecord.isPlayLive()) {
			IotXmPlayLiveRecord liveRecord = new IotXmPlayLiveRecord(xmPlayRecord.getId(),
					xmPlayRecord.getLiveRoomId(), xmPlayRecord.getDuration(), xmPlayRecord.getStartTime());
			liveRecords.addLast(liveRecord);
			while (liveRecords.size() > 200) {
				liveRecords.removeFirst();
			}
		}
		
		// The list sent is chosen by the same tests, with the live list taken for any record that
		// is neither track nor radio. A copy is serialized, so later changes to the list do not
		// alter what is sent, and the whole backlog of that kind goes in one request.
		AsyncGson<Object> gson = new AsyncGson<>();
		gson.serialize(new LinkedList<Object>(xmPlayRecord.isPlayTrack() ? trackRecords : (xmPlayRecord.isPlayRadio() ? radioRecords : liveRecords)), new SerializedRecordUploader(this, xmPlayRecord));
	}
	
	/**
	 * Saves the whole current list of the given kind as JSON, replacing any earlier value under
	 * that kind's file and key, so restoreCachedRecords can post it when the manager is next
	 * created. A type other than track, radio schedule or live, or an absent player service,
	 * stores nothing, and a serialization failure is ignored.
	 */
	void persistRecords(int type) {
		if (type == XmPlayRecord.TYPE_TRACK) {
			if (XmPlayerService.getPlayerService() != null) {
				AsyncGson<Object> gson = new AsyncGson<>();
				gson.serialize(new LinkedList<Object>(trackRecords), new AsyncGson.IResult<String>() {
					@Override
					public void postResult(String json) {
						SharedPreferences preferences = XmPlayerService.getPlayerService()
								.getSharedPreferences("errorMsg_trace", prefsMode);
						commitEditor(preferences.edit().putString("mTrackRecords", json));
					}
					
					@Override
					public void postException(Exception e) {
					
					}
				});
				
			}
		} else if (type == XmPlayRecord.TYPE_RADIO_SCHEDULE) {
			if (XmPlayerService.getPlayerService() != null) {
				AsyncGson<Object> radio = new AsyncGson<>();
				radio.serialize(new LinkedList<Object>(radioRecords), new AsyncGson.IResult<String>() {
					@Override
					public void postResult(String json) {
						SharedPreferences preferences = XmPlayerService.getPlayerService()
								.getSharedPreferences("errorMsg_radio", prefsMode);
						commitEditor(preferences.edit().putString("mRadioRecords", json));
					}
					
					@Override
					public void postException(Exception e) {
					
					}
				});
			}
		} else if (type == XmPlayRecord.TYPE_LIVE) {
			if (XmPlayerService.getPlayerService() != null) {
				AsyncGson<Object> radio = new AsyncGson<>();
				radio.serialize(new LinkedList<Object>(liveRecords), new AsyncGson.IResult<String>() {
					@Override
					public void postResult(String json) {
						SharedPreferences preferences = XmPlayerService.getPlayerService()
								.getSharedPreferences("errorMsg_live", prefsMode);
						commitEditor(preferences.edit().putString("mLiveRecords", json));
					}
					
					@Override
					public void postException(Exception e) {
					
					}
				});
			}
		}
	}
	
	/**
	 * Runs only from the constructor. The three stored JSON strings go together in one post, each
	 * under its kind's key and only when not empty; nothing is posted when all three are empty.
	 */
	private void restoreCachedRecords() {
		if (XmPlayerService.getPlayerService() != null) {
			SharedPreferences preferences = XmPlayerService.getPlayerService()
					.getSharedPreferences("errorMsg_trace", prefsMode);
			String trackRecordsStr = preferences.getString("mTrackRecords", "");
			SharedPreferences radioErrorMsg = XmPlayerService.getPlayerService().getSharedPreferences("errorMsg_radio",
					prefsMode);
			String radioRecordsStr = radioErrorMsg.getString("mRadioRecords", "");
			SharedPreferences liveErroMsg = XmPlayerService.getPlayerService().getSharedPreferences("errorMsg_live",
					prefsMode);
			String liveRecordStr = liveErroMsg.getString("mLiveRecords", "");
			if (!TextUtils.isEmpty(radioRecordsStr) || !TextUtils.isEmpty(trackRecordsStr) || !TextUtils.isEmpty(liveRecordStr)) {
				HashMap<String, String> record = new HashMap<>();
				if (!TextUtils.isEmpty(trackRecordsStr)) {
					record.put("track_records", trackRecordsStr);
				}
				if (!TextUtils.isEmpty(radioRecordsStr)) {
					record.put("radio_records", radioRecordsStr);
				}
				if (!TextUtils.isEmpty(liveRecordStr)) {
					record.put("live_records", liveRecordStr);
				}
				final String finalTrackRecordsStr = trackRecordsStr;
				final String finalRadioRecordsStr = radioRecordsStr;
				final String finalLiveRecordStr = liveRecordStr;
				CommonRequest.postPlayRecords(record, new ResponseCallback<RestResponse>() {
					@Override
					public void onSuccess(RestResponse response) {
						// A null or unsuccessful response counts as failure: the stored strings
						// stay in preferences and are also parsed back into the in-memory lists,
						// so they are sent again with the next upload of their kind.
						if (response == null || !response.isSuccess()) {
							if (!TextUtils.isEmpty(finalTrackRecordsStr)) {
								parseStoredRecords(finalTrackRecordsStr, XmPlayRecord.TYPE_TRACK);
							}
							if (!TextUtils.isEmpty(finalRadioRecordsStr)) {
								parseStoredRecords(finalRadioRecordsStr, XmPlayRecord.TYPE_RADIO_SCHEDULE);
							}
							if (!TextUtils.isEmpty(finalLiveRecordStr)) {
								parseStoredRecords(finalLiveRecordStr, XmPlayRecord.TYPE_LIVE);
							}
						} else {
							// Success removes all three stored keys, whether or not each one was
							// posted.
							SharedPreferences preferences = XmPlayerService.getPlayerService()
									.getSharedPreferences("errorMsg_trace", prefsMode);
							commitEditor(preferences.edit().remove("mTrackRecords"));
							
							SharedPreferences radioErrorMsg = XmPlayerService.getPlayerService().getSharedPreferences("errorMsg_radio",
									prefsMode);
							
							commitEditor(radioErrorMsg.edit().remove("mRadioRecords"));
							
							SharedPreferences liveErroMsg = XmPlayerService.getPlayerService().getSharedPreferences("errorMsg_live",
									prefsMode);
							commitEditor(liveErroMsg.edit().remove("mLiveRecords"));
						}
					}
					
					@Override
					public void onError(ErrorResponse error) {
						// A failed request is handled like an unsuccessful response: each
						// non-empty stored string is loaded back into its list.
						Logger2.log((Object) ("postBatchRecord onError  " + error.getMessage()));
						if (!TextUtils.isEmpty(finalTrackRecordsStr)) {
							parseStoredRecords(finalTrackRecordsStr, XmPlayRecord.TYPE_TRACK);
						}
						if (!TextUtils.isEmpty(finalRadioRecordsStr)) {
							parseStoredRecords(finalRadioRecordsStr, XmPlayRecord.TYPE_RADIO_SCHEDULE);
						}
						if (!TextUtils.isEmpty(finalLiveRecordStr)) {
							parseStoredRecords(finalLiveRecordStr, XmPlayRecord.TYPE_LIVE);
						}
					}
				});
			}
		}
	}
	
	/**
	 * The stored JSON is read with a TypeToken as a list of that kind's records. A successful parse
	 * puts the stored records in front of anything added to the in-memory list before the callback ran.
	 */
	private void parseStoredRecords(String str, int type) {
		if (type == XmPlayRecord.TYPE_TRACK) {
			AsyncGson<Object> gson = new AsyncGson<>();
			gson.fromJson(str, new TypeToken<LinkedList<IotXmPlayTrackRecord>>() {}.getType(), new AsyncGson.IResult<LinkedList<IotXmPlayTrackRecord>>() {
				@Override
				public void postResult(LinkedList<IotXmPlayTrackRecord> list) {
					trackRecords.addAll(0, list);
				}
				
				@Override
				public void postException(Exception e) {
					SharedPreferences preferences = XmPlayerService.getPlayerService()
							.getSharedPreferences("errorMsg_trace", prefsMode);
					commitEditor(preferences.edit().remove("mTrackRecords"));
				}
			});
			
		} else if (type == XmPlayRecord.TYPE_RADIO_SCHEDULE) {
			AsyncGson<Object> radio = new AsyncGson<>();
			radio.fromJson(str, new TypeToken<LinkedList<IotXmPlayRadioRecord>>() {}.getType(), new AsyncGson.IResult<LinkedList<IotXmPlayRadioRecord>>() {
				@Override
				public void postResult(LinkedList<IotXmPlayRadioRecord> list) {
					radioRecords.addAll(0, list);
				}
				
				@Override
				public void postException(Exception e) {
					SharedPreferences radioErrorMsg = XmPlayerService.getPlayerService().getSharedPreferences("errorMsg_radio",
							prefsMode);
					commitEditor(radioErrorMsg.edit().remove("mRadioRecords"));
				}
			});
		}  else if (type == XmPlayRecord.TYPE_LIVE) {
			AsyncGson<Object> live = new AsyncGson<>();
			live.fromJson(str, new TypeToken<LinkedList<IotXmPlayLiveRecord>>() {}.getType(), new AsyncGson.IResult<LinkedList<IotXmPlayLiveRecord>>() {
				@Override
				public void postResult(LinkedList<IotXmPlayLiveRecord> list) {
					liveRecords.addAll(0, list);
				}
				
				@Override
				public void postException(Exception e) {
					SharedPreferences xmPlayLiveRecord = XmPlayerService.getPlayerService().getSharedPreferences("errorMsg_live",
							prefsMode);
					commitEditor(xmPlayLiveRecord.edit().remove("mLiveRecords"));
				}
			});
		}
	}

	@SuppressLint("NewApi")
	public void commitEditor(SharedPreferences.Editor editor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	
}
