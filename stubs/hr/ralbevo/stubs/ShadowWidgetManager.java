package hr.ralbevo.stubs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the home screen's widget service, which the host here (Robolectric) lacks: an
 * update sent to a provider reaches each of that provider's widgets, as the service does on a
 * device. Registered in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(final ComponentName provider, final RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
