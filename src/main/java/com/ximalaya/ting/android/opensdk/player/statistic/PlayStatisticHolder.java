package com.ximalaya.ting.android.opensdk.player.statistic;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerControl;

import java.lang.reflect.Method;

public class PlayStatisticHolder {
	/**
	 * Double-checked locking: volatile makes the fully built instance visible to other threads,
	 * and the lock is only taken while the instance is still null.
	 */
	private static volatile PlayStatisticHolder instance;
	private static byte[] lock = new byte[0];
	/** The play being recorded; its start time is 0 while none is. */
	private XmPlayRecord mXmPlayRecord;
	/** Named by the player's client through setPlayStatisticClassName; null until then. */
	private IXmPlayStatisticUpload uploader;
	
	private PlayStatisticHolder() {
		init();
	}
	
	public static PlayStatisticHolder getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new PlayStatisticHolder();
				}
			}
		}
		return instance;
	}
	
	private void init() {
		mXmPlayRecord = new XmPlayRecord();
		XmPlayerControl.playPosition = 0L;
	}
	
	/**
	 * Loads the named class and calls its static no-argument getInstance. An empty name or any
	 * reflection failure does nothing.
	 */
	public void createUploader(String uploaderName) {
		if (TextUtils.isEmpty(uploaderName)) {
			return;
		}
		try {
			Class<?> theClass = Class.forName(uploaderName);
			Method method = theClass.getDeclaredMethod("getInstance");
			uploader = (IXmPlayStatisticUpload) method.invoke(null);
		} catch (Exception e) {
			// uploader class missing or unusable; ignored
		}
	}

	/**
	 * A sound starts playing: its record begins, unless it is the sound already recorded (resumed
	 * after a pause).
	 */
	public synchronized void onPlayStart(PlayableModel model) {
		if (!(model instanceof Track)) {
			return;
		}
		Track track = (Track) model;
		String kind = track.getKind();
		boolean radio = "radio".equals(kind) || "schedule".equals(kind);
		boolean live = kind != null && kind.startsWith("live");
		long id = radio ? track.getRadioId() : track.getDataId();
		if (mXmPlayRecord.getStartTime() > 0 && mXmPlayRecord.getId() == id) {
			return;
		}
		XmPlayRecord record = new XmPlayRecord();
		record.setId(id);
		record.setPlayType(radio ? XmPlayRecord.TYPE_RADIO_SCHEDULE : (live ? XmPlayRecord.TYPE_LIVE : XmPlayRecord.TYPE_TRACK));
		record.setDuration(track.getDuration());
		record.setStartTime(System.currentTimeMillis());
		if ("schedule".equals(kind)) {
			record.setProgramScheduleId(track.getDataId());
		}
		record.setLiveRoomId(track.getLiveRoomId());
		mXmPlayRecord = record;
	}

	/**
	 * The recorded sound has ended (completed, stopped or left for another): its record, with the
	 * seconds actually played, goes to the uploader.
	 */
	public synchronized void onPlayEnd() {
		XmPlayRecord record = mXmPlayRecord;
		if (record.getStartTime() <= 0) {
			return;
		}
		mXmPlayRecord = new XmPlayRecord();
		record.setPlayedSecs((int) (XmPlayerControl.currentTrackPlayedDuration / 1000));
		if (uploader != null) {
			uploader.upLoadData(record);
		}
	}
}
