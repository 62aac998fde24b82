package cz.ellevel.greenbono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.GboDevice;

/**
 * Runs the app as a user would: the device stand-in on 127.0.0.1, the settings pointing at it,
 * MainActivity, its drawer, and the main looper idled while the refreshes go on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    GboDevice device;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    int refreshes = 0;

    /** Starts the stand-in holding the given index, value pairs. */
    void startDevice(int port, int... words) throws IOException {
        device = new GboDevice(port);
        for (int i = 0; i < words.length; i += 2) device.set(words[i], words[i + 1]);
    }

    void startApp(String ipAddress, String port, String slaveAddress) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MainActivity.PREFERENCE_KEY_IP_ADDRESS, ipAddress)
                .putString(MainActivity.PREFERENCE_KEY_PORT, port)
                .putString(MainActivity.PREFERENCE_KEY_SLAVE_ADDRESS, slaveAddress)
                .commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Starts the app on the stand-in and opens a drawer item. */
    void openScreen(int position, String slaveAddress, int... words) throws Exception {
        startDevice(0, words);
        startApp("127.0.0.1", String.valueOf(device.getPort()), slaveAddress);
        openDrawerItem(position);
        Field state = MainActivity.class.getDeclaredField("mGboState");
        state.setAccessible(true);
        ((GboState) state.get(activity)).addOnRefreshedListener(new GboState.OnRefreshedListener() {
            @Override
            public void onGboStateRefreshed() {
                refreshes++;
            }

            @Override
            public void onGboStateRefreshFailed() {
            }
        });
    }

    /** Waits until the open screen has taken count more refreshes. */
    void waitForRefreshes(int count) {
        int target = refreshes + count;
        waitUntil(count + " refreshes", () -> refreshes >= target);
    }

    void openDrawerItem(int position) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        shadowOf(drawer).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    NumberPicker picker(int id) {
        return view(id);
    }

    /** Turns a picker to a value as a user does, so that its change listener hears of it. */
    void turn(int id, int value) {
        NumberPicker picker = picker(id);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    void assertPickers(int[] ids, int... values) {
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], picker(ids[i]).getValue());
    }

    void assertChecked(boolean checked, int... ids) {
        for (int id : ids) assertEquals(checked, ((CompoundButton) view(id)).isChecked());
    }

    Bitmap bitmap(int id) {
        return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
    }

    int color(int colorId) {
        return activity.getResources().getColor(colorId);
    }

    /** Clicks a control the way a user can: only while it is shown and enabled. */
    void tap(int id) {
        View v = view(id);
        assertTrue("shown", v.isShown());
        assertTrue("enabled", v.isEnabled());
        v.performClick();
    }

    /** Lets the app run, refreshes included, until the condition holds. */
    void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the exchange that carries a write, then for the refresh after it. */
    void waitForRefreshAfterWrite() {
        waitUntil("the write's exchange", () -> GboState.NUM_PACKETS == 5);
        waitUntil("the refresh after it", () -> GboState.NUM_PACKETS == 4);
    }

    @After
    public void stopAppAndDevice() throws IOException {
        if (controller != null) controller.pause().stop().destroy();
        if (device != null) device.close();
    }
}
