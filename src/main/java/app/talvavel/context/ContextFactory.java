/*
 * Each create call makes a new instance; the context is dropped and the object holds no state.
 */
package app.talvavel.context;

import android.content.Context;

public class ContextFactory {
    private ContextFactory(Context context) {
    }

    public static ContextFactory create(Context context) {
        return new ContextFactory(context);
    }
}
