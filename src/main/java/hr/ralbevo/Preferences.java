/*
 * Builds its settings screen entirely from the preferences XML resource, so the checkbox, its key
 * and its default live there rather than in code.
 */
package hr.ralbevo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Opened by Menu on the slider. Holds the checkboxPref checkbox, which turns off the click sound
 * on a finger lift.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
