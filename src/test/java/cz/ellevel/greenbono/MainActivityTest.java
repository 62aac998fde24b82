/*
 * Checks how MainActivity picks its screen and builds its GboState from the default shared
 * preferences. With no settings it opens Settings, and each drawer position opens its own fragment
 * and title. Settings that are entered or changed start a refresh on the new address. A port that
 * is no number, or an empty IP address, yields the settings-missing error. Tests that build the
 * activity themselves call Robolectric directly instead of startApp, so nothing is stored in the
 * preferences beforehand.
 */
package cz.ellevel.greenbono;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.GboDevice;

public class MainActivityTest extends AppTestBase {

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private Fragment content() {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startsOnSettingsWithoutSettings() {
        // No preferences have been written, so the activity has no connection settings to use.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Settings", activity.getTitle().toString());
        assertEquals(SettingsFragment.class, content().getClass());
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTheirTitles() throws Exception {
        startDevice(0);
        startApp("127.0.0.1", String.valueOf(device.getPort()), "1");
        // Drawer position i must give titles[i] and screens[i], for positions 0 to 5.
        String[] titles = {"Immediate values", "PI control", "Spot price", "Current sensors",
                "Relays", "Settings"};
        Class<?>[] screens = {ImmediateValuesFragment.class, PI_ControlsFragment.class,
                SpotPriceConfigFragment.class, CurrentSensorConfigFragment.class,
                RelaysConfigFragment.class, SettingsFragment.class};
        for (int i = 0; i < titles.length; i++) {
            openDrawerItem(i);
            assertEquals(titles[i], activity.getTitle().toString());
            assertEquals(screens[i], content().getClass());
        }
    }

    @Test
    public void settingsEnteredInSettingsStartTheRefresh() throws Exception {
        startDevice(0, GboAddress.LastValidU1.index, 230);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity opened Settings because nothing was stored. Setting each EditTextPreference
        // stores its string under its key, which MainActivity reads and listens to.
        SettingsFragment settings = (SettingsFragment) content();
        ((EditTextPreference) settings.findPreference(MainActivity.PREFERENCE_KEY_IP_ADDRESS))
                .setText("127.0.0.1");
        ((EditTextPreference) settings.findPreference(MainActivity.PREFERENCE_KEY_PORT))
                .setText(String.valueOf(device.getPort()));
        ((EditTextPreference) settings.findPreference(MainActivity.PREFERENCE_KEY_SLAVE_ADDRESS))
                .setText("2");

        openDrawerItem(0);
        TextView voltage = view(R.id.voltage_u1_value);
        waitUntil("the device's voltage", () -> "230 V".contentEquals(voltage.getText()));
        // GboState's constructor copies the slave address into MODBUS_ID, so 2 shows that the
        // state was built from the settings entered here.
        assertEquals(2, GboState.MODBUS_ID);
    }

    @Test
    public void aChangedPortStopsTheRefreshOfTheOldState() throws Exception {
        // The refreshes counter listens only to the first GboState.
        openScreen(0, "1");
        waitForRefreshes(1);
        GboDevice second = new GboDevice(0);
        try {
            second.set(GboAddress.LastValidU1.index, 231);
            preferences().edit().putString(MainActivity.PREFERENCE_KEY_PORT,
                    String.valueOf(second.getPort())).commit();
            openDrawerItem(0);
            TextView voltage = view(R.id.voltage_u1_value);
            waitUntil("the new device", () -> "231 V".contentEquals(voltage.getText()));
            // The screen must follow two more values from the second device while the listener on
            // the old state hears no further success. The first device still answers, so if the
            // old state kept refreshing, refreshes would grow.
            int oldRefreshes = refreshes;
            for (int u = 232; u < 234; u++) {
                second.set(GboAddress.LastValidU1.index, u);
                String shown = u + " V";
                waitUntil(shown, () -> shown.contentEquals(voltage.getText()));
            }
            assertEquals(oldRefreshes, refreshes);
        } finally {
            second.close();
        }
    }

    @Test
    public void aPortThatIsNoNumberCountsAsMissingNowAndAtTheNextStart() throws Exception {
        startDevice(0);
        startApp("127.0.0.1", String.valueOf(device.getPort()), "1");
        // An empty string is no number, so the port counts as missing both for the running
        // activity and for a freshly built one. The fresh one then opens Settings, just as it does
        // with no settings at all.
        preferences().edit().putString(MainActivity.PREFERENCE_KEY_PORT, "").commit();
        openDrawerItem(0);
        assertEquals(activity.getString(R.string.connection_settings_missing),
                ((TextView) view(R.id.error_text)).getText().toString());

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertEquals(SettingsFragment.class, content().getClass());
    }

    @Test
    public void deviceScreensWithoutAnIpAddressShowThatSettingsAreMissing() {
        // The port and slave address are valid but the IP address is empty. Each device screen,
        // positions 0 to 4, must show the same error.
        startApp("", "502", "1");
        for (int i = 0; i < 5; i++) {
            openDrawerItem(i);
            TextView error = view(R.id.error_text);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(activity.getString(R.string.connection_settings_missing),
                    error.getText().toString());
        }
    }
}
