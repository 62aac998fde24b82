/*
 * Opens the relay configuration screen for a unit seeded with a fixed schedule and fixed relay and
 * SSR words. It checks that the boot loader version picks the 1PI or 3PI wiring rows and that the
 * packed words load into pickers and checkboxes. The send test edits a few fields and checks the
 * written block word by word. It then checks that the form follows the device after the next
 * refresh.
 */
package cz.ellevel.greenbono;

import static cz.ellevel.greenbono.GboAddress.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;

public class RelaysConfigTest extends AppTestBase {

    /**
     * Schedule 06:00-08:00 and 16:00-18:00, Mon-Fri with a PI start delay of 10, K1 black, K2
     * red, NT bypass, one-sec, SSR1 black, SSR3 red, delays shown as 11 and 6, half period, K5
     * by its program.
     */
    private void openUnit(int bootLoaderVersion) throws Exception {
        // WeeklySchedule holds the PI start delay in its high byte (0x0A is 10) and the day bits
        // in its low byte. RelaisTimeOuts holds the on delay in its high byte and the off delay in
        // its low byte, each shown one higher, so 0x0A05 shows as 11 and 6.
        openScreen(4, "1", BootLVersion.index, bootLoaderVersion, EEconfigFlags.index, 0xFB04,
                SH1StartTime0.index, 0x0600, SH1StopTime0.index, 0x0800,
                SH1StartTime1.index, 0x1000, SH1StopTime1.index, 0x1200,
                WeeklySchedule.index, 0x0A3E, RelaisEnable.index, 0x02C1,
                SSREnable.index, 0x0401, RelaisTimeOuts.index, 0x0A05);
        waitForRefreshes(2);
    }

    private void assertVisibility(int visibility, int... ids) {
        for (int id : ids) assertEquals(visibility, view(id).getVisibility());
    }

    @Test
    public void aOnePIUnitShowsItsRowsAndLoadsItsForm() throws Exception {
        openUnit(0x0127);

        assertVisibility(View.VISIBLE, R.id.schema1pi_linear_layout,
                R.id.SSR_1PI_red_wire_LinearLayout, R.id.SSR_1PI_black_wire_LinearLayout);
        assertVisibility(View.GONE, R.id.schema3pi_linear_layout,
                R.id.SSR_3PI_red_wire_LinearLayout, R.id.SSR_3PI_Black_Wire_LinearLayout);
        // Time pickers count twelve steps per hour, so 06:00, 08:00, 16:00 and 18:00 show as 72,
        // 96, 192 and 216.
        assertPickers(new int[]{R.id.SH1StartTime0_numberPicker, R.id.SH1StopTime0_numberPicker,
                R.id.SH1StartTime1_numberPicker, R.id.SH1StopTime1_numberPicker,
                R.id.Relays_delay_to_On_numberPicker, R.id.Relays_delay_to_Off_numberPicker,
                R.id.PIStartDelay_numberPicker}, 72, 96, 192, 216, 11, 6, 10);
        assertChecked(true, R.id.PO, R.id.UT, R.id.ST, R.id.CT, R.id.PA,
                R.id.K1_1PIBlackWireChkBox, R.id.K2_1PIRedWireChkBox, R.id.NT_bypassChkBox,
                R.id.SSROneSecChkBox, R.id.SSR1_1PIBlackWireChkBox, R.id.SSR3_1PIRedWireChkBox,
                R.id.SSRHalfPeriodChkBox, R.id.radioButton0);
        assertChecked(false, R.id.SO, R.id.NE, R.id.K1_1PIRedWireChkBox,
                R.id.K2_1PIBlackWireChkBox, R.id.SSR1_1PIRedWireChkBox, R.id.radioButton1,
                R.id.radioButton2);
        assertFalse(view(R.id.sendButton).isEnabled());

        // Moving the first start to 100, past its stop at 96, pulls the stop up to the same value.
        turn(R.id.SH1StartTime0_numberPicker, 100);
        assertEquals(100, picker(R.id.SH1StopTime0_numberPicker).getValue());
    }

    @Test
    public void a3PIUnitShowsItsRowsAndLoadsItsBoxes() throws Exception {
        openUnit(0x0327);

        assertVisibility(View.VISIBLE, R.id.schema3pi_linear_layout,
                R.id.SSR_3PI_red_wire_LinearLayout, R.id.SSR_3PI_Black_Wire_LinearLayout);
        assertVisibility(View.GONE, R.id.schema1pi_linear_layout,
                R.id.SSR_1PI_red_wire_LinearLayout, R.id.SSR_1PI_black_wire_LinearLayout);
        // The 3PI boxes load from the same RelaisEnable and SSREnable words that fill the 1PI
        // boxes in the test above.
        assertChecked(true, R.id.K1_BlackWireChkBox, R.id.K2_RedWireChkBox,
                R.id.SSR1_BlackWireChkBox, R.id.SSR3_RedWireChkBox);
        assertChecked(false, R.id.K1_RedWireChkBox, R.id.K2_BlackWireChkBox,
                R.id.SSR1_RedWireChkBox, R.id.SSR3_BlackWireChkBox);
        assertFalse(view(R.id.sendButton).isEnabled());
    }

    @Test
    public void sendWritesThePackedBlockAndTheFormThenFollowsTheDevice() throws Exception {
        openUnit(0x0127);
        // Checking SO adds bit 0x40 to the day bits, so 0x3E becomes 0x7E in the written schedule.
        view(R.id.SO).performClick();
        picker(R.id.Relays_delay_to_On_numberPicker).setValue(12);
        NumberPicker offDelay = picker(R.id.Relays_delay_to_Off_numberPicker);
        // The off delay at its minimum is stored as 0 and the on delay 12 as 11, which gives
        // 0x0B00.
        offDelay.setValue(offDelay.getMinValue());
        // PI start delay 15 becomes the high byte 0x0F of WeeklySchedule.
        picker(R.id.PIStartDelay_numberPicker).setValue(15);
        // Choosing radioButton2 instead of radioButton0 changes EEconfigFlags from 0xFB04 to
        // 0xF708.
        view(R.id.radioButton2).performClick();
        waitUntil("Send enabled", () -> view(R.id.sendButton).isEnabled());
        tap(R.id.sendButton);

        waitForRefreshAfterWrite();
        assertEquals(0xF708, device.get(EEconfigFlags.index));
        assertEquals(0x0F7E, device.get(WeeklySchedule.index));
        assertEquals(0x0B00, device.get(RelaisTimeOuts.index));
        // The unchanged relay, SSR and time words are expected in the device too, since the send
        // writes the whole packed block.
        assertEquals(0x02C1, device.get(RelaisEnable.index));
        assertEquals(0x0401, device.get(SSREnable.index));
        assertEquals(0x0600, device.get(SH1StartTime0.index));
        assertEquals(0x55AA, device.get(ChkSumEE.index));
        waitForRefreshes(1);
        // After the refresh the form shows what the device now holds, so the two match and Send is
        // disabled again.
        assertChecked(true, R.id.SO, R.id.radioButton2);
        assertEquals(12, picker(R.id.Relays_delay_to_On_numberPicker).getValue());
        assertEquals(15, picker(R.id.PIStartDelay_numberPicker).getValue());
        assertFalse(view(R.id.sendButton).isEnabled());
    }
}
