/*
 * Shows the music-stream volume on a home-screen widget as "current/max" text over a background
 * image picked by level. Refreshing runs off the main thread: onUpdate, and onReceive for intents
 * without an action, start UpdateService. Its onHandleIntent builds a RemoteViews via buildUpdate
 * and pushes it to all instances of this provider. The static fields hold the last values read and
 * chosen, and each refresh overwrites them.
 */
package hr.ralbevo;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.RemoteViews;

public class MyWidgetProvider extends AppWidgetProvider {
	
/**
 * Drawable resource chosen for the background on the last refresh.
 */
public static int ID;
/**
 * Last music-stream volume read by buildUpdate, from 0 up to maxVolume.
 */
public static int curVolume;
public static int maxVolume;
       



        public void onReceive(Context context, Intent intent) {

            // An intent with no action is treated as a refresh request and starts UpdateService;
            // any intent with an action goes through the standard widget dispatch instead.
            if (intent.getAction() == null) {

                context.startService(new Intent(context, UpdateService.class));

            }

            else

                super.onReceive(context, intent);

        }

       



        /**
         * The given ids are ignored, because the service updates every instance by component name.
         */
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

            context.startService(new Intent(context, UpdateService.class));

        }

       



        public static class UpdateService extends IntentService {

               

            AudioManager audioManager;
           


            public UpdateService() {

                // Name given to the worker thread that IntentService creates.
                super("MyWidgetProvider$UpdateService");

            }



            public void onCreate() {
                          super.onCreate();
            }


            /**
             * Runs on the IntentService worker thread, one intent at a time; the intent's contents
             * are not read.
             */
            public void onHandleIntent(Intent intent) {

                ComponentName me = new ComponentName(this, MyWidgetProvider.class);

               

                AppWidgetManager mgr = AppWidgetManager.getInstance(this);

                // Updating by ComponentName replaces the views of every placed instance of this
                // widget at once.
                mgr.updateAppWidget(me, buildUpdate(this));

            }

           

            private RemoteViews buildUpdate(Context context) {


                RemoteViews updateViews = new RemoteViews(context.getPackageName(),

                        R.layout.widget_layout);
               
                // The volumes are read fresh on each build, so the widget reflects the level at
                // the moment of the refresh.
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                 

                // For example, volume 7 on a stream with 15 steps shows "7/15".
                updateViews.setTextViewText(R.id.TextView01, String.valueOf(curVolume) + "/" + String.valueOf(maxVolume));

                


                // Pick the background image matching the current music volume
                if (curVolume == 0) {ID = R.drawable.mojw0mutep;}
                	// Levels map in threes: 7, 8 and 9 all give mojw3p. Volumes from 15 up, on
                	// devices with more steps, give mojw5p.
                	if (curVolume == 1) {ID = R.drawable.mojw1p;}
                	if (curVolume == 2) {ID = R.drawable.mojw1p;}
                	if (curVolume == 3) {ID = R.drawable.mojw1p;}
                	// Example: volume 4 falls in the second band of three and gets mojw2p.
                	if (curVolume == 4) {ID = R.drawable.mojw2p;}
                	if (curVolume == 5) {ID = R.drawable.mojw2p;}
                	if (curVolume == 6) {ID = R.drawable.mojw2p;}
                	if (curVolume == 7) {ID = R.drawable.mojw3p;}
                	if (curVolume == 8) {ID = R.drawable.mojw3p;}
                	if (curVolume == 9) {ID = R.drawable.mojw3p;}
                	if (curVolume == 10) {ID = R.drawable.mojw4p;}
                	if (curVolume == 11) {ID = R.drawable.mojw4p;}
                	if (curVolume == 12) {ID = R.drawable.mojw4p;}
                	if (curVolume == 13) {ID = R.drawable.mojw5p;}
                	if (curVolume == 14) {ID = R.drawable.mojw5p;}
                	// Using >= here means every non-negative volume sets ID, however many steps
                	// the device has.
                	if (curVolume >= 15) {ID = R.drawable.mojw5p;}
                	
                	// The chosen image is applied to the pozadina view, which is also the view
                	// that receives clicks.
                	updateViews.setImageViewResource(R.id.pozadina, ID);
                	
                Intent peIntent = new Intent(this, MyWidgetProvider.class);

                PendingIntent pe = PendingIntent.getBroadcast(context,

                        0,

                        peIntent,

                        0);

               
                updateViews.setOnClickPendingIntent(R.id.pozadina, pe);
                

                // Clicking the background opens the slider activity
                Intent intent = new Intent(this, slider.class);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                updateViews.setOnClickPendingIntent(R.id.pozadina, pendingIntent);

                // The finished views are handed back to onHandleIntent, which pushes them to the
                // widget.
                return updateViews;

            }

        }

}
