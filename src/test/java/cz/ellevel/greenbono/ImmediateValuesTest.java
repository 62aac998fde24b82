/*
 * Checks the Immediate values screen (drawer item 0) against words set in a GboDevice. A metering
 * unit shows voltages, currents, powers, versions and gauges. A shutter unit shows a form whose
 * pickers, checkboxes, lamps and buttons read and write schedule and control words. Shutter tests
 * load the unit through openShutterUnit and check what a send or button press leaves in the
 * device's registers, not only on screen. The flash backup test needs a send first, then watches
 * the 67 words from PageAVR.
 */
package cz.ellevel.greenbono;

import static cz.ellevel.greenbono.GboAddress.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImmediateValuesTest extends AppTestBase {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A shutter unit: schedule 06:00-08:00 and 16:00-18:00, offsets -10 and +15, lamps 0101. */
    private void openShutterUnit(String slaveAddress) throws Exception {
        // Each time word holds the hour in its high byte and the minutes in its low byte, and the
        // pickers count five-minute steps. So 0x0600 gives 6*12 = 72 and 0x1200 gives 18*12 = 216,
        // as asserted later. RelaisStatus 0x05 is binary 0101, the lamp pattern named above.
        openScreen(0, slaveAddress, BootLVersion.index, 0x2127, RelaisStatus.index, 0x05,
                EEconfigFlags.index, 0xFB04, SH1StartTime0.index, 0x0600,
                SH1StopTime0.index, 0x0800, SH1StartTime1.index, 0x1000,
                SH1StopTime1.index, 0x1200, RelaisEnable.index, 0x0FF6,
                WeeklySchedule.index, 0x0048);
        waitForRefreshes(2);
    }

    /** Moves the first start to 07:35 and sends the form. */
    private void sendNewStartTime() {
        // 91 is 7*12 + 7, which is 07:35, so the device must end up holding 0x0723 (hour 7, minute
        // 0x23 = 35). setValue, unlike turn, calls no change listener, so the test waits for Send
        // to become enabled rather than expecting it at once.
        picker(R.id.SH1StartTime0_numberPicker).setValue(91);
        waitUntil("Send enabled", () -> view(R.id.sendButton).isEnabled());
        tap(R.id.sendButton);
        waitUntil("the new time in the device", () -> device.get(SH1StartTime0.index) == 0x0723);
    }

    @Test
    public void aMeteringUnitShowsTheDeviceWords() throws Exception {
        // Currents are tenths of an ampere, and each power is U1 times its current. 230 * 5.2 =
        // 1196 W shows as 1.196 kW, 230 * -3.1 = -713 W and 230 * 1.8 = 414 W. Their sum is 1196 -
        // 713 + 414 = 897 W. The total current shows LastValidI (39), not a sum of the phases.
        openScreen(0, "1", fwVersion.index, 3014, BootLVersion.index, 0x0327,
                LastValidU1.index, 230, LastValidI1.index, 52, LastValidI2.index, -31,
                LastValidI3.index, 18, LastValidI.index, 39, RelaisStatus.index, 0x0100);
        waitForRefreshes(1);

        assertEquals(View.VISIBLE, view(R.id.full_page_GBO_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.sunblind_layout).getVisibility());
        assertEquals("230 V", text(R.id.voltage_u1_value));
        assertEquals("5.20 A", text(R.id.current_i1_value));
        assertEquals("-3.10 A", text(R.id.current_i2_value));
        assertEquals("1.80 A", text(R.id.current_i3_value));
        assertEquals("3.90 A", text(R.id.current_sumI_value));
        // Positive current is drawn in green (0xFF00C000) and negative current in maroon
        // (0xFF800000).
        assertEquals(0xFF00C000, ((TextView) view(R.id.current_i1_value)).getCurrentTextColor());
        assertEquals(0xFF800000, ((TextView) view(R.id.current_i2_value)).getCurrentTextColor());
        assertEquals("1.196 kW", text(R.id.power_p1_value));
        assertEquals("-0.713 kW", text(R.id.power_p2_value));
        assertEquals("0.414 kW", text(R.id.power_p3_value));
        assertEquals("0.897 kW", text(R.id.power_sum_value));
        assertEquals("Low tariff", text(R.id.low_tariff_value));
        assertEquals("v.3.014  (3PI) ", text(R.id.fwVersion));
        assertEquals("v.1.007", text(R.id.bootLVersion));
        assertEquals("GBO32", text(R.id.hwModel));
        // I1 = 5.2 A fills right of the middle in lime, I2 = -3.1 A left of it in maroon
        assertEquals(color(R.color.LIME), bitmap(R.id.current_I1_Gauge_img).getPixel(120, 10));
        assertEquals(0xFF800000, bitmap(R.id.current_I2_Gauge_img).getPixel(90, 10));
        // Gauges are 200 pixels wide, so the middle is at 100, and the two sampled pixels lie on
        // either side of it.
        assertEquals(200, bitmap(R.id.current_I3_Gauge_img).getWidth());
    }

    @Test
    public void aMeterGaugeDrawsItsNeedleAcrossTheWholeDial() {
        // For a value of 70, the red needle (0xFFFF0000) must reach as far as pixel 140 in row 10.
        Bitmap meter = new Gauge().paint(70, GaugeMode.unipolarMeter, GaugeScaleCourse.couselinear,
                0, RuntimeEnvironment.getApplication().getResources());
        assertEquals(0xFFFF0000, meter.getPixel(140, 10));
    }

    @Test
    public void aShutterUnitLoadsItsFormAndSendWritesTheNewTimes() throws Exception {
        openShutterUnit("3");

        // A shutter unit hides the metering layout and shows its own.
        assertEquals(View.GONE, view(R.id.full_page_GBO_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sunblind_layout).getVisibility());
        assertEquals(0xFFF1C40F, bitmap(R.id.sunblind_img).getPixel(0, 0));
        assertPickers(new int[]{R.id.SH1StartTime0_numberPicker, R.id.SH1StopTime0_numberPicker,
                R.id.SH1StartTime1_numberPicker, R.id.SH1StopTime1_numberPicker,
                R.id.SunBlindUpOffset_numberPicker, R.id.SunBlindDwnOffset_numberPicker},
                72, 96, 192, 216, 20, 45);
        assertChecked(false, R.id.ST, R.id.SO, R.id.astroHourUpCheckBox);
        assertChecked(true, R.id.PO, R.id.UT, R.id.CT, R.id.PA, R.id.NE, R.id.astroHourDwnCheckBox,
                R.id.astroHour1_DisableCheckBox, R.id.astroHour2_DisableCheckBox);
        // Send stays disabled until a picker has changed.
        assertFalse(view(R.id.sendButton).isEnabled());

        sendNewStartTime();
        // Send writes back the untouched words of the block as they were, and the checksum word
        // ends as 0x55AA.
        assertEquals(0x0800, device.get(SH1StopTime0.index));
        assertEquals(0x0FF6, device.get(RelaisEnable.index));
        assertEquals(0x0048, device.get(WeeklySchedule.index));
        assertEquals(0xFB04, device.get(EEconfigFlags.index));
        assertEquals(0x55AA, device.get(ChkSumEE.index));
    }

    @Test
    public void shutterButtonsWriteTheirBitsAndLampsShowTheRelays() throws Exception {
        openShutterUnit("1");

        int[] lamps = {R.id.leftSunBlindUp, R.id.leftSunBlindDwn, R.id.rightSunBlindUp,
                R.id.rightSunBlindDwn};
        // RelaisStatus 0x05 sets bits 0 and 2. So lamps 0 and 2 (left up and right up) read on in
        // YELLOW, and the others read off in OLIVE.
        for (int i = 0; i < lamps.length; i++) {
            boolean on = i % 2 == 0;
            assertEquals(on ? "on" : "off", text(lamps[i]));
            assertEquals(color(on ? R.color.YELLOW : R.color.OLIVE),
                    ((ColorDrawable) view(lamps[i]).getBackground()).getColor());
        }
        int[] buttons = {R.id.leftButtonUp, R.id.leftButtonStop, R.id.leftButtonDwn,
                R.id.rightButtonUp, R.id.rightButtonStop, R.id.rightButtonDwn};
        // Button i must write 1 << i to ExternControlFlags, from 1 for left up to 32 for right
        // down. The device word must equal that bit alone, so each press replaces the previous bit
        // rather than adding to it.
        for (int i = 0; i < buttons.length; i++) {
            int bit = 1 << i;
            tap(buttons[i]);
            waitUntil("bit " + bit, () -> device.get(ExternControlFlags.index) == bit);
        }
    }

    @Test
    public void flashBackupFollowsASendAndCopiesTheBlockToPageAVR() throws Exception {
        openShutterUnit("1");
        // Flash backup stays disabled until a send has gone out, and it disables itself again
        // right after a tap.
        assertFalse(view(R.id.flashBackupButton).isEnabled());

        sendNewStartTime();
        tap(R.id.flashBackupButton);
        assertFalse(view(R.id.flashBackupButton).isEnabled());
        // The backup copies the block from EEconfigFlags into PageAVR onward, so PageAVR holds
        // 0xFB04 just as EEconfigFlags does. The test waits on word 65 and checks words 64 and 66,
        // the last of the 67.
        waitUntil("the backup", () -> device.get(PageAVR.index + 65) == 0x5042);
        assertEquals(0xFB04, device.get(PageAVR.index));
        assertEquals(0x3780, device.get(PageAVR.index + 64));
        assertEquals(0x3780, device.get(PageAVR.index + 66));
    }
}
