/*
 * Receives the JSON of a copied record list and posts it as a RecordPayloadMap, with an
 * UploadResultCallback that reaches back here for the manager and the record's kind. A
 * serialization failure is ignored, so nothing is posted or persisted.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;

class SerializedRecordUploader implements AsyncGson.IResult<String> {
	final PlayStatisticManager manager;
	final XmPlayRecord record;
	
	SerializedRecordUploader(PlayStatisticManager manager, XmPlayRecord record) {
		this.manager = manager;
		this.record = record;
	}
	
	@Override
	public void postResult(String json) {
		CommonRequest.postPlayRecords(new RecordPayloadMap(this, json), new UploadResultCallback(this));
	}
	
	@Override
	public void postException(Exception e) {
	
	}
}
