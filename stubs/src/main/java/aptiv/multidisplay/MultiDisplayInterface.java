/*
 * Stand-in for the Aptiv multi-display service connection (aptiv.multidisplay.MultiDisplayInterface),
 * which no registry serves. Own code with the members the app calls; the head unit's display
 * service is in-process, so connect() reports the connection before it returns.
 */
package aptiv.multidisplay;

import android.content.Context;

public class MultiDisplayInterface {

    private static final AptivMultiDisplayManager DISPLAY_SERVICE = new AptivMultiDisplayManager();

    public interface ConnectionCallback {
        void onDisconnect();

        void onConncted();
    }

    private final Context context;
    private final ConnectionCallback callback;
    private AptivMultiDisplayManager manager;

    public MultiDisplayInterface(Context context, ConnectionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void connect() {
        if (manager != null || context == null) {
            return;
        }
        manager = DISPLAY_SERVICE;
        if (callback != null) {
            callback.onConncted();
        }
    }

    public void disconnect() {
        if (manager == null) {
            return;
        }
        manager = null;
        if (callback != null) {
            callback.onDisconnect();
        }
    }

    /** The display manager while connected, else null. */
    public AptivMultiDisplayManager getManager() {
        return manager;
    }

    /** The head unit's display service, as the cluster side sees it. */
    public static AptivMultiDisplayManager getDisplayService() {
        return DISPLAY_SERVICE;
    }
}
