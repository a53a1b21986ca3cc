package com.ximalaya.ting.android.xmtrace.model;

import com.ximalaya.ting.android.xmtrace.network.ViewTraceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The collector's configuration of exposure tracing: per page, the view ids whose exposures are
 * reported and the event id each is reported under. Null until the collector provides one.
 */
public class ConfigDataModel {

    public static volatile PageScrollConfigs pageScrollConfigs;

    public static class PageScrollConfigs {
        /** Page id -> (view trace id -> event id). */
        private final Map<String, Map<String, String>> pages;

        public PageScrollConfigs(Map<String, Map<String, String>> pages) {
            this.pages = pages == null ? new HashMap<String, Map<String, String>>() : pages;
        }

        public boolean containsPage(String pageId) {
            return pageId != null && pages.containsKey(pageId);
        }

        /**
         * An event id configured for the view on some page, or null when its exposures are not
         * traced; the event takes its own page's id from findEventId.
         */
        public String findConfig(ViewTraceUtil.TraceId traceId, SpecialProperty property) {
            if (traceId == null) {
                return null;
            }
            for (Map<String, String> views : pages.values()) {
                String eventId = views.get(traceId.traceId);
                if (eventId != null) {
                    return eventId;
                }
            }
            return null;
        }

        String findEventId(String pageId, String viewId) {
            Map<String, String> views = pages.get(pageId);
            return views == null ? null : views.get(viewId);
        }
    }
}
