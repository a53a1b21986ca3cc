package com.ximalaya.ting.android.opensdk.player.statistic;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerControl;

import java.lang.reflect.Method;

public class PlayStatisticHolder {
	/**
	 * Double-checked locking: volatile makes the fully built instance visible to other threads,
	 * and the lock is only taken while the instance is still null.
	 */
	private static volatile PlayStatisticHolder instance;
	private static byte[] lock = new byte[0];
	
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
		XmPlayRecord mXmPlayRecord = new XmPlayRecord();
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
			IXmPlayStatisticUpload uploader = (IXmPlayStatisticUpload) method.invoke(null);
		} catch (Exception e) {
			// uploader class missing or unusable; ignored
		}
	}
	
	
}
