package app.talvavel.request;

import android.content.Context;

/**
 * What the request engine knows of the app it runs in: the application context.
 */
public class EnvInfoProvider {
    final Context context;

    private EnvInfoProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EnvInfoProvider from(Context context) {
        return new EnvInfoProvider(context);
    }
}
