/*
 * Drives drawer item 2 (spot price) and item 3 (current sensors) against a GboDevice. A refresh
 * selects the radio button that matches the device word. Firmware and model decide which buttons
 * are enabled and how they are labelled, and Send writes the chosen mode back. Each test waits one
 * refresh after opening, so the group has loaded before it is read.
 */
package cz.ellevel.greenbono;

import static cz.ellevel.greenbono.GboAddress.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;

/**
 * The spot-price and current-sensor screens: a radio group of modes and Send.
 */
public class ModeConfigTest extends AppTestBase {

    private RadioButton radio(int id) {
        return view(id);
    }

    private String label(int id) {
        return radio(id).getText().toString();
    }

    @Test
    public void spotPriceShowsTheDeviceModeAndSendWritesAnother() throws Exception {
        // ExternControlFlags 0x7F00 selects mode 1. Choosing mode 0 must leave 0x3F00, which is
        // 0x7F00 with bit 14 (0x4000) cleared and the other bits kept.
        openScreen(2, "1", fwVersion.index, 3020, ExternControlFlags.index, 0x7F00);
        waitForRefreshes(1);
        assertTrue(radio(R.id.radioButton1).isChecked());
        assertTrue(radio(R.id.radioButton0).isEnabled());
        assertFalse(view(R.id.sendButton).isEnabled());

        radio(R.id.radioButton0).performClick();
        tap(R.id.sendButton);
        waitUntil("mode 0 in the device", () -> device.get(ExternControlFlags.index) == 0x3F00);
        // After the next refresh, the device word itself selects mode 0, and Send goes back to
        // disabled because the choice matches the device.
        waitForRefreshes(1);
        assertTrue(radio(R.id.radioButton0).isChecked());
        assertFalse(view(R.id.sendButton).isEnabled());
    }

    @Test
    public void spotPriceModesCannotBeChosenBelowFirmware3014() throws Exception {
        // At 3013, one below the firmware that the test name sets as the limit, all three modes
        // are disabled.
        openScreen(2, "1", fwVersion.index, 3013, ExternControlFlags.index, 0x7F00);
        waitForRefreshes(1);
        for (int id : new int[]{R.id.radioButton0, R.id.radioButton1, R.id.radioButton2})
            assertFalse(radio(id).isEnabled());
    }

    @Test
    public void aOnePIUnitShowsItsSensorModeAndSendWritesTheInvertedChoice() throws Exception {
        // EEconfigFlags keeps the mode in its high byte and the mode's inverse in its low byte.
        // 0x01FE is mode 1 with 0xFE = ~0x01 & 0xFF, so choosing mode 2 must write 0x02FD.
        openScreen(3, "1", fwVersion.index, 3020, BootLVersion.index, 0x0127,
                EEconfigFlags.index, 0x01FE);
        waitForRefreshes(1);
        assertTrue(radio(R.id.radioButton1).isChecked());
        assertEquals(activity.getString(R.string.RadioGroup_ISensorCfg1), label(R.id.radioButton0));
        assertEquals(activity.getString(R.string.RadioGroup_ISensorCfg3), label(R.id.radioButton2));
        assertEquals(activity.getString(R.string.RadioGroup_ISensorCfg5), label(R.id.radioButton3));
        assertEquals(View.GONE, view(R.id.ifPower2phFullLayout).getVisibility());

        radio(R.id.radioButton2).performClick();
        // txtOut stays hidden for a choice the model allows, and Send can be tapped.
        assertEquals(View.GONE, view(R.id.txtOut).getVisibility());
        tap(R.id.sendButton);
        waitUntil("mode 2 in the device", () -> device.get(EEconfigFlags.index) == 0x02FD);
    }

    @Test
    public void sensorLabelsFollowTheModel() throws Exception {
        openScreen(3, "1", fwVersion.index, 3020, BootLVersion.index, 0x0427);
        waitForRefreshes(1);
        assertEquals(activity.getString(R.string.RadioGroup_ISensorCfg0), label(R.id.radioButton0));

        // Only the model word changes in the device. The next refresh must show the two-phase
        // layout and relabel the last button without the screen being reopened.
        device.set(BootLVersion.index, 0x0927);
        waitUntil("the two-phase choice", () ->
                view(R.id.ifPower2phFullLayout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.RadioGroup_ISensorCfg4), label(R.id.radioButton3));
    }

    @Test
    public void a3PIUnitRefusesTheOneSensorModes() throws Exception {
        // A 0x0327 unit holding mode 2 has modes 0 and 1 disabled. Forcing one of them through
        // setChecked, which a user cannot do, shows txtOut and keeps Send disabled.
        openScreen(3, "1", fwVersion.index, 3020, BootLVersion.index, 0x0327,
                EEconfigFlags.index, 0x02FD);
        waitForRefreshes(1);
        assertTrue(radio(R.id.radioButton2).isChecked());
        assertFalse(radio(R.id.radioButton0).isEnabled());
        assertFalse(radio(R.id.radioButton1).isEnabled());
        assertEquals(activity.getString(R.string.RadioGroup_ISensorCfg6), label(R.id.radioButton0));
        assertEquals(activity.getString(R.string.RadioGroup_ISensorCfg8), label(R.id.radioButton3));

        radio(R.id.radioButton0).setChecked(true);
        assertEquals(View.VISIBLE, view(R.id.txtOut).getVisibility());
        assertFalse(view(R.id.sendButton).isEnabled());
    }
}
