/*
 * Shows a full-screen vertical slider that sets the music stream volume, plus a column of up to
 * fifteen level LEDs driven by audio samples. The inner PlayAreaView keeps the slider position in
 * a translation matrix, and scroll gestures move it. Each draw clamps that position to the track,
 * turns its Y offset into a volume step and applies it, then calls stanje, which updates the label
 * and, through updateWave and snoop, the LED count. While the measured level is nonzero, onDraw
 * invalidates itself, so drawing repeats and the LEDs keep refreshing. A wide horizontal fling or
 * the back key starts MyWidgetProvider.UpdateService and plays an exit animation, and the menu key
 * opens Preferences.
 */
package hr.ralbevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The activity fields are shared with the inner view and the gesture listener: the view
 * constructor fills audioManager, maxVolume, korak and the pixel positions, and onDraw and
 * updateWave read and rewrite the volume and level state on every frame.
 */
public class slider extends Activity   {

    /**
     * Set in the PlayAreaView constructor rather than in onCreate, and used by onDraw to apply the
     * slider's volume.
     */
    AudioManager audioManager;
    /**
     * Volume step shown by the slider, recomputed on every draw from sliderY; 0 is the bottom of
     * the track and maxVolume is the top.
     */
    private int trenutni;
    /**
     * Starting Y offset of the slider in pixels: korak times the number of steps between the
     * current and the maximum volume.
     */
    private int pocetniY;
    /**
     * Pixel height of one volume step, found by dividing Ydip by maxVolume in integer dp and then
     * converting to pixels.
     */
    private int korak;
    private static final String DEBUG_TAG = "slider";
    /**
     * Maximum music stream volume from the AudioManager; Ydip is divided by it, so the step size
     * depends on it.
     */
    private int maxVolume;
    /**
     * Track length in dp. VisinaY is the same length in pixels.
     */
    private int Ydip = 270;
    /**
     * LED bitmaps, drawn unscaled at LedX: crvena1 at the top three positions, naran1 at the next
     * two, zuta1 at five and zelena1 at the bottom five.
     */
    private Bitmap crvena1;
    private Bitmap zelena1;
    private Bitmap zuta1;
    private Bitmap naran1;
    /**
     * LED Y positions in pixels, 20 dp apart and converted once in the view constructor;
     * greenLedY1 is the lowest at 304.7 dp and redLedY3 the highest at 24.7 dp, so the LEDs light
     * from the bottom up.
     */
    private int greenLedY1;
    private int greenLedY2;
    private int greenLedY3;
    private int greenLedY4;
    private int greenLedY5;
    private int yellowLedY1;
    private int yellowLedY2;
    private int yellowLedY3;
    private int yellowLedY4;
    private int yellowLedY5;
    private int orangeLedY1;
    private int orangeLedY2;
    private int redLedY1;
    private int redLedY2;
    private int redLedY3;
    /**
     * How many steps the volume sits below maximum; stanje sets it and updateWave uses it to lower
     * the LED count at quieter settings.
     */
    private int ledPozicija;
    /**
     * Fixed X offset of the slider bitmap; KlizX and KlizY are the pixel width and height it is
     * scaled to.
     */
    private int PozKlizX;
    private int KlizX;
    private int KlizY;
    /**
     * X position shared by every LED bitmap.
     */
    private int LedX;
    /**
     * Pixel length of the track; onDraw clamps the slider's Y offset to the range 0 to VisinaY.
     */
    private int VisinaY;
    /**
     * Reused buffer for the nine matrix entries that onDraw reads and writes, so no new array is
     * made per frame.
     */
    float[] values = new float[9];
    private float sliderY;
    /**
     * Sample buffer handed to snoop; updateWave reads its first len entries.
     */
    protected short[] mAudioData = new short[1024];
    /**
     * Audio level from updateWave: four times the mean absolute sample, raised by 1000 when it
     * falls below the previous value.
     */
    private int volt;
    /**
     * Previous volt, kept so updateWave can tell when the level is falling.
     */
    private int uspori;
    /**
     * Number of LEDs to light; onDraw lights all fifteen for any value of 15 or more, and none for
     * 0 or less.
     */
    private int ledica;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, otherwise Android throws
        // an exception.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);

