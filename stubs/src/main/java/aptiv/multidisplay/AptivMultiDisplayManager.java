/*
 * Stand-in for the Aptiv multi-display manager (aptiv.multidisplay.AptivMultiDisplayManager), which
 * no registry serves. Own code with the members the app calls. It plays the instrument cluster: a
 * setting request (property 51) is kept and answered with property 52 (the request's sequence
 * number, result 0) and property 53 (the function's new state) to the registered callbacks.
 */
package aptiv.multidisplay;

import java.util.ArrayList;
import java.util.List;

public class AptivMultiDisplayManager {

    public static final int PROPERTY_CLUSTER_SETTING_REQUEST = 51;
    public static final int PROPERTY_CLUSTER_SETTING = 52;
    public static final int PROPERTY_CLUSTER_SETTING_STATUS = 53;

    public interface AptivMultiDisplayCallback {
        void onChangeEvent(MultiDisplayPropertyValue value);

        void onErrorEvent(int errorCode);
    }

    private final List<AptivMultiDisplayCallback> callbacks = new ArrayList<>();
    private final List<MultiDisplayPropertyValue> notified = new ArrayList<>();

    AptivMultiDisplayManager() {
    }

    public synchronized void registerCallback(AptivMultiDisplayCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean notifyValue(int propertyId, Object value) {
        List<AptivMultiDisplayCallback> targets;
        synchronized (this) {
            notified.add(new MultiDisplayPropertyValue(propertyId, value));
            targets = new ArrayList<>(callbacks);
        }
        if (propertyId != PROPERTY_CLUSTER_SETTING_REQUEST
                || !(value instanceof MultiDisplayDataType.TFClusterSettingRequest)) {
            for (AptivMultiDisplayCallback callback : targets) {
                callback.onErrorEvent(propertyId);
            }
            return false;
        }
        MultiDisplayDataType.TFClusterSettingRequest request = (MultiDisplayDataType.TFClusterSettingRequest) value;
        for (AptivMultiDisplayCallback callback : targets) {
            callback.onChangeEvent(new MultiDisplayPropertyValue(PROPERTY_CLUSTER_SETTING,
                    new MultiDisplayDataType.TFClusterSetting(request.getSequenceNO(), 0)));
            callback.onChangeEvent(new MultiDisplayPropertyValue(PROPERTY_CLUSTER_SETTING_STATUS,
                    new MultiDisplayDataType.TFClusterSettingStatus(request.getFunctionID(), request.getValue())));
        }
        return true;
    }

    /** Values the app has sent to the displays, oldest first. */
    public synchronized List<MultiDisplayPropertyValue> getNotifiedValues() {
        return new ArrayList<>(notified);
    }
}
