/*
 * Drives the slider activity from launch to close under Robolectric, with the music stream's
 * volume as both its input and its output. Each test first calls launch, which sets the volume
 * before the activity is built, because the knob and the label take their starting values from it.
 * Touches and key events then go to the activity and its drawing view, and draw() renders a frame
 * so the knob and lamps can be read back. Sounds are counted through the media provider set in
 * setUp, and closing is checked by the service it starts and the exit animation left on
 * graphics_holder.
 */
package hr.ralbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The slider screen as the launcher opens it. Robolectric draws nothing by itself, so each frame
 * is drawn here on a canvas that counts the lamps and keeps the knob's position.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    private AudioManager audio;
    /**
     * Raised once for each sound the activity sets up; it starts at 0 in every test because JUnit
     * makes a new instance per test.
     */
    private int clicks;
    private slider activity;
    /**
     * The launcher intent of the last launch, kept so a test can check which activity it names.
     */
    private Intent start;

    /** Counts the lamps of one frame; the knob is the only bitmap drawn through a matrix. */
    private static class Frame extends Canvas {
        int lamps;
        float knobY;

        Frame() {
            // Matches the 248 by 344 size of graphics_holder that the first test checks.
            super(Bitmap.createBitmap(248, 344, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(final Bitmap bitmap, final float left, final float top, final Paint paint) {
            // Every plain bitmap draw counts as one lamp, so any other bitmap drawn this way would
            // be counted too.
            lamps++;
        }

        @Override
        public void drawBitmap(final Bitmap bitmap, final Matrix matrix, final Paint paint) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Only the vertical translation is kept; if a frame makes several matrix draws, the
            // last one wins.
            knobY = values[Matrix.MTRANS_Y];
        }
    }

    @Before
    public void setUp() {
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The host's media engine: every sound that the app creates is counted as a click.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            clicks++;
            // A 30 ms sound with no prepare delay; the finger-lift test idles exactly this long
            // before it expects the player to be released.
            return new ShadowMediaPlayer.MediaInfo(30, 0);
        });
    }

    private void launch(final int volume) {
        // The volume is set before the activity is built, since the opening knob position and
        // label are read from it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        Context app = RuntimeEnvironment.getApplication();
        // Resolving through the launcher intent checks that slider is the launch activity, not
        // just that the class can be started.
        start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity from create through resume and makes it visible, so the views
        // exist when the helpers below look them up.
        activity = Robolectric.buildActivity(slider.class, start).setup().get();
    }

    private View playArea() {
        // The drawing view is the first child that the activity puts into graphics_holder.
        return ((FrameLayout) activity.findViewById(R.id.graphics_holder)).getChildAt(0);
    }

    private Frame draw() {
        Frame frame = new Frame();
        // Each call draws on a fresh Frame, so counts never carry over from one call to the next.
        playArea().draw(frame);
        return frame;
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.label1)).getText().toString();
    }

    private void touch(final int action, final long time, final float x, final float y) {
        // All events share down time 0, and only the event time moves; the swipe test varies those
        // times to give each gesture its pace.
        playArea().dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** Where the exit animation on graphics_holder ends, across: below 0 is leftward. */
    private float exitX() {
        List<Animation> played = shadowOf((View) activity.findViewById(R.id.graphics_holder)).getAnimations();
        // The last animation started on the holder is the exit one, because the entry animation
        // from launch comes earlier in the list.
        Animation exit = played.get(played.size() - 1);
        // Sizes of 100 let relative distances resolve to pixels; only the sign of the result is
        // used.
        exit.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        // The first call fixes the animation's start at time 0, so the call at its duration
        // samples the final frame.
        exit.getTransformation(0, t);
        exit.getTransformation(exit.getDuration(), t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    private void assertClosed() {
        // Closing the slider starts UpdateService, which WidgetTest shows refreshing the
        // home-screen widgets, and it also finishes the activity.
        assertEquals(MyWidgetProvider.UpdateService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensFullScreenWithTheKnobAtTheVolume() {
        launch(9);
        assertEquals(slider.class.getName(), start.getComponent().getClassName());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View holder = activity.findViewById(R.id.graphics_holder);
        assertEquals(248, holder.getLayoutParams().width);
        assertEquals(344, holder.getLayoutParams().height);
        assertFalse(shadowOf(holder).getAnimations().isEmpty());

        // Six steps of 18 px below the top.
        assertEquals(108f, draw().knobY, 0f);
        // The label pads the value with two leading spaces.
        assertEquals("  9/15", label());
        // Launching alone leaves the volume unchanged.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void dragSetsTheVolumeAndStopsAtTheEnds() {
        launch(9);
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        // A 54 px drag down is three steps of 18 px, which takes the volume from 9 to 6.
        touch(MotionEvent.ACTION_MOVE, 10, 100, 154);
        draw();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("  6/15", label());

        // An 800 px drag down would carry the knob far past the bottom, so it stops at 15 steps,
        // 15 * 18 = 270 px, with the volume at 0.
        touch(MotionEvent.ACTION_MOVE, 20, 100, 900);
        assertEquals(270f, draw().knobY, 0f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The knob was held at the bottom, so the way back up starts there.
        touch(MotionEvent.ACTION_MOVE, 30, 100, 882);
        draw();
        // 882 is 18 px above 900, one step up from the bottom, so the volume becomes 1; measured
        // from the first touch, the knob would still be past the bottom.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Far above the top, the knob stops at 0 and the volume at the maximum of 15.
        touch(MotionEvent.ACTION_MOVE, 40, 100, -900);
        assertEquals(0f, draw().knobY, 0f);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("  15/15", label());
    }

    @Test
    public void lampsFollowTheLevelAndTheVolume() {
        launch(9);
        // snoop has no MediaPlayer.snoop here and gives 1: the meter reads the first sample.
        activity.mAudioData[0] = 10000;
        // In the sum below, 6 is 15 minus the volume of 9, so a higher volume takes fewer lamps
        // away.
        draw();
        // 40000 * 15 / 40000 - 6 / 2
        assertEquals(12, draw().lamps);

        // A falling level is raised by 1000: 11000 * 15 / 40000 - 3.
        activity.mAudioData[0] = 2500;
        draw();
        // In integer division 11000 * 15 / 40000 is 4, and taking away 3 leaves 1 lamp.
        assertEquals(1, draw().lamps);

        activity.mAudioData[0] = 0;
        draw();
        // A silent sample lights no lamp.
        assertEquals(0, draw().lamps);

        launch(0);
        activity.mAudioData[0] = 10000;
        draw();
        // At volume 0 nothing lights, even at the level that gave 12 lamps above, although the sum
        // would still give 15 - 15 / 2 = 8; mute is handled apart from the sum.
        assertEquals(0, draw().lamps);
    }

    @Test
    public void fingerLiftClicksUnlessTheSettingSilencesIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are kept as the activity creates them, so the first one's state can be checked
        // after the click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        launch(9);
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(MotionEvent.ACTION_UP, 10, 100, 100);
        // The lift counts one click, and the touch down counts none.
        assertEquals(1, clicks);
        // The player is let go once the click has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("checkboxPref")).setChecked(true);
        touch(MotionEvent.ACTION_DOWN, 20, 100, 100);
        touch(MotionEvent.ACTION_UP, 30, 100, 100);
        assertEquals(1, clicks);
    }

    @Test
    public void menuOpensThePreferences() {
        launch(9);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Pressing the Menu key is enough; no options menu item is selected.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), started.getComponent().getClassName());

        Preferences settings = Robolectric.buildActivity(Preferences.class, started).setup().get();
        CheckBoxPreference silent = (CheckBoxPreference) settings.findPreference("checkboxPref");
        // The silence setting is off by default, so clicks play until it is checked.
        assertFalse(silent.isChecked());
    }

    @Test
    public void backClosesTheSlider() {
        launch(9);
        // Both halves of the key press are sent, as a device would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertClosed();
        // The exit slides to the left.
        assertTrue(exitX() < 0);
    }

    @Test
    public void sidewaysSwipeClosesTheSlider() {
        launch(9);
        // A 160 px swipe to the left in 40 ms closes the slider with an exit to the left.
        touch(MotionEvent.ACTION_DOWN, 0, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 20, 120, 100);
        touch(MotionEvent.ACTION_UP, 40, 40, 100);
        assertClosed();
        assertTrue(exitX() < 0);

        launch(9);
        // The mirror-image swipe to the right closes it with the exit going right.
        touch(MotionEvent.ACTION_DOWN, 0, 40, 100);
        touch(MotionEvent.ACTION_MOVE, 20, 120, 100);
        touch(MotionEvent.ACTION_UP, 40, 200, 100);
        assertClosed();
        assertTrue(exitX() > 0);

        launch(9);
        // A drag of only 40 px over a whole second leaves the slider open.
        touch(MotionEvent.ACTION_DOWN, 0, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 500, 180, 100);
        touch(MotionEvent.ACTION_UP, 1000, 160, 100);
        assertFalse(activity.isFinishing());
    }
}