        // The frame is sized in dp, as are the slider and LED offsets, so all of them scale
        // together with screen density.
        FrameLayout frame = (FrameLayout) findViewById(R.id.graphics_holder);
        PlayAreaView image = new PlayAreaView(this);
        // Convert dips to pixels
        frame.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 344, getResources()
                .getDisplayMetrics());
        frame.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 248, getResources()
                .getDisplayMetrics());
        // All the real work happens in the inner class PlayAreaView.

        Animation a = AnimationUtils.loadAnimation(this, R.anim.animacija);
        // reset rewinds the loaded animation and clearAnimation drops any running one before the
        // entrance animation starts on the frame.
        a.reset();
        frame.clearAnimation();
        frame.startAnimation(a);

        // The view's constructor has already read the stream volume and loaded the bitmaps; adding
        // it here makes it draw inside the sized, animated frame.
        frame.addView(image);

    }// end onCreate

    public boolean onLevelChange(final int arg0) {

        return false;
    }

    /**
     * Shows the volume as current over maximum, for example "  10/15", stores how far below
     * maximum it is, and recomputes the LED count; onDraw calls it after each volume change.
     */
    private void stanje() {
        TextView mTextView = (TextView) findViewById(R.id.label1);
        mTextView.setText("  " + String.valueOf(trenutni) + "/" + String.valueOf(maxVolume));
        ledPozicija = maxVolume - trenutni;
        updateWave();
    }

    /**
     * Looks up a method named snoop on MediaPlayer by reflection and calls it to fill outData with
     * samples, returning the count it reports. Any exception, including a missing method or a null
     * result, is logged and leaves the result at 1.
     */
    public static int snoop(final short[] outData, final int kind) {
        // Count returned when the call fails; with 1, updateWave reads only mAudioData[0].
        int len = 1;

        try {
            final Class<MediaPlayer> c = MediaPlayer.class;
            final java.lang.reflect.Method m = c.getMethod("snoop", outData.getClass(), int.class);
            m.setAccessible(true);

            m.invoke(c, outData, kind);
            final Object ret = m.invoke(c, outData, kind);

            // The return value of the second call is converted through its string form into the
            // sample count.
            len = Integer.parseInt(ret.toString());

        } catch (final Exception e) {
            e.printStackTrace();
            Log.v("Failed to MediaPlayer.snoop()!", String.valueOf(e));
        }

        return len;
    }// end snoop()

    /**
     * Turns the samples from snoop into volt and the LED count ledica, keeping the previous level
     * in uspori so that drops are softened.
     */
    void updateWave() {
        uspori = volt;
        final int len = snoop(mAudioData, 0);
        // Reset before summing; if len is 0 or less, volt stays 0.
        volt = 0;

        if (len > 0) { // --- We have some data.

            for (int i = 0; i < len; i++) { // --- Sum the absolute
                // values in the
                // snoop()-ed buffer.
                int val = mAudioData[i];
                if (val < 0) {
                    val = -val;
                }
                volt += val;
            }

            // --- Scale the averaged value.
            volt *= 4;
            volt /= len;
        }

        // When the level falls, 1000 is added so the LEDs drop more slowly; for example, a
        // previous level of 5000 and a new one of 3000 give 4000. A new level of exactly 0 stays
        // 0, so silence still clears the LEDs.
        if (uspori > volt) {
            volt += 1000;
            if (volt == 1000) {
                volt = 0;
            }
        }

        // Below 1000, or at volume 0, no LEDs are lit.
        if (volt < 1000 || trenutni == 0) {

            ledica = 0;
        } else {
            // Scales the level by the volume range and subtracts half the steps below maximum.
            // Example: volt 20000, maxVolume 15 and trenutni 10 give 300000/40000 = 7, minus 5/2 =
            // 2, so 5 LEDs. A negative result lights none, since onDraw only matches 1 and up.
            ledica = volt * maxVolume / 40000 - ledPozicija / 2;

        }
    }

    /**
     * Plays the raw sound resource once with its own MediaPlayer, which the completion listener
     * releases when playback ends.
     */
    void sviroj() {
        MediaPlayer mPlayer = MediaPlayer.create(slider.this, R.raw.sound);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mPlayer.start();
    }


    /**
     * Back starts MyWidgetProvider.UpdateService and the animacija2 animation, and menu opens
     * Preferences. Both keys then fall through to the default handling, which for back normally
     * closes the activity.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startService(new Intent(slider.this,MyWidgetProvider.UpdateService.class));
            FrameLayout frame = (FrameLayout) findViewById(R.id.graphics_holder);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.animacija2);
            a.reset();
            frame.clearAnimation();
            frame.startAnimation(a);

        }
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            Intent settingsActivity = new Intent(getBaseContext(),
                    Preferences.class);
            startActivity(settingsActivity);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Used by a leftward fling: it starts MyWidgetProvider.UpdateService, plays animacija2 on the
     * frame and finishes the activity.
     */
    void  animacijalivo(){
        startService(new Intent(slider.this,MyWidgetProvider.UpdateService.class));
        FrameLayout frame = (FrameLayout) findViewById(R.id.graphics_holder);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.animacija2);
        a.reset();
        frame.clearAnimation();
        frame.startAnimation(a);
        finish();
    }

    /**
     * Same steps as animacijalivo but with the animacija3 animation; it is used for rightward
     * flings.
     */
    void  animacijadesno(){
        startService(new Intent(slider.this,MyWidgetProvider.UpdateService.class));
        FrameLayout frame = (FrameLayout) findViewById(R.id.graphics_holder);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.animacija3);
        a.reset();
        frame.clearAnimation();
        frame.startAnimation(a);
        finish();
    }

    /**
     * Draws the slider and LEDs and turns the slider's translation into the music volume; its
     * matrix is the only record of where the slider sits.
     */
    private class PlayAreaView extends View {

        /**
         * Slider transform: X stays at PozKlizX, and Y is the offset along the track in pixels.
         */
        private Matrix translate;
        /**
         * klizoc1 is the decoded resource, and klizoc is the copy scaled to KlizX by KlizY that is
         * actually drawn.
         */
        private Bitmap klizoc1;
        private Bitmap klizoc;
        /**
         * Animation state for onAnimateMove: the total offset, the start and end times in ms, the
         * matrix at the start and the easing curve.
         */
        private float totalAnimDx;
        private float totalAnimDy;
        private long startTime;
        private long endTime;

        private Matrix animateStart;
        private Interpolator animateInterpolator;


        public PlayAreaView(final Context context) {

            super(context);

            // These activity fields must be set here before korak is computed, because maxVolume
            // is the divisor of Ydip.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            int pocetni = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Integer dp division: 270 dp over 15 steps gives 18 dp, while over 16 steps it gives
            // 16 dp, leaving 14 dp unused, since 16*16 is 256.
            int korakDip = Ydip / maxVolume;

            korak = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, korakDip, getResources()
                    .getDisplayMetrics());

            PozKlizX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176.7f, getResources()
                    .getDisplayMetrics());
            KlizX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources()
                    .getDisplayMetrics());
            KlizY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, getResources()
                    .getDisplayMetrics());
            // Track length; onDraw clamps the slider's Y offset to this value.
            VisinaY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Ydip, getResources()
                    .getDisplayMetrics());

            greenLedY1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304.7f, getResources()
                    .getDisplayMetrics());
            greenLedY2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 284.7f, getResources()
                    .getDisplayMetrics());
            greenLedY3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264.7f, getResources()
                    .getDisplayMetrics());
            greenLedY4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 244.7f, getResources()
                    .getDisplayMetrics());
            greenLedY5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 224.7f, getResources()
                    .getDisplayMetrics());

            yellowLedY1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 204.7f, getResources()
                    .getDisplayMetrics());
            yellowLedY2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 184.7f, getResources()
                    .getDisplayMetrics());
            yellowLedY3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 164.7f, getResources()
                    .getDisplayMetrics());
            yellowLedY4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144.7f, getResources()
                    .getDisplayMetrics());
            yellowLedY5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 124.7f, getResources()
                    .getDisplayMetrics());

            orangeLedY1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104.7f, getResources()
                    .getDisplayMetrics());
            orangeLedY2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84.7f, getResources()
                    .getDisplayMetrics());

            redLedY1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.7f, getResources()
                    .getDisplayMetrics());
            redLedY2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.7f, getResources()
                    .getDisplayMetrics());
            redLedY3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.7f, getResources()
                    .getDisplayMetrics());

            LedX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, getResources()
                    .getDisplayMetrics());

            // Steps below maximum. The slider starts that many steps down from the top, so the top
            // is full volume. Example: max 15 and current 10 start it at 5*korak px.
            pocetni = maxVolume - pocetni;
            pocetniY = korak * pocetni;

            translate = new Matrix();
            translate.postTranslate(PozKlizX, pocetniY);
            // The listener is given this view so that scroll events can call onMove on it.
            gestures = new GestureDetector(slider.this, new GestureListener(this));



            // Only the slider bitmap is scaled; the LED bitmaps are drawn at their decoded size.
            klizoc1 = BitmapFactory.decodeResource(getResources(), R.drawable.klizoc);
            klizoc = Bitmap.createScaledBitmap(klizoc1, KlizX, KlizY, true);
            zelena1 = BitmapFactory.decodeResource(getResources(), R.drawable.zelena);
            zuta1 = BitmapFactory.decodeResource(getResources(), R.drawable.zuta);
            naran1 = BitmapFactory.decodeResource(getResources(), R.drawable.naran);
            crvena1 = BitmapFactory.decodeResource(getResources(), R.drawable.crvena);

        }

        /**
         * Starts a timed move of dy pixels from the current position, stepping along an overshoot
         * curve through the view's message queue; dx is stored, but onMove applies only the
         * vertical part.
         */
        public void onAnimateMove(final float dx, final float dy, final long duration) {
            animateStart = new Matrix(translate);
            animateInterpolator = new OvershootInterpolator();
            startTime = System.currentTimeMillis();
            endTime = startTime + duration;
            totalAnimDx = dx;
            totalAnimDy = dy;
            post(new Runnable() {
                public void run() {
                    onAnimateStep();
                }
            });
        }

        private void onAnimateStep() {

            long curTime = System.currentTimeMillis();
            // Example: 150 ms into a 300 ms move gives 0.5, which the overshoot curve maps to
            // 1.125, already beyond the full distance, before it settles back to 1 at the end.
            float percentTime = (float) (curTime - startTime) / (float) (endTime - startTime);
            float percentDistance = animateInterpolator.getInterpolation(percentTime);
            float curDx = percentDistance * totalAnimDx;
            float curDy = percentDistance * totalAnimDy;
            // Each step starts again from the saved matrix and applies its fraction of the total,
            // so offsets do not pile up across steps.
            translate.set(animateStart);
            onMove(curDx, curDy);
            // The step reposts itself until the elapsed fraction reaches 1, so the last step may
            // use a fraction slightly above 1.
            if (percentTime < 1.0f) {
                post(new Runnable() {
                    public void run() {
                        onAnimateStep();
                    }
                });

            }

        }

        /**
         * Shifts the slider by dy pixels and requests a redraw; onDraw then clamps the position
         * and applies the matching volume.
         */
        public void onMove(final float dx, final float dy) {
            // Only vertical movement; dx is ignored
            translate.postTranslate(0, dy);
            invalidate();
        }

        /**
         * Sets the matrix to identity, which puts the slider at 0,0 rather than at PozKlizX, and
         * redraws.
         */
        public void onResetLocation() {
            translate.reset();
            invalidate();
        }

        /**
         * Adds the offset without invalidating, so the change shows on the next draw.
         */
        public void onSetLocation(final float dx, final float dy) {
            translate.postTranslate(dx, dy);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            translate.getValues(values);
            sliderY = values[Matrix.MTRANS_Y];

            // Clamping writes back into the matrix, so later scrolls start from the edge rather
            // than from beyond it.
            if (sliderY <= 0) {
                sliderY = 0;
                values[Matrix.MTRANS_Y] = sliderY;
                translate.setValues(values);
            }

            if (sliderY >= VisinaY) {
                sliderY = VisinaY;
                values[Matrix.MTRANS_Y] = sliderY;
                translate.setValues(values);

            }

            // Drawn through the matrix, so X is PozKlizX plus any change made by onResetLocation
            // or onSetLocation.
            canvas.drawBitmap(klizoc, translate, null);

            // Each branch draws the LEDs from the bottom up: counts 1 to 5 are green only, 6 to 10
            // add yellow, 11 and 12 add orange, and 13 and up add red.
            if (volt != 0) {
                if (ledica == 1) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                }
                if (ledica == 2) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);

                }

                if (ledica == 3) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);

                }

                if (ledica == 4) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);

                }

                if (ledica == 5) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                }

                if (ledica == 6) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                }

                if (ledica == 7) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                }

                if (ledica == 8) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
                }

                if (ledica == 9) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);

                }

                if (ledica == 10) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
                }

                if (ledica == 11) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY1, null);

                }

                if (ledica == 12) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY1, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY2, null);
                }

                if (ledica == 13) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY1, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY2, null);
                    canvas.drawBitmap(crvena1, LedX, redLedY1, null);

                }

                if (ledica == 14) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY1, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY2, null);
                    canvas.drawBitmap(crvena1, LedX, redLedY1, null);
                    canvas.drawBitmap(crvena1, LedX, redLedY2, null);

                }
                // Any count of 15 or more lights all fifteen, which caps the display for high
                // levels.
                if (ledica >= 15) {
                    canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
                    canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
                    canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY1, null);
                    canvas.drawBitmap(naran1, LedX, orangeLedY2, null);
                    canvas.drawBitmap(crvena1, LedX, redLedY1, null);
                    canvas.drawBitmap(crvena1, LedX, redLedY2, null);
                    canvas.drawBitmap(crvena1, LedX, redLedY3, null);
                }
            }

            // The cast applies to sliderY before the division. Example: sliderY 90 px with korak 18
            // px gives step 5, and with maxVolume 15 trenutni becomes 10.
            trenutni = (int) sliderY / korak;
            trenutni = maxVolume - trenutni;

            // Flags 0 set the volume without showing the system volume UI or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, trenutni, 0);

            // This must follow the volume change, because stanje reads trenutni to update the
            // label, ledPozicija and ledica.
            stanje();

            // A nonzero level keeps invalidating, so onDraw runs again and the LEDs track the
            // audio; at level 0 drawing stops until the next move.
            if (volt != 0) {
                invalidate();
            }
        }


        /**
         * Created in the constructor; it receives every touch event after the release-sound check.
         */
        private GestureDetector gestures;


        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            // Releasing any touch, whether a tap or a scroll, plays the sound unless the
            // checkboxPref preference is set.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean value = PreferenceManager.getDefaultSharedPreferences(slider.this.getBaseContext()).getBoolean("checkboxPref",false);
                if (!value)
                {
                    // Each call creates a new MediaPlayer, released when the sound ends.
                    slider.this.sviroj();
                }
            }
            // The detector's result is returned as this view's answer, so whether the touch counts
            // as handled depends on the listener.
            return gestures.onTouchEvent(event);

        }
    }

    /**
     * Only scrolling moves the slider. A fast sideways fling closes it; the other gestures are
     * logged and otherwise ignored.
     */
    private class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        /**
         * The view that scroll events move.
         */
        PlayAreaView view;

        public GestureListener(final PlayAreaView view) {
            this.view = view;
        }

        /**
         * Returning true on down lets the detector go on to report scrolls and flings for the same
         * gesture.
         */
        public boolean onDown(final MotionEvent e) {
            Log.v(DEBUG_TAG, "onDown");
            return true;
        }

        /**
         * A fling counts when it covers more than 120 px sideways and its horizontal speed is over
         * 200 px/s. A leftward fling closes through animacijalivo and a rightward one through
         * animacijadesno; for example, a start x of 300 and an end x of 150 is 150 px leftward.
         */
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

            if ((e1.getX() - e2.getX() > 120) && (Math.abs(velocityX) > 200)) {
                animacijalivo();
            }
            else if ((e2.getX() - e1.getX() > 120) && (Math.abs(velocityX) > 200)) {
                animacijadesno();
            }

            return true;
        }

        public boolean onDoubleTap(final MotionEvent e) {
            Log.v(DEBUG_TAG, "onDoubleTap");
            return true;
        }

        public void onLongPress(final MotionEvent e) {
            Log.v(DEBUG_TAG, "onLongPress");
        }

        /**
         * distanceX and distanceY are the movement since the previous scroll event, measured as
         * the old position minus the new one, so negating them moves the slider with the finger.
         */
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            view.onMove(-distanceX, -distanceY);
            return true;
        }

        public void onShowPress(final MotionEvent e) {

            Log.v(DEBUG_TAG, "onShowPress");
        }

        public boolean onSingleTapUp(final MotionEvent e) {
            Log.v(DEBUG_TAG, "onSingleTapUp");
            return true;
        }

        public boolean onDoubleTapEvent(final MotionEvent e) {
            Log.v(DEBUG_TAG, "onDoubleTapEvent");
            return false;
        }

        public boolean onSingleTapConfirmed(final MotionEvent e) {
            Log.v(DEBUG_TAG, "onSingleTapConfirmed");
            return false;
        }

    }

}
