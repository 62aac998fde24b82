/*
 * Drives the controller screen through the shared test base and checks the PI panel that the boot
 * loader version selects: its live readings, its relay states and its PI form, and how Send and
 * the flash backup write that form back. Each test seeds device words through openScreen and waits
 * for refreshes, so the screen reflects the device before any assertion. Writes are checked first
 * in the device words and again in the form after the next refresh.
 */
package cz.ellevel.greenbono;

import static cz.ellevel.greenbono.GboAddress.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class PIControlsTest extends AppTestBase {

    private TextView text(int id) {
        return view(id);
    }

    /**
     * The order matches the values given to assertPickers in the 3PI tests: kP, kI, the three
     * setpoints, then the three start levels.
     */
    private static final int[] PICKERS_3PI = {R.id.kP_numberPicker, R.id.kI_numberPicker,
            R.id.Iw1_numberPicker, R.id.Iw2_numberPicker, R.id.Iw3_numberPicker,
            R.id.StartLevel1_numberPicker, R.id.StartLevel2_numberPicker,
            R.id.StartLevel3_numberPicker};

    /**
     * A 3PI unit: kP 10, kI 3, Iw1 50 with Iw2 +3 and Iw3 -2, start levels 40/30/20 (enable bit
     * set, astro bit clear); SSR1-3 active at 50/100/25 %, SSR4 red, SSR6 disabled; K1 and K5 on.
     */
    private void open3PIUnit() throws Exception {
        // Boot loader 0x0327 selects the 3PI panel, while 0x0127 selects the single-PI panel in
        // the last test. Currents are in tenths of an ampere, so 52 shows as 5.2 A. The PI outputs
        // are 8-bit, so 128, 255 and 64 show as 50 %, 100 % and 25 %. EE_PIParams packs kI in the
        // high byte and kP in the low byte, so 0x030A is kI 3 and kP 10.
        openScreen(1, "1", fwVersion.index, 3020, BootLVersion.index, 0x0327,
                LastValidI1.index, 52, LastValidI2.index, -31, RelaisStatus.index, 0x11,
                PI_Reg.index, 128, PI_Reg_L2.index, 255, PI_Reg_L3.index, 64,
                MaskOfActiveSSR.index, 0x15, RedWireSSRMask.index, 0x02, SSREnable.index, 0x1F,
                EE_PIParams.index, 0x030A, EE_PIZadana.index, 50,
                EE_PIZadanaL2L3_DifOfL1.index, 0x7E03, PIStartLevel.index, 0x0828,
                PIStartLevelsL2L3.index, 0x141E);
        // Two refreshes make sure the form and the live values are both loaded before anything is
        // read.
        waitForRefreshes(2);
    }

    @Test
    public void a3PIUnitShowsItsPanelOutputsRelaysAndForm() throws Exception {
        open3PIUnit();

        assertEquals(View.VISIBLE, view(R.id.main_3pi_controls_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.mainOnePI_controls_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sendButton).getVisibility());
        assertEquals(View.GONE, view(R.id.sendButton1PI).getVisibility());
        assertEquals("5.2 A", text(R.id.current_i1_value).getText().toString());
        // The negative I2 reading (-31) is expected in brown.
        assertEquals(color(R.color.BROWN), text(R.id.current_i2_value).getCurrentTextColor());
        int[] outputs = {R.id.output_PI_value, R.id.output_PI2_value, R.id.output_PI3_value,
                R.id.output_SSR4_value, R.id.output_SSR5_value, R.id.output_SSR6_value};
        String[] percents = {"50%", "100%", "25%", "100%", "0%", "0%"};
        // SSR4 takes red from the red-wire mask, disabled SSR6 is gray, and the rest are blue.
        int[] colors = {R.color.BLUE, R.color.BLUE, R.color.BLUE, R.color.RED, R.color.BLUE,
                R.color.GRAY};
        for (int i = 0; i < outputs.length; i++) {
            assertEquals(percents[i], text(outputs[i]).getText().toString());
            assertEquals(color(colors[i]), text(outputs[i]).getCurrentTextColor());
        }
        // K1 on shows yellow, K2 off shows olive, and K5 on shows lime.
        assertEquals(color(R.color.YELLOW), ((ColorDrawable) view(R.id.k1_value).getBackground()).getColor());
        assertEquals(color(R.color.OLIVE), ((ColorDrawable) view(R.id.k2_value).getBackground()).getColor());
        assertEquals(color(R.color.LIME), ((ColorDrawable) view(R.id.k5_value).getBackground()).getColor());
        assertEquals("on", text(R.id.k5_value).getText().toString());
        // Iw2 (53) reaches a column past the end of the Iw1 (50) bar
        assertEquals(color(R.color.LIME), bitmap(R.id.current_Ireq_Gauge2_img).getPixel(130, 11));
        // Setpoint pickers hold the value plus 200: Iw1 50 shows as 250, and the L2 and L3 offsets
        // +3 and -2 give 253 and 248.
        assertPickers(PICKERS_3PI, 10, 3, 250, 253, 248, 40, 30, 20);
        assertChecked(false, R.id.CheckBoxStartLevelEn);
        assertChecked(true, R.id.CheckBoxAstroClock);
        // Right after loading, the form equals the device, so Send stays disabled until a picker
        // changes.
        assertFalse(view(R.id.sendButton).isEnabled());
    }

    @Test
    public void the3PISendWritesTheFormAndTheFormThenFollowsTheDevice() throws Exception {
        open3PIUnit();
        // Each edit lands in a different packed word: kP and kI share EE_PIParams, Iw2 goes into
        // its offset byte, and start level 1 goes into the low byte of PIStartLevel.
        picker(R.id.kP_numberPicker).setValue(12);
        picker(R.id.kI_numberPicker).setValue(5);
        picker(R.id.Iw2_numberPicker).setValue(255);
        picker(R.id.StartLevel1_numberPicker).setValue(45);
        waitUntil("Send enabled", () -> view(R.id.sendButton).isEnabled());
        tap(R.id.sendButton);

        waitForRefreshAfterWrite();
        // kI 5 and kP 12 pack to 0x050C. Iw2 255 is offset 5 from 250, which gives the low byte 05
        // of 0x7E05. Start level 45 becomes the low byte 0x2D of 0x082D, while the high byte keeps
        // 0x08. Untouched words, Iw1 50 and the L2/L3 levels 0x141E, are written back unchanged.
        assertEquals(0x050C, device.get(EE_PIParams.index));
        assertEquals(50, device.get(EE_PIZadana.index));
        assertEquals(0x7E05, device.get(EE_PIZadanaL2L3_DifOfL1.index));
        assertEquals(0x082D, device.get(PIStartLevel.index));
        assertEquals(0x141E, device.get(PIStartLevelsL2L3.index));
        // The send also leaves ChkSumEE at 0x55AA.
        assertEquals(0x55AA, device.get(ChkSumEE.index));
        waitForRefreshes(1);
        // After the refresh the pickers show the device values, which now equal the edited form,
        // so Send is disabled again.
        assertPickers(PICKERS_3PI, 12, 5, 250, 255, 248, 45, 30, 20);
        assertFalse(view(R.id.sendButton).isEnabled());

        tap(R.id.flashBackupButton);
        // The test waits for word 65 of the PageAVR block to read 0x5042. The block holds the
        // words starting at EEconfigFlags, so EE_PIParams sits at its offset from EEconfigFlags.
        waitUntil("the backup", () -> device.get(PageAVR.index + 65) == 0x5042);
        assertEquals(0x050C, device.get(PageAVR.index + EE_PIParams.index - EEconfigFlags.index));
    }

    @Test
    public void aOnePIUnitShowsItsPanelAndSendsItsFormThenAFlashBackup() throws Exception {
        // Boot loader 0x0127 selects the single-PI panel. LastValidI 52 feeds the sum reading, and
        // EE_PIZadana -20 shows as picker 180 under the plus-200 rule.
        openScreen(1, "1", BootLVersion.index, 0x0127, EEconfigFlags.index, 0xFB04,
                PI_Reg.index, 128, MaskOfActiveSSR.index, 0x07, SSREnable.index, 0x3F,
                LastValidI.index, 52, RelaisStatus.index, 0x02, EE_PIParams.index, 0x030A,
                EE_PIZadana.index, -20, PIStartLevel.index, 0x8028);
        waitForRefreshes(2);

        assertEquals(View.GONE, view(R.id.main_3pi_controls_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mainOnePI_controls_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sendButton1PI).getVisibility());
        assertEquals(R.drawable.icon_sum1, shadowOf(((ImageView) view(R.id.icon_sum_img))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(R.id.current_I3_Gauge1_img).getVisibility());
        assertEquals("5.2 A", text(R.id.current_sumI_value).getText().toString());
        int[] outputs = {R.id.output1PI_SSR1_value, R.id.output1PI_SSR2_value,
                R.id.output1PI_SSR3_value, R.id.output1PI_SSR4_value};
        String[] percents = {"100%", "100%", "50%", "0%"};
        for (int i = 0; i < outputs.length; i++)
            assertEquals(percents[i], text(outputs[i]).getText().toString());
        // Relay status 0x02 shows K2 as on.
        assertEquals("on", text(R.id.k2_value1).getText().toString());
        assertPickers(new int[]{R.id.kP_1PI_numberPicker, R.id.kI_1PI_numberPicker,
                R.id.Iw1PI_numberPicker, R.id.StartLevel_1PI_numberPicker}, 10, 3, 180, 40);
        // PIStartLevel 0x8028 checks the enable box and clears astro, the reverse of the 3PI word
        // 0x0828. Both words keep start level 40 in the low byte.
        assertChecked(true, R.id.CheckBox1PIStartLevelEn);
        assertChecked(false, R.id.CheckBox1PIAstroClock);
        // The backup button is disabled right after loading; the test taps it only after a send.
        assertFalse(view(R.id.flashBackupButton).isEnabled());

        picker(R.id.Iw1PI_numberPicker).setValue(230);
        waitUntil("Send enabled", () -> view(R.id.sendButton1PI).isEnabled());
        tap(R.id.sendButton1PI);
        // Picker 230 minus 200 is the setpoint 30 written, and the other PI words go back
        // unchanged.
        waitUntil("the setpoint in the device", () -> device.get(EE_PIZadana.index) == 30);
        assertEquals(0x030A, device.get(EE_PIParams.index));
        assertEquals(0x8028, device.get(PIStartLevel.index));
        assertEquals(0x55AA, device.get(ChkSumEE.index));

        tap(R.id.flashBackupButton);
        waitUntil("the backup", () -> device.get(PageAVR.index + 65) == 0x5042);
        // The backup page starts with the EEconfigFlags word, which is 0xFB04 here.
        assertEquals(0xFB04, device.get(PageAVR.index));
        // Once the backup has landed, the button is disabled again.
        assertFalse(view(R.id.flashBackupButton).isEnabled());
    }
}
