/*
 * Checks the home-screen widget of MyWidgetProvider: its text and background image for the current
 * music volume, and what a tap on it does. Widgets are created on the shadow widget manager, and a
 * broadcast to the provider starts UpdateService. The test then runs that service by hand, because
 * Robolectric only records services that are started. The views that the service builds reach
 * every widget through ShadowWidgetManager.
 */
package hr.ralbevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget, with widgets of MyWidgetProvider placed by the host.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private AudioManager audio;
    private ShadowAppWidgetManager home;
    private int[] ids;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        home = shadowOf(AppWidgetManager.getInstance(app));
        // There are two widgets, so each check proves that an update reaches all of them and not
        // only the first.
        ids = home.createWidgets(MyWidgetProvider.class, R.layout.widget_layout, 2);
        // Creating the widgets already calls the provider's onUpdate; clearing here leaves only
        // the service that a test's own broadcast starts.
        shadowOf(app).clearStartedServices();
    }

    /** Broadcasts as the home screen does and runs the UpdateService that it starts. */
    private void broadcast(final Intent intent) {
        app.sendBroadcast(intent);
        // The broadcast is only queued until the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyWidgetProvider.UpdateService.class.getName(), started.getComponent().getClassName());
        update(started);
    }

    private void update(final Intent intent) {
        // onHandleIntent is called directly on the test thread, so the widgets are already updated
        // when update returns.
        Robolectric.buildIntentService(MyWidgetProvider.UpdateService.class, intent).create().get().onHandleIntent(intent);
    }

    private void assertShows(final String text, final int image) {
        for (int id : ids) {
            View widget = home.getViewFor(id);
            assertEquals(text, ((TextView) widget.findViewById(R.id.TextView01)).getText().toString());
            ImageView background = widget.findViewById(R.id.pozadina);
            // The background is checked by the drawable resource it was created from.
            assertEquals(image, shadowOf(background.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void updateShowsTheVolumeOnEveryWidget() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        assertShows("0/15", R.drawable.mojw0mutep);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        // An empty intent is enough: the service reads the volume itself, and its update reaches
        // every widget without the caller passing any ids.
        update(new Intent());
        assertShows("15/15", R.drawable.mojw5p);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        update(new Intent());
        assertShows("8/15", R.drawable.mojw3p);

        // Devices with more steps show the top image above 15.
        shadowOf(audio).setStreamMaxVolume(20);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 16, 0);
        update(new Intent());
        assertShows("16/20", R.drawable.mojw5p);
    }

    @Test
    public void actionlessBroadcastRefreshesTheWidget() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // An explicit broadcast with no action still makes the provider refresh the widgets.
        broadcast(new Intent(app, MyWidgetProvider.class));
        assertShows("4/15", R.drawable.mojw2p);
    }

    @Test
    public void tapOpensTheSlider() {
        broadcast(new Intent(app, MyWidgetProvider.class));
        // The click runs the intent set on the background view, which starts slider.
        home.getViewFor(ids[0]).findViewById(R.id.pozadina).performClick();
        assertEquals(slider.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
