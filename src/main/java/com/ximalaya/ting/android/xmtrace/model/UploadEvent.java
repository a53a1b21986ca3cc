package com.ximalaya.ting.android.xmtrace.model;

import java.util.List;
import java.util.Map;

/**
 * One upload to the collector: who sends (app, device, user, channel, version) and the events.
 */
public class UploadEvent {

    public final Map<String, String> header;
    public final List<Event> events;

    public UploadEvent(Map<String, String> header, List<Event> events) {
        this.header = header;
        this.events = events;
    }
}
