package cz.ellevel.greenbono;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Edits the connection settings that MainActivity reads and listens to: IP address, port and
 * slave address, each stored as a string in the default shared preferences.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
