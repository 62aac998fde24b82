/*
 * Hosts a navigation drawer whose items swap fragments into the content frame, and builds a
 * GboState from the IP address, port and slave address kept in the default shared preferences.
 * onCreate builds that state and reopens the last chosen page, or shows Settings when the state
 * could not be built. onResume and onPause pair listener registration with starting and stopping
 * the state's periodic refresh, so refresh runs only while the activity is in the foreground. A
 * change to any of the three connection keys stops the old state's refresh and replaces it with a
 * freshly built state.
 */
package cz.ellevel.greenbono;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

public class MainActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "MainActivity";
    public static final String PREFERENCE_KEY_IP_ADDRESS = "pref_key_ip_address";
    public static final String PREFERENCE_KEY_PORT = "pref_key_port";
    public static final String PREFERENCE_KEY_SLAVE_ADDRESS = "pref_key_slave_address";
    // Menu indices
    private static int lastPosition = 0;
    /**
     * These indices must follow the order of R.array.main_navigation_items, because the drawer
     * position serves both as the switch key in selectMainContentFragment and as the index into
     * mNavigationTitles.
     */
    private static final int IMMEDIATE_VALUES_MENU_INDEX = 0;
    private static final int PI_CONTROL_MENU_INDEX = 1;
    private static final int SPOT_PRICE_CONFIG_MENU_INDEX = 2;
    private static final int CURRENT_SENSOR_CONFIG_MENU_INDEX = 3;
    private static final int RELAYS_CONFIG_MENU_INDEX = 4;
    private static final int SETTINGS_MENU_INDEX = 5;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private String[] mNavigationTitles;
    /**
     * Null when the stored IP address or port is missing or a stored number does not parse, so
     * each use checks for null before starting or stopping refresh.
     */
    private GboState mGboState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mNavigationTitles = getResources().getStringArray(R.array.main_navigation_items);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        // Set the adapter for the list view
        mDrawerList.setAdapter(new ArrayAdapter<String>(
                this,
                R.layout.navigation_drawer_list_item,
                R.id.navigation_item_text,
                mNavigationTitles));
        mDrawerList.setOnItemClickListener(new NavigationDrawerItemClickListener());
        // Initial Gbo state
        mGboState = getGboStateFromSharedPreferences();
        // With complete settings the last chosen page is reopened; lastPosition is static, so it
        // outlives a recreated activity in the same process. Otherwise the user lands on Settings.
        if (mGboState != null)
            selectMainContentFragment(lastPosition);
        else
            selectMainContentFragment(SETTINGS_MENU_INDEX);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register preference shared preference changed listener
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
        // Start periodic refresh of the Gbo state if it exists
        if (mGboState != null)
            mGboState.startPeriodicRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume so that neither the listener nor the refresh stays active while the
        // activity is paused.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        // Stop periodic refresh of the Gbo state if it exists
        if (mGboState != null)
            mGboState.stopPeriodicRefresh();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Log.d(TAG, "onSharedPreferenceChanged : " + key);
        switch (key) {
            case PREFERENCE_KEY_IP_ADDRESS:
            case PREFERENCE_KEY_PORT:
            case PREFERENCE_KEY_SLAVE_ADDRESS:
                // The old state's refresh is stopped before its reference is dropped, so it does
                // not keep running after the replacement. If the new settings are incomplete,
                // mGboState becomes null and no refresh is started.
                if (mGboState != null)
                    mGboState.stopPeriodicRefresh();
                mGboState = getGboStateFromSharedPreferences();
                if (mGboState != null)
                    mGboState.startPeriodicRefresh();
                break;
            // Any other key is only logged and leaves the current state untouched.
            default:
                Log.w(TAG, "Unknown preference key " + key);
                break;
        }
    }

    private class NavigationDrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectMainContentFragment(position);
        }
    }

    private void selectMainContentFragment(int position) {
        // Every page except Settings receives the current mGboState, which is null while the
        // settings are incomplete.
        Fragment fragment = null;
        switch (position) {
            case IMMEDIATE_VALUES_MENU_INDEX:
                // Pass GBO state to the Immediate values content fragment
                fragment = ImmediateValuesFragment.newInstance(mGboState);
                break;
            case PI_CONTROL_MENU_INDEX:
                // Pass GBO state to Pi control content fragment
                fragment = PI_ControlsFragment.newInstance(mGboState);
                break;
            case SPOT_PRICE_CONFIG_MENU_INDEX:
                fragment = SpotPriceConfigFragment.newInstance(mGboState);
                break;
            case CURRENT_SENSOR_CONFIG_MENU_INDEX:
                fragment = CurrentSensorConfigFragment.newInstance(mGboState);
                break;
            case RELAYS_CONFIG_MENU_INDEX:
                fragment = RelaysConfigFragment.newInstance(mGboState);
                break;
            case SETTINGS_MENU_INDEX:
                fragment = new SettingsFragment();
                break;
            default:
                Log.e(TAG, "Invalid menu item index: " + position + "!");
                // Returning here keeps an out-of-range position from being committed, checked in
                // the list, used to index mNavigationTitles or stored in lastPosition.
                return;
        }

        // Update the main content by replacing fragments
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();

        // Highlight the selected item, update the title, and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
        setTitle(mNavigationTitles[position]);

        // Set only after a valid page has been shown, so onCreate can restore it later.
        lastPosition = position;

    }

    private GboState getGboStateFromSharedPreferences() {
        // Get IP address and port number from the preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default stands for an unset address, which is rejected below.
        String ipAddress = sharedPref.getString(PREFERENCE_KEY_IP_ADDRESS, "");
        // "-1" marks an unset port. A stored port or slave address that is no number counts as
        // missing settings.
        int port, slaveAddress;
        try {
            // For example, a stored port "502" with no slave address gives port 502 and slave
            // address 1. An unset port stays -1 and yields null, and a port of "abc" throws and
            // also yields null.
            port = Integer.valueOf(sharedPref.getString(PREFERENCE_KEY_PORT, "-1"));
            slaveAddress = Integer.valueOf(sharedPref.getString(PREFERENCE_KEY_SLAVE_ADDRESS, "1"));
        } catch (NumberFormatException e) {
            return null;
        }
        // Create a new GBO state
        if (!ipAddress.isEmpty() && port != -1) {
            Log.d(TAG, "Creating a new GboState");
            return new GboState(ipAddress, port, slaveAddress);
        } else {
            Log.d(TAG, "Returning null GboState - IP address or port not set");
            return null;
        }
    }
}
