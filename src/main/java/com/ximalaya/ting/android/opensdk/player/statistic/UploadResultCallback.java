/*
 * Settles one upload of a kind's list, the kind being taken from the record that triggered it.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import android.content.SharedPreferences;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.opensdk.model.RestResponse;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.util.Logger2;

class UploadResultCallback implements ResponseCallback<RestResponse> {
	final SerializedRecordUploader uploader;
	
	UploadResultCallback(SerializedRecordUploader uploader) {
		this.uploader = uploader;
	}
	
	@Override
	public void onSuccess(RestResponse response) {
		// Success removes that kind's stored JSON and empties its in-memory list, so the records
		// just sent are not sent again; the file and key follow the same track, radio,
		// otherwise-live choice as the upload.
		if (response != null && response.isSuccess()) {
			SharedPreferences preferences = XmPlayerService
					.getPlayerService().getSharedPreferences(uploader.record.isPlayTrack() ? "errorMsg_trace" : (uploader.record
							.isPlayRadio() ? "errorMsg_radio" : "errorMsg_live"), PlayStatisticManager.prefsMode);
			uploader.manager.commitEditor(
					preferences.edit().remove(uploader.record.isPlayTrack() ? "mTrackRecords" : (uploader.record.isPlayRadio() ? "mRadioRecords" : "mLiveRecords")));
			if (uploader.record.isPlayTrack()) {
				uploader.manager.trackRecords.clear();
			} else if (uploader.record.isPlayRadio()) {
				uploader.manager.radioRecords.clear();
			} else if (uploader.record.isPlayLive()) {
				uploader.manager.liveRecords.clear();
			}
		} else {
			// A null, unsuccessful or failed response leaves the list in memory and stores a copy,
			// to be posted again at the next start or with the next record of that kind.
			uploader.manager.persistRecords(uploader.record.getPlayType());
		}
	}
	
	@Override
	public void onError(ErrorResponse error) {
		Logger2.log((Object) ("postTrackSingleRecord onError  " + error.getMessage()));
		uploader.manager.persistRecords(uploader.record.getPlayType());
	}
}
