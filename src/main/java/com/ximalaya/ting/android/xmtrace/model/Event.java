package com.ximalaya.ting.android.xmtrace.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One trace event: its kind (serviceId: click, pageView, exposure, scroll, or the app's own), its
 * id (metaId: the traced view's id, the page, or the app's event number), the page it happened
 * on, when, and its properties. A merged exposure carries one property set per item exposed.
 */
public class Event {

    public static final int TYPE_CLICK = 0;
    public static final int TYPE_PAGE_VIEW = 1;
    public static final int TYPE_EXPOSE = 2;
    public static final int TYPE_SCROLL = 3;
    /** Exposures of one configured id merged into one event. */
    public static final int TYPE_EXPOSE_MERGED = 5;

    public String metaId;
    /** The exposure configuration the event matched (findAndParseScrollEvent); not uploaded. */
    public transient String trackEvent;
    private final String serviceId;
    private String pageName;
    private String pageId;
    private long time;
    private final HashMap<String, String> properties = new HashMap<>();
    private List<Map<String, String>> items;

    public Event(String serviceId, String metaId) {
        this.serviceId = serviceId;
        this.metaId = metaId;
    }

    /**
     * An event of the app's own: metaId and page are read from the properties when present.
     */
    public static Event of(String serviceId, Map<String, ?> properties) {
        Object metaId = properties.get("metaId");
        Event event = new Event(serviceId, metaId == null ? serviceId : String.valueOf(metaId));
        Object page = properties.get("page");
        event.pageName = page == null ? null : String.valueOf(page);
        for (Map.Entry<String, ?> entry : properties.entrySet()) {
            event.properties.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return event;
    }

    public static String serviceIdOf(int type) {
        switch (type) {
            case TYPE_CLICK:
                return "click";
            case TYPE_PAGE_VIEW:
                return "pageView";
            case TYPE_SCROLL:
                return "scroll";
            default:
                return "exposure";
        }
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }

    /**
     * Adds one item's properties to a merged event.
     */
    public void addProperties(Map<String, String> itemProperties) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new HashMap<>(itemProperties));
    }

    /**
     * Looks the event's view id up in its page's exposure configuration; a match gives the event
     * the configured id.
     */
    public void findAndParseScrollEvent() {
        ConfigDataModel.PageScrollConfigs configs = ConfigDataModel.pageScrollConfigs;
        trackEvent = configs == null ? null : configs.findEventId(pageId, metaId);
        if (trackEvent != null) {
            metaId = trackEvent;
        }
    }
}
