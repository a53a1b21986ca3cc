/*
 * Request body for one upload: a single entry mapping the record's kind key (track_records,
 * radio_records, or live_records for anything else) to the serialized list JSON.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import java.util.HashMap;

class RecordPayloadMap extends HashMap<String, String> {
	final SerializedRecordUploader uploader;
	final String payload;
	
	RecordPayloadMap(SerializedRecordUploader uploader, String payload) {
		this.uploader = uploader;
		this.payload = payload;
		put(uploader.record.isPlayTrack() ? "track_records" : (uploader.record.isPlayRadio() ? "radio_records"
						: "live_records"),
				payload);
	}
}
