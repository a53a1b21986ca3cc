/*
 * Each trackEvent overload builds one trace through newEvent, then adds the caller's properties
 * and sends it at once. newEvent names the event after serviceId and puts metaId as a property.
 * Nothing is kept between calls.
 */
package com.ximalaya.ting.android.car.carbusiness.playtools;

import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.trace.TraceManager;

import java.util.Map;

/**
 * Reports statistics events by id: metaId names the event, serviceId its kind ("click",
 * "dialogView", "dialogClick", "order"...). They go out as traces.
 */
public class StatisticsManager {

    public static void trackEvent(int metaId, String serviceId) {
        newEvent(metaId, serviceId).send();
    }

    public static void trackEvent(int metaId, String serviceId, String key, String value) {
        newEvent(metaId, serviceId).put(key, value).send();
    }

    public static void trackEvent(int metaId, String serviceId, Map<String, String> properties) {
        TraceBuilder builder = newEvent(metaId, serviceId);
        // A null map sends the event with metaId alone. A map key already put, such as "metaId",
        // replaces that value, since the builder keeps one value per key.
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }
        builder.send();
    }

    private static TraceBuilder newEvent(int metaId, String serviceId) {
        return TraceManager.newBuilder().setEvent(serviceId).put("metaId", metaId);
    }
}
