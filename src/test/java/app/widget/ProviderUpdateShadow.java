package app.widget;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import com.ximalaya.ting.android.car.base.util.AppContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric's widget manager applies updates by widget id only; the widgets update by provider,
 * which on a device reaches every placed widget of that provider. This passes them on that way.
 */
@Implements(AppWidgetManager.class)
public class ProviderUpdateShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    /**
     * A provider keeps the widget manager, its component and its PendingIntents for the life of
     * the process; each test is a new process with a new application, so they are dropped.
     */
    public static void newProcess(Application app, Class<?> provider) throws IllegalAccessException {
        AppContext.init(app);
        for (Field field : provider.getDeclaredFields()) {
            Class<?> type = field.getType();
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && (type == AppWidgetManager.class || type == ComponentName.class || type == PendingIntent.class)) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
