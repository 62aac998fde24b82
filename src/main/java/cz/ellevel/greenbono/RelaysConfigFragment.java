/*
 * Shows and edits a device's relay, SSR, weekly-schedule and delay configuration, and writes the
 * edited block back through the shared GboState. newInstance supplies the GboState. onResume
 * registers the fragment for refresh callbacks and onPause removes it. Each onGboStateRefreshed
 * call works in four steps: it reads the device type from GboAddress.BootLVersion, shows the
 * one-phase or three-phase wiring rows, decodes the cached registers, and compares them with the
 * widgets in one chained check. Until fInitCompleted is set, the widgets are loaded from the
 * device; after that, any mismatch counts as a user edit and enables the send button. The send
 * handler fills a 34-word block starting at EEconfigFlags with cached memory plus the widget
 * values, passes it to PreparePacketFunc16, and clears fInitCompleted so later refreshes reload
 * from the device.
 */
package cz.ellevel.greenbono;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * While the fragment is resumed it is registered with mGboState as an OnRefreshedListener, so
 * onGboStateRefreshed and onGboStateRefreshFailed are delivered only between onResume and onPause.
 */
public class RelaysConfigFragment extends Fragment
implements GboState.OnRefreshedListener
{
    /**
     * Shared device-state cache. Only newInstance assigns it, so an instance built any other way
     * keeps it null, and onResume then reports missing connection settings.
     */
    private GboState mGboState;

    private ImageView mImageSchema;

    /**
     * Containers for the one-phase and three-phase wiring schema; paint1PILayout and
     * paint3PILayout each show one of the pair and hide the other.
     */
    private LinearLayout mSchema3PILinearLayout;
    private LinearLayout mSchema1PILinearLayout;

    /**
     * Rows of SSR wire checkboxes for the three-phase and one-phase variants; they are toggled
     * together with the schema containers above.
     */
    private LinearLayout m3PISSRBlackWireLinearLayout;
    private LinearLayout m3PISSRRedWireLinearLayout;
    private LinearLayout m1PISSRRedWireLinearLayout;

    private LinearLayout m1PISSRBlack_Wire_LinearLayout;

    /**
     * Weekday checkboxes that map to WeeklySchedule bits 0 to 6 in the order NE, PO, UT, ST, CT,
     * PA, SO, with NE at bit 0 and SO at bit 6.
     */
    private CheckBox mCheckBoxCT;
    private CheckBox mCheckBoxPO;
    private CheckBox mCheckBoxUT;
    private CheckBox mCheckBoxST;
    private CheckBox mCheckBoxPA;
    private CheckBox mCheckBoxSO;
    private CheckBox mCheckBoxNE;

    /**
     * Used by both variants and stored in bit 6 of RelaisEnable, next to the K relay bits.
     */
    private CheckBox mNTBypassChkBox;
    /**
     * Three-phase wire checkboxes. Red SSR boxes hold SSREnable bits 8-13 and red K boxes hold
     * RelaisEnable bits 8-12; the black boxes below hold bits 0-5 and 0-4 of the same two
     * registers.
     */
    private CheckBox mSSR1RedWireChkBox;
    private CheckBox mSSR2RedWireChkBox;
    private CheckBox mSSR3RedWireChkBox;
    private CheckBox mSSR4RedWireChkBox;
    private CheckBox mSSR5RedWireChkBox;
    private CheckBox mSSR6RedWireChkBox;
    private CheckBox mK1RedWireChkBox;
    private CheckBox mK2RedWireChkBox;
    private CheckBox mK3RedWireChkBox;
    private CheckBox mK4RedWireChkBox;
    private CheckBox mK5RedWireChkBox;
    private CheckBox mSSR1BlackWireChkBox;
    private CheckBox mSSR2BlackWireChkBox;
    private CheckBox mSSR3BlackWireChkBox;
    private CheckBox mSSR4BlackWireChkBox;
    private CheckBox mSSR5BlackWireChkBox;
    private CheckBox mSSR6BlackWireChkBox;
    private CheckBox mK1BlackWireChkBox;
    private CheckBox mK2BlackWireChkBox;
    private CheckBox mK3BlackWireChkBox;
    private CheckBox mK4BlackWireChkBox;
    private CheckBox mK5BlackWireChkBox;

    /**
     * One-phase counterparts with the same bit positions. Only the set matching the device type is
     * compared with the device or written back by the send handler.
     */
    private CheckBox mSSR1_1PIRedWireChkBox;
    private CheckBox mSSR2_1PIRedWireChkBox;
    private CheckBox mSSR3_1PIRedWireChkBox;
    private CheckBox mSSR4_1PIRedWireChkBox;
    private CheckBox mSSR5_1PIRedWireChkBox;
    private CheckBox mSSR6_1PIRedWireChkBox;
    private CheckBox mK1_1PIRedWireChkBox;
    private CheckBox mK2_1PIRedWireChkBox;
    private CheckBox mK3_1PIRedWireChkBox;
    private CheckBox mK5_1PIRedWireChkBox;
    private CheckBox mK4_1PIRedWireChkBox;
    private CheckBox mSSR1_1PIBlackWireChkBox;
    private CheckBox mSSR2_1PIBlackWireChkBox;
    private CheckBox mSSR3_1PIBlackWireChkBox;
    private CheckBox mSSR4_1PIBlackWireChkBox;
    private CheckBox mSSR5_1PIBlackWireChkBox;
    private CheckBox mSSR6_1PIBlackWireChkBox;
    private CheckBox mK1_1PIBlackWireChkBox;
    private CheckBox mK2_1PIBlackWireChkBox;
    private CheckBox mK3_1PIBlackWireChkBox;
    private CheckBox mK5_1PIBlackWireChkBox;
    private CheckBox mK4_1PIBlackWireChkBox;

    /**
     * mSSROneSecChkBox maps to RelaisEnable bit 7. mSSRHalfPeriodChkBox is checked when
     * PIStartLevel bit 9 is clear, so the two boxes edit different registers.
     */
    private CheckBox mSSROneSecChkBox;
    private CheckBox mSSRHalfPeriodChkBox;

    /**
     * Labels for the schedule pickers. Entry i is i*5 minutes written as HH:MM, running from 00:00
     * at index 0 to 24:00 at index 288; the array is filled in onCreateView.
     */
    private String[] TimeNumberPickerVals = new String[289];

    /**
     * Schedule pickers hold two switching intervals (suffix 0 and 1) for each of SH1 and SH2. Each
     * value is a count of 5-minute steps from midnight and indexes TimeNumberPickerVals.
     */
    private NumberPicker mSH1StartTime0_numberPicker;
    private NumberPicker mSH1StopTime0_numberPicker;
    private NumberPicker mSH1StartTime1_numberPicker;
    private NumberPicker mSH1StopTime1_numberPicker;
    private NumberPicker mSH2StartTime0_numberPicker;
    private NumberPicker mSH2StopTime0_numberPicker;
    private NumberPicker mSH2StartTime1_numberPicker;
    private NumberPicker mSH2StopTime1_numberPicker;
    /**
     * The relay delay pickers show the stored byte plus one. mPIStartDelay_numberPicker edits the
     * high byte of WeeklySchedule, not a register of its own.
     */
    private NumberPicker mRelaysDelayToOn_numberPicker;
    private NumberPicker mRelaysDelayToOff_numberPicker;
    private NumberPicker mPIStartDelay_numberPicker;

    private Button mSendButton;

    /**
     * Three exclusive options that together encode EEconfigFlags bits 2 and 3; the comparison and
     * the send handler below use the same mapping.
     */
    private RadioGroup mK5UseRadioGroup;
    private RadioButton mRadioButton0;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private int radioGroupItemIndex = -1;

    private TextView mErrorTextView;
    private TextView mSwitchClockLabelTextView;

    private String strTypeID;
    private String strPom;

    /**
     * Stays false until a refresh finds the widgets equal to the device. While it is false, a
     * refresh that finds a mismatch reloads every widget from the device, and the send button
     * stays disabled.
     */
    boolean fInitCompleted = false;
    /**
     * Set while GboState.NUM_PACKETS equals 5. On the first refresh where it no longer does, the
     * flag forces fInitCompleted back to false, so that refresh reloads the widgets from the
     * device.
     */
    boolean fWaitingForSend = false;

    // Return a new instance of this class initialized with supplied mGboState
    // ----------------------------------------------------------------------------
    static public RelaysConfigFragment newInstance(GboState pGboState)
    {
        // The caller's GboState is stored straight into the field without a Bundle, so only
        // instances created here carry it.
        RelaysConfigFragment f = new RelaysConfigFragment();
        f.mGboState = pGboState;
        return f;
    }

    // ----------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment host adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.relays_config_layout, container, false);

        mSchema3PILinearLayout = (LinearLayout) v.findViewById(R.id.schema3pi_linear_layout);
        mSchema1PILinearLayout = (LinearLayout) v.findViewById(R.id.schema1pi_linear_layout);

        m3PISSRBlackWireLinearLayout = (LinearLayout) v.findViewById(R.id.SSR_3PI_Black_Wire_LinearLayout);
        m3PISSRRedWireLinearLayout   = (LinearLayout) v.findViewById(R.id.SSR_3PI_red_wire_LinearLayout);
        m1PISSRRedWireLinearLayout = (LinearLayout) v.findViewById(R.id.SSR_1PI_red_wire_LinearLayout);
        m1PISSRBlack_Wire_LinearLayout = (LinearLayout) v.findViewById(R.id.SSR_1PI_black_wire_LinearLayout);

        // Error line shared by onResume, onGboStateRefreshed and onGboStateRefreshFailed to show
        // or hide connection and communication problems.
        mErrorTextView = (TextView) v.findViewById(R.id.error_text);
        mCheckBoxPO = (CheckBox) v.findViewById(R.id.PO);
        mCheckBoxUT = (CheckBox) v.findViewById(R.id.UT);
        mCheckBoxST = (CheckBox) v.findViewById(R.id.ST);
        mCheckBoxCT = (CheckBox) v.findViewById(R.id.CT);
        mCheckBoxPA = (CheckBox) v.findViewById(R.id.PA);
        mCheckBoxSO = (CheckBox) v.findViewById(R.id.SO);
        mCheckBoxNE = (CheckBox) v.findViewById(R.id.NE);

        // Checkboxes for the three-phase rows; both variants are looked up even though only one
        // set is visible at a time.
        mNTBypassChkBox = (CheckBox) v.findViewById(R.id.NT_bypassChkBox);
        mSSR1RedWireChkBox = (CheckBox) v.findViewById(R.id.SSR1_RedWireChkBox);
        mSSR2RedWireChkBox = (CheckBox) v.findViewById(R.id.SSR2_RedWireChkBox);
        mSSR3RedWireChkBox = (CheckBox) v.findViewById(R.id.SSR3_RedWireChkBox);
        mSSR4RedWireChkBox = (CheckBox) v.findViewById(R.id.SSR4_RedWireChkBox);
        mSSR5RedWireChkBox = (CheckBox) v.findViewById(R.id.SSR5_RedWireChkBox);
        mSSR6RedWireChkBox = (CheckBox) v.findViewById(R.id.SSR6_RedWireChkBox);
        mK1RedWireChkBox = (CheckBox) v.findViewById(R.id.K1_RedWireChkBox);
        mK2RedWireChkBox = (CheckBox) v.findViewById(R.id.K2_RedWireChkBox);
        mK3RedWireChkBox = (CheckBox) v.findViewById(R.id.K3_RedWireChkBox);
        mK5RedWireChkBox = (CheckBox) v.findViewById(R.id.K5_RedWireChkBox);
        mK4RedWireChkBox = (CheckBox) v.findViewById(R.id.K4_RedWireChkBox);
        mSSR1BlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR1_BlackWireChkBox);
        mSSR2BlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR2_BlackWireChkBox);
        mSSR3BlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR3_BlackWireChkBox);
        mSSR4BlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR4_BlackWireChkBox);
        mSSR5BlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR5_BlackWireChkBox);
        mSSR6BlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR6_BlackWireChkBox);
        mK1BlackWireChkBox = (CheckBox) v.findViewById(R.id.K1_BlackWireChkBox);
        mK2BlackWireChkBox = (CheckBox) v.findViewById(R.id.K2_BlackWireChkBox);
        mK3BlackWireChkBox = (CheckBox) v.findViewById(R.id.K3_BlackWireChkBox);
        mK5BlackWireChkBox = (CheckBox) v.findViewById(R.id.K5_BlackWireChkBox);
        mK4BlackWireChkBox = (CheckBox) v.findViewById(R.id.K4_BlackWireChkBox);

        // one phase
        mSSR1_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.SSR1_1PIRedWireChkBox);
        mSSR2_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.SSR2_1PIRedWireChkBox);
        mSSR3_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.SSR3_1PIRedWireChkBox);
        mSSR4_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.SSR4_1PIRedWireChkBox);
        mSSR5_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.SSR5_1PIRedWireChkBox);
        mSSR6_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.SSR6_1PIRedWireChkBox);
        mK1_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.K1_1PIRedWireChkBox);
        mK2_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.K2_1PIRedWireChkBox);
        mK3_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.K3_1PIRedWireChkBox);
        mK5_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.K5_1PIRedWireChkBox);
        mK4_1PIRedWireChkBox = (CheckBox) v.findViewById(R.id.K4_1PIRedWireChkBox);
        mSSR1_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR1_1PIBlackWireChkBox);
        mSSR2_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR2_1PIBlackWireChkBox);
        mSSR3_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR3_1PIBlackWireChkBox);
        mSSR4_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR4_1PIBlackWireChkBox);
        mSSR5_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR5_1PIBlackWireChkBox);
        mSSR6_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.SSR6_1PIBlackWireChkBox);
        mK1_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.K1_1PIBlackWireChkBox);
        mK2_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.K2_1PIBlackWireChkBox);
        mK3_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.K3_1PIBlackWireChkBox);
        mK5_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.K5_1PIBlackWireChkBox);
        mK4_1PIBlackWireChkBox = (CheckBox) v.findViewById(R.id.K4_1PIBlackWireChkBox);

        mSSROneSecChkBox = (CheckBox) v.findViewById(R.id.SSROneSecChkBox);
        mSSRHalfPeriodChkBox = (CheckBox) v.findViewById(R.id.SSRHalfPeriodChkBox);

        // Eight schedule pickers, plus the two relay delay pickers and the PI start delay picker.
        mSH1StartTime0_numberPicker = (NumberPicker)v.findViewById(R.id.SH1StartTime0_numberPicker);
        mSH1StopTime0_numberPicker  = (NumberPicker)v.findViewById(R.id.SH1StopTime0_numberPicker);
        mSH1StartTime1_numberPicker = (NumberPicker)v.findViewById(R.id.SH1StartTime1_numberPicker);
        mSH1StopTime1_numberPicker  = (NumberPicker)v.findViewById(R.id.SH1StopTime1_numberPicker);
        mSH2StartTime0_numberPicker = (NumberPicker)v.findViewById(R.id.SH2StartTime0_numberPicker);
        mSH2StopTime0_numberPicker  = (NumberPicker)v.findViewById(R.id.SH2StopTime0_numberPicker);
        mSH2StartTime1_numberPicker = (NumberPicker)v.findViewById(R.id.SH2StartTime1_numberPicker);
        mSH2StopTime1_numberPicker  = (NumberPicker)v.findViewById(R.id.SH2StopTime1_numberPicker);
        mRelaysDelayToOn_numberPicker  = (NumberPicker)v.findViewById(R.id.Relays_delay_to_On_numberPicker);
        mRelaysDelayToOff_numberPicker = (NumberPicker)v.findViewById(R.id.Relays_delay_to_Off_numberPicker);
        mPIStartDelay_numberPicker  = (NumberPicker)v.findViewById(R.id.PIStartDelay_numberPicker);

        // With wrapping off, scrolling past 24:00 or past a delay limit stops at the end instead
        // of jumping to the opposite end.
        mSH1StartTime0_numberPicker.setWrapSelectorWheel(false);
        mSH1StopTime0_numberPicker.setWrapSelectorWheel(false);
        mSH1StartTime1_numberPicker.setWrapSelectorWheel(false);
        mSH1StopTime1_numberPicker.setWrapSelectorWheel(false);
        mSH2StartTime0_numberPicker.setWrapSelectorWheel(false);
        mSH2StopTime0_numberPicker.setWrapSelectorWheel(false);
        mSH2StartTime1_numberPicker.setWrapSelectorWheel(false);
        mSH2StopTime1_numberPicker.setWrapSelectorWheel(false);
        mRelaysDelayToOn_numberPicker.setWrapSelectorWheel(false);
        mRelaysDelayToOff_numberPicker.setWrapSelectorWheel(false);
        mPIStartDelay_numberPicker.setWrapSelectorWheel(false);

        // 289 values cover 00:00 through 24:00 inclusive in 5-minute steps, since 24 * 12 = 288.
        mSH1StartTime0_numberPicker.setMinValue(0);
        mSH1StartTime0_numberPicker.setMaxValue(288);
        mSH1StopTime0_numberPicker.setMinValue(0);
        mSH1StopTime0_numberPicker.setMaxValue(288);
        mSH1StartTime1_numberPicker.setMinValue(0);
        mSH1StartTime1_numberPicker.setMaxValue(288);
        mSH1StopTime1_numberPicker.setMinValue(0);
        mSH1StopTime1_numberPicker.setMaxValue(288);
        mSH2StartTime0_numberPicker.setMinValue(0);
        mSH2StartTime0_numberPicker.setMaxValue(288);
        mSH2StopTime0_numberPicker.setMinValue(0);
        mSH2StopTime0_numberPicker.setMaxValue(288);
        mSH2StartTime1_numberPicker.setMinValue(0);
        mSH2StartTime1_numberPicker.setMaxValue(288);
        mSH2StopTime1_numberPicker.setMinValue(0);
        mSH2StopTime1_numberPicker.setMaxValue(288);
        // The delays are shown one more than stored, so a stored byte 0..255 shows as 1..256.
        mRelaysDelayToOn_numberPicker.setMinValue(1);
        mRelaysDelayToOn_numberPicker.setMaxValue(256);
        mRelaysDelayToOff_numberPicker.setMinValue(1);
        mRelaysDelayToOff_numberPicker.setMaxValue(256);
        // The PI start delay range 0..100 fits the high byte of WeeklySchedule, where the value is
        // stored.
        mPIStartDelay_numberPicker.setMinValue(0);
        mPIStartDelay_numberPicker.setMaxValue(100);

        mSendButton = (Button) v.findViewById(R.id.sendButton);
        mK5UseRadioGroup = (RadioGroup)v.findViewById(R.id.K5UseRadioGroup);

        // Radio button ids here must match the ids tested in the RadioGroup listener installed on
        // refresh.
        mRadioButton0 = (RadioButton) v.findViewById(R.id.radioButton0);
        mRadioButton1 = (RadioButton) v.findViewById(R.id.radioButton1);
        mRadioButton2 = (RadioButton) v.findViewById(R.id.radioButton2);

        // Index i splits into hours i / 12 and minutes (i % 12) * 5. For example, i = 174 gives 14
        // and 30, labelled 14:30, and i = 288 gives 24:00.
        for(int i=0;i<289;i++){
            int Hours = i / 12;
            int Minutes = (i % 12) * 5;
            TimeNumberPickerVals[i] = String.format("%02d:%02d", Hours, Minutes);
        }
        // Only the eight schedule pickers get time labels; the delay pickers show plain numbers.
        // The 289 labels line up one to one with the 0..288 range set above.
        mSH1StartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH1StopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2StartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2StopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH1StartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH1StopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2StartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2StopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);

        return v;
    }

    // ----------------------------------------------------------------------------
    public void onResume()
    {
        // Registration on each resume is undone in onPause, so refresh callbacks stop while the
        // fragment is paused.
        super.onResume();
        // Without a GboState the fragment shows the missing-settings message and does not
        // register. That keeps onGboStateRefreshed, which uses mGboState without a null check,
        // from being reached through it.
        if (mGboState != null) {
            mGboState.addOnRefreshedListener(this);
            mErrorTextView.setVisibility(View.GONE);
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(R.string.connection_settings_missing);
        }
    }

    // ----------------------------------------------------------------------------
    // Stop listening for data refresh updates
    // ----------------------------------------------------------------------------
    public void onPause()
    {
        // Mirrors onResume, which added no listener when mGboState was null.
        super.onPause();
        if (mGboState != null) {
            mGboState.removeOnRefreshedListener(this);
        }
    }

    // ----------------------------------------------------------------------------
    // Called when fresh data from device arrives and needs to be displayed
    // ----------------------------------------------------------------------------
    @Override
    public void onGboStateRefreshed()
    {
        // A successful refresh hides any error that onGboStateRefreshFailed left visible.
        mErrorTextView.setVisibility(View.GONE);

        // The device type is bits 8-10 of BootLVersion: 0x0305 / 256 = 3, and 3 & 7 = 3. A type
        // outside the four handled below paints no layout and skips the relay and SSR comparisons.
        int TypeID = (mGboState.get(GboAddress.BootLVersion)/256)&7;

        // The two one-phase types and the two three-phase types each select their own schema and
        // SSR rows; the same type tests recur in the comparison, the load and the send handler.
        if((TypeID == TypeSeriesID.GreenBonO.value) || (TypeID == TypeSeriesID.GBO_AKU.value)){
            paint1PILayout();
        }
        if((TypeID == TypeSeriesID.GreenBonO3PI.value) || (TypeID == TypeSeriesID.GBO_3PI_AKU.value)){
            paint3PILayout();
        }

        //get actual states from GBO
        int SH1StartTime0 = mGboState.get(GboAddress.SH1StartTime0);
        int SH1StopTime0 = mGboState.get(GboAddress.SH1StopTime0);
        int SH1StartTime1 = mGboState.get(GboAddress.SH1StartTime1);
        int SH1StopTime1 = mGboState.get(GboAddress.SH1StopTime1);

        // SH2 words use the same encoding as SH1: hours in the high byte, minutes in the low byte.
        int SH2StartTime0 = mGboState.get(GboAddress.SH2StartTime0);
        int SH2StopTime0 = mGboState.get(GboAddress.SH2StopTime0);
        int SH2StartTime1 = mGboState.get(GboAddress.SH2StartTime1);
        int SH2StopTime1 = mGboState.get(GboAddress.SH2StopTime1);

        // WeeklySchedule carries the weekday bits in bits 0-6 and the PI start delay in its high
        // byte. RelaisTimeOuts carries delay-to-on in its high byte and delay-to-off in its low
        // byte.
        int WeeklySchedule = mGboState.get(GboAddress.WeeklySchedule);
        int RelaisEnable = mGboState.get(GboAddress.RelaisEnable);
        int SSREnable = mGboState.get(GboAddress.SSREnable);
        int PIStartLevel = mGboState.get(GboAddress.PIStartLevel);   // bit 9 - One sec period
        int EEconfigFlags = mGboState.get(GboAddress.EEconfigFlags);
        int RelaisTimeOuts = mGboState.get(GboAddress.RelaisTimeOuts);

        // This runs before the comparisons, so a reset of fInitCompleted takes effect in this same
        // refresh and the widgets are reloaded now.
        if (GboState.NUM_PACKETS == 5) {
            fWaitingForSend = true;
        } else if ( fWaitingForSend ) {
            fWaitingForSend = false;
            fInitCompleted = false; // setup all from device
        }

        // Each flag ANDs in the one before it, so only the last flag in the chain summarises
        // everything. A word of 0x0E1E (14 h, 30 min) maps to index 14*12 + 30/5 = 174. Minutes
        // are divided down to 5-minute steps, so 0x0E1F maps to 174 as well.
        boolean fSH1StartTime0_OK = mSH1StartTime0_numberPicker.getValue() == (((SH1StartTime0 >> 8) * 12) + (SH1StartTime0 & 0xFF) / 5);
        boolean fSH1StopTime0_OK = fSH1StartTime0_OK && mSH1StopTime0_numberPicker.getValue() == (((SH1StopTime0 >> 8) * 12) + (SH1StopTime0 & 0xFF) / 5);
        boolean fSH2StartTime0_OK = fSH1StopTime0_OK && mSH2StartTime0_numberPicker.getValue() == (((SH2StartTime0 >> 8) * 12) + (SH2StartTime0 & 0xFF) / 5);
        boolean fSH2StopTime0_OK = fSH2StartTime0_OK && mSH2StopTime0_numberPicker.getValue() == (((SH2StopTime0 >> 8) * 12) + (SH2StopTime0 & 0xFF) / 5);
        boolean fSH1StartTime1_OK = fSH2StopTime0_OK && mSH1StartTime1_numberPicker.getValue() == (((SH1StartTime1 >> 8) * 12) + (SH1StartTime1 & 0xFF) / 5);
        boolean fSH1StopTime1_OK = fSH1StartTime1_OK && mSH1StopTime1_numberPicker.getValue() == (((SH1StopTime1 >> 8) * 12) + (SH1StopTime1 & 0xFF) / 5);
        boolean fSH2StartTime1_OK = fSH1StopTime1_OK && mSH2StartTime1_numberPicker.getValue() == (((SH2StartTime1 >> 8) * 12) + (SH2StartTime1 & 0xFF) / 5);
        boolean fSH2StopTime1_OK = fSH2StartTime1_OK && mSH2StopTime1_numberPicker.getValue() == (((SH2StopTime1 >> 8) * 12) + (SH2StopTime1 & 0xFF) / 5);

        // Builds the weekday bits by shift-and-add. Because + binds tighter than <<, each line
        // adds one box and then shifts, which leaves SO at bit 6 and NE at bit 0. With only PO and
        // SO checked, the result is 2 + 64 = 0x42.
        int WeeklyScheduleActual = (((((((mCheckBoxSO.isChecked() ? 1 : 0) << 1)
                + (mCheckBoxPA.isChecked() ? 1 : 0) << 1)
                + (mCheckBoxCT.isChecked() ? 1 : 0) << 1)
                + (mCheckBoxST.isChecked() ? 1 : 0) << 1)
                + (mCheckBoxUT.isChecked() ? 1 : 0) << 1)
                + (mCheckBoxPO.isChecked() ? 1 : 0) << 1)
                +  (mCheckBoxNE.isChecked() ? 1 : 0);
        // Masking with 0x7F leaves out bit 7 and the delay byte; the delay is compared separately
        // below.
        boolean fWeeklyScheduleActual = fSH2StopTime1_OK && (WeeklyScheduleActual == (WeeklySchedule & 0x7F));

        int RelaisEnableActual;
        // Starts from the previous result, so a type that matches neither branch passes this step
        // through unchanged.
        boolean fRelaisEnableActual = fWeeklyScheduleActual;
        if((TypeID == TypeSeriesID.GreenBonO.value) || (TypeID == TypeSeriesID.GBO_AKU.value)){
            // Red K1..K5 land in bits 8-12. The low byte holds black K1..K5 in bits 0-4, NT bypass
            // in bit 6 and SSR one-second in bit 7, with bit 5 left zero. For example, K1 red plus
            // NT bypass gives 0x0100 + 0x0040 = 0x0140.
            RelaisEnableActual =        ((((((mK5_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mK4_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mK3_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mK2_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mK1_1PIRedWireChkBox.isChecked()?1:0)<<8)
                    // add black wire
                    + ((((((((mSSROneSecChkBox.isChecked()?1:0)<<1)
                    + (mNTBypassChkBox.isChecked()?1:0)<<2)
                    + (mK5_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mK4_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mK3_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mK2_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mK1_1PIBlackWireChkBox.isChecked()?1:0));
            // 0x1FDF keeps bits 0-12 except bit 5, which this expression never sets, so a bit the
            // device holds there cannot cause a mismatch.
            fRelaisEnableActual = fRelaisEnableActual && (RelaisEnableActual == (RelaisEnable & 0x1FDF));
        }
        // The same packing, taken from the three-phase checkbox set.
        if((TypeID == TypeSeriesID.GreenBonO3PI.value) || (TypeID == TypeSeriesID.GBO_3PI_AKU.value)){
            RelaisEnableActual =        ((((((mK5RedWireChkBox.isChecked()?1:0)<<1)
                    + (mK4RedWireChkBox.isChecked()?1:0)<<1)
                    + (mK3RedWireChkBox.isChecked()?1:0)<<1)
                    + (mK2RedWireChkBox.isChecked()?1:0)<<1)
                    + (mK1RedWireChkBox.isChecked()?1:0)<<8)
                    // add black wire
                    + ((((((((mSSROneSecChkBox.isChecked()?1:0)<<1)
                    + (mNTBypassChkBox.isChecked()?1:0)<<2)
                    + (mK5BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mK4BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mK3BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mK2BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mK1BlackWireChkBox.isChecked()?1:0));
            fRelaisEnableActual = fRelaisEnableActual && (RelaisEnableActual == (RelaisEnable & 0x1FDF));
        }

        int SSREnableActual;
        boolean fSSREnableActual = fRelaisEnableActual;
        if((TypeID == TypeSeriesID.GreenBonO.value) || (TypeID == TypeSeriesID.GBO_AKU.value)){
            // SSR1..SSR6 red go to bits 8-13 and black to bits 0-5. SSR1 red with SSR3 black gives
            // 0x0100 + 0x0004 = 0x0104.
            SSREnableActual =   (((((((mSSR6_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR5_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR4_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR3_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR2_1PIRedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR1_1PIRedWireChkBox.isChecked()?1:0)<<8)
                    // add black wire
                    + (((((((mSSR6_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR5_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR4_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR3_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR2_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR1_1PIBlackWireChkBox.isChecked()?1:0));
            // 0x3F3F limits the comparison to the twelve bits the checkboxes cover, ignoring bits
            // 6, 7 and 14 and up.
            fSSREnableActual = fSSREnableActual && (SSREnableActual == (SSREnable & 0x3F3F));
        }
        if((TypeID == TypeSeriesID.GreenBonO3PI.value) || (TypeID == TypeSeriesID.GBO_3PI_AKU.value)){
            SSREnableActual =   (((((((mSSR6RedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR5RedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR4RedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR3RedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR2RedWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR1RedWireChkBox.isChecked()?1:0)<<8)
                    // add black wire
                    + (((((((mSSR6BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR5BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR4BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR3BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR2BlackWireChkBox.isChecked()?1:0)<<1)
                    + (mSSR1BlackWireChkBox.isChecked()?1:0));
            // The same mask as the one-phase case, since both variants share the SSR bit layout.
            fSSREnableActual = fSSREnableActual && (SSREnableActual == (SSREnable & 0x3F3F));
        }

        // The half-period box is expected to be checked exactly when bit 9 (0x200) of PIStartLevel
        // is clear.
        boolean fSSRHalfPeriodActual = fSSREnableActual && (mSSRHalfPeriodChkBox.isChecked() == ((PIStartLevel & 0x200) == 0));

        // Button 2 expects bit 2 clear, button 1 expects both bits 2 and 3 set (0x0C), and button
        // 0 expects bit 3 clear. For each button, its checked state must equal its condition.
        boolean fEEconfigFlags = fSSRHalfPeriodActual && ((mRadioButton2.isChecked()) == ((EEconfigFlags & 0x04) == 0));   // schema
        fEEconfigFlags = fEEconfigFlags && (mRadioButton1.isChecked() == ((EEconfigFlags & 0x0C) == 12)); // third man
        fEEconfigFlags = fEEconfigFlags && (mRadioButton0.isChecked() == ((EEconfigFlags & 0x08) == 0));  // K5 state

        // The PI start delay is the high byte of WeeklySchedule; for example, 0x1E05 gives 0x1E =
        // 30.
        int PIStartDelayActual = (WeeklySchedule & 0xFF00) >> 8;
        boolean fPIStartDelayActual = fEEconfigFlags && (mPIStartDelay_numberPicker.getValue() == (PIStartDelayActual));

        // The pickers show the stored value plus one, so one is subtracted before packing; the
        // subtraction binds before the shift. On 11 and off 1 give (10 << 8) + 0 = 0x0A00.
        boolean fRelaysTimeOutsActual =
                (mRelaysDelayToOn_numberPicker.getValue()-1 << 8)
                        + (mRelaysDelayToOff_numberPicker.getValue()-1)
                        == (RelaisTimeOuts);// shown value is one more than stored
        // From here the flag is the end of the whole chain. It is true only if every schedule,
        // weekday, relay, SSR, half-period, radio and delay value matches the widgets.
        fRelaysTimeOutsActual = fPIStartDelayActual && fRelaysTimeOutsActual;

        // Widgets are loaded only while fInitCompleted is false and something differs. Once they
        // match, the else branch marks initialisation complete, and later differences are treated
        // as user edits.
        if( !fInitCompleted && !fRelaysTimeOutsActual ) { // init/reset all checkboxes according device
            // load data to the time pickers
            mSH1StartTime0_numberPicker.setValue(((SH1StartTime0 >> 8) * 12) + (SH1StartTime0 & 0xFF) / 5);
            mSH1StopTime0_numberPicker.setValue(((SH1StopTime0 >> 8) * 12) + (SH1StopTime0 & 0xFF) / 5);
            mSH2StartTime0_numberPicker.setValue(((SH2StartTime0 >> 8) * 12) + (SH2StartTime0 & 0xFF) / 5);
            mSH2StopTime0_numberPicker.setValue(((SH2StopTime0 >> 8) * 12) + (SH2StopTime0 & 0xFF) / 5);
            mSH1StartTime1_numberPicker.setValue(((SH1StartTime1 >> 8) * 12) + (SH1StartTime1 & 0xFF) / 5);
            mSH1StopTime1_numberPicker.setValue(((SH1StopTime1 >> 8) * 12) + (SH1StopTime1 & 0xFF) / 5);
            mSH2StartTime1_numberPicker.setValue(((SH2StartTime1 >> 8) * 12) + (SH2StartTime1 & 0xFF) / 5);
            mSH2StopTime1_numberPicker.setValue(((SH2StopTime1 >> 8) * 12) + (SH2StopTime1 & 0xFF) / 5);

            // Adding one maps the stored byte 0..255 into the picker range 1..256.
            mRelaysDelayToOn_numberPicker.setValue((RelaisTimeOuts >> 8)+1); // shown value is one more than stored
            mRelaysDelayToOff_numberPicker.setValue((RelaisTimeOuts & 0xFF)+1);
            // WeeklySchedule >> 8 is the PI start delay byte, the same field the comparison masks
            // with 0xFF00.
            mPIStartDelay_numberPicker.setValue((WeeklySchedule >> 8));

            // GBO
            mCheckBoxNE.setChecked((WeeklySchedule & 0x0001) > 0);
            mCheckBoxPO.setChecked((WeeklySchedule & 0x0002) > 0);
            mCheckBoxUT.setChecked((WeeklySchedule & 0x0004) > 0);
            mCheckBoxST.setChecked((WeeklySchedule & 0x0008) > 0);
            mCheckBoxCT.setChecked((WeeklySchedule & 0x0010) > 0);
            mCheckBoxPA.setChecked((WeeklySchedule & 0x0020) > 0);
            mCheckBoxSO.setChecked((WeeklySchedule & 0x0040) > 0);

            mK1BlackWireChkBox.setChecked((RelaisEnable & 0x0001) > 0); //lowest bits in RelaisEnable
            mK2BlackWireChkBox.setChecked((RelaisEnable & 0x0002) > 0);
            mK3BlackWireChkBox.setChecked((RelaisEnable & 0x0004) > 0);
            mK4BlackWireChkBox.setChecked((RelaisEnable & 0x0008) > 0);
            mK5BlackWireChkBox.setChecked((RelaisEnable & 0x0010) > 0);

            // NT bypass (bit 6) and SSR one-second (bit 7) serve both variants, so they are set
            // outside the type branches.
            mNTBypassChkBox.setChecked((RelaisEnable & 0x0040) > 0);
            mSSROneSecChkBox.setChecked((RelaisEnable & 0x0080) > 0);
            // Checked means bit 9 is clear; the send handler writes bit 9 as 1 only when this box
            // is unchecked.
            mSSRHalfPeriodChkBox.setChecked((PIStartLevel & 0x200) == 0);// bit 9 - Half sec period = 1 - one sec period
            // Three-phase decode: SSREnable low byte to the black SSR boxes, high byte to the red
            // SSR boxes, RelaisEnable bits 8-12 to the red K boxes and bits 0-4 to the black K
            // boxes.
            if((TypeID == TypeSeriesID.GreenBonO3PI.value) || (TypeID == TypeSeriesID.GBO_3PI_AKU.value)) {
                // 3PI
                mSSR1BlackWireChkBox.setChecked((SSREnable & 0x0001) > 0);
                mSSR2BlackWireChkBox.setChecked((SSREnable & 0x0002) > 0);
                mSSR3BlackWireChkBox.setChecked((SSREnable & 0x0004) > 0);
                mSSR4BlackWireChkBox.setChecked((SSREnable & 0x0008) > 0);
                mSSR5BlackWireChkBox.setChecked((SSREnable & 0x0010) > 0);
                mSSR6BlackWireChkBox.setChecked((SSREnable & 0x0020) > 0);

                mSSR1RedWireChkBox.setChecked((SSREnable & 0x0100) > 0);
                mSSR2RedWireChkBox.setChecked((SSREnable & 0x0200) > 0);
                mSSR3RedWireChkBox.setChecked((SSREnable & 0x0400) > 0);
                mSSR4RedWireChkBox.setChecked((SSREnable & 0x0800) > 0);
                mSSR5RedWireChkBox.setChecked((SSREnable & 0x1000) > 0);
                mSSR6RedWireChkBox.setChecked((SSREnable & 0x2000) > 0);

                mK1RedWireChkBox.setChecked((RelaisEnable & 0x0100) > 0);
                mK2RedWireChkBox.setChecked((RelaisEnable & 0x0200) > 0);
                mK3RedWireChkBox.setChecked((RelaisEnable & 0x0400) > 0);
                mK4RedWireChkBox.setChecked((RelaisEnable & 0x0800) > 0);
                mK5RedWireChkBox.setChecked((RelaisEnable & 0x1000) > 0);
                // add black wire
                mK1BlackWireChkBox.setChecked((RelaisEnable & 0x0001) > 0); //lowest bits in RelaisEnable
                mK2BlackWireChkBox.setChecked((RelaisEnable & 0x0002) > 0);
                mK3BlackWireChkBox.setChecked((RelaisEnable & 0x0004) > 0);
                mK4BlackWireChkBox.setChecked((RelaisEnable & 0x0008) > 0);
                mK5BlackWireChkBox.setChecked((RelaisEnable & 0x0010) > 0);
            }
            // One-phase decode with the same bit layout, into the 1PI checkbox set.
            if((TypeID == TypeSeriesID.GreenBonO.value) || (TypeID == TypeSeriesID.GBO_AKU.value)) {
                // 1PI
                mSSR1_1PIBlackWireChkBox.setChecked((SSREnable & 0x0001) > 0);
                mSSR2_1PIBlackWireChkBox.setChecked((SSREnable & 0x0002) > 0);
                mSSR3_1PIBlackWireChkBox.setChecked((SSREnable & 0x0004) > 0);
                mSSR4_1PIBlackWireChkBox.setChecked((SSREnable & 0x0008) > 0);
                mSSR5_1PIBlackWireChkBox.setChecked((SSREnable & 0x0010) > 0);
                mSSR6_1PIBlackWireChkBox.setChecked((SSREnable & 0x0020) > 0);

                mSSR1_1PIRedWireChkBox.setChecked((SSREnable & 0x0100) > 0);
                mSSR2_1PIRedWireChkBox.setChecked((SSREnable & 0x0200) > 0);
                mSSR3_1PIRedWireChkBox.setChecked((SSREnable & 0x0400) > 0);
                mSSR4_1PIRedWireChkBox.setChecked((SSREnable & 0x0800) > 0);
                mSSR5_1PIRedWireChkBox.setChecked((SSREnable & 0x1000) > 0);
                mSSR6_1PIRedWireChkBox.setChecked((SSREnable & 0x2000) > 0);

                mK1_1PIRedWireChkBox.setChecked((RelaisEnable & 0x0100) > 0);
                mK2_1PIRedWireChkBox.setChecked((RelaisEnable & 0x0200) > 0);
                mK3_1PIRedWireChkBox.setChecked((RelaisEnable & 0x0400) > 0);
                mK4_1PIRedWireChkBox.setChecked((RelaisEnable & 0x0800) > 0);
                mK5_1PIRedWireChkBox.setChecked((RelaisEnable & 0x1000) > 0);
                // add black wire
                mK1_1PIBlackWireChkBox.setChecked((RelaisEnable & 0x0001) > 0); //lowest bits in RelaisEnable
                mK2_1PIBlackWireChkBox.setChecked((RelaisEnable & 0x0002) > 0);
                mK3_1PIBlackWireChkBox.setChecked((RelaisEnable & 0x0004) > 0);
                mK4_1PIBlackWireChkBox.setChecked((RelaisEnable & 0x0008) > 0);
                mK5_1PIBlackWireChkBox.setChecked((RelaisEnable & 0x0010) > 0);
            }
            // These three setChecked calls run in a fixed order on buttons of one RadioGroup. The
            // next refresh compares whatever checked state they leave against the same three
            // conditions used above.
            mRadioButton2.setChecked( (EEconfigFlags & 0x0004) == 0 );// the Schema
            mRadioButton0.setChecked( (EEconfigFlags & 0x0008) == 0 );// the K5 prog 0-on, 1-off
            mRadioButton1.setChecked( (EEconfigFlags & 0x000C) == 12 );// the third man
        } else {
            // init only time settings
            if( !fInitCompleted && fRelaysTimeOutsActual ) {
                // overwrite the items by values read before
                mSH1StartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH1StopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2StartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2StopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH1StartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH1StopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2StartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2StopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
            }
            // Reached both when the previous load now matches the device and when initialisation
            // was already complete. It stays true until the send handler or the NUM_PACKETS
            // transition clears it.
            fInitCompleted = true;
        }
        // Send is offered only after initialisation and only when the widgets differ from the
        // device. Because this check runs on refresh, a user edit enables the button at the next
        // refresh, not at once.
        if(fInitCompleted && !fRelaysTimeOutsActual) {
            mSendButton.setEnabled(true);
        } else {
            mSendButton.setEnabled(false);
        }

        // Listeners are attached on every refresh, and each set call replaces the previous one.
        // The send handler therefore uses the TypeID of the latest refresh.
        mCheckBoxPO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The SH1 handlers keep Start0 <= Stop0 <= Start1 <= Stop1 by moving a neighbouring
        // picker. For example, moving Start0 to 100 while Stop0 is 90 sets Stop0 to 100.
        mSH1StartTime0_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // resets end time if is less than start time
                        if( mSH1StopTime0_numberPicker.getValue() < mSH1StartTime0_numberPicker.getValue())
                            mSH1StopTime0_numberPicker.setValue(mSH1StartTime0_numberPicker.getValue());
                    }
                });

        // Stop0 is held on both sides: dragging it below Start0 pulls Start0 down with it, and
        // going past Start1 snaps Stop0 back to Start1.
        mSH1StopTime0_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // automatically sets start time to stop time if stop time is less than start time
                        if( mSH1StopTime0_numberPicker.getValue() < mSH1StartTime0_numberPicker.getValue())
                            mSH1StartTime0_numberPicker.setValue(mSH1StopTime0_numberPicker.getValue());
                        // limits stop time to begin time of second interval
                        if( mSH1StopTime0_numberPicker.getValue() > mSH1StartTime1_numberPicker.getValue())
                            mSH1StopTime0_numberPicker.setValue(mSH1StartTime1_numberPicker.getValue());
                    }
                });

        // Start1 pushes Stop1 up if needed and is held at or after Stop0, so the second interval
        // cannot begin before the first one ends.
        mSH1StartTime1_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // resets end time if is less than start time
                        if( mSH1StopTime1_numberPicker.getValue() < mSH1StartTime1_numberPicker.getValue())
                            mSH1StopTime1_numberPicker.setValue(mSH1StartTime1_numberPicker.getValue());
                        // resets start time if is less than end time of first interval
                        if( mSH1StopTime0_numberPicker.getValue() > mSH1StartTime1_numberPicker.getValue())
                            mSH1StartTime1_numberPicker.setValue(mSH1StopTime0_numberPicker.getValue());
                    }
                });

        mSH1StopTime1_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // resets start time if stop time is less than it
                        if( mSH1StopTime1_numberPicker.getValue() < mSH1StartTime1_numberPicker.getValue())
                            mSH1StartTime1_numberPicker.setValue(mSH1StopTime1_numberPicker.getValue());
                    }
                });

        // The SH2 handlers apply the same ordering rules to the second schedule as the SH1
        // handlers above.
        mSH2StartTime0_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // automatically resets end time if is less than begin time
                        if( mSH2StopTime0_numberPicker.getValue() < mSH2StartTime0_numberPicker.getValue())
                            mSH2StopTime0_numberPicker.setValue(mSH2StartTime0_numberPicker.getValue());
                    }
                });

        // Same clamping as the SH1 Stop0 handler: Start0 follows a lower Stop0, and Stop0 may not
        // pass Start1.
        mSH2StopTime0_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // automatically sets start time to stop time if stop time is less than start time
                        if( mSH2StopTime0_numberPicker.getValue() < mSH2StartTime0_numberPicker.getValue())
                            mSH2StartTime0_numberPicker.setValue(mSH2StopTime0_numberPicker.getValue());
                        // limits stop time to begin time of second interval
                        if( mSH2StopTime0_numberPicker.getValue() > mSH2StartTime1_numberPicker.getValue())
                            mSH2StopTime0_numberPicker.setValue(mSH2StartTime1_numberPicker.getValue());
                    }
                });

        // Mirrors the SH1 Start1 handler: Stop1 is pushed up and Start1 is held at or after Stop0.
        mSH2StartTime1_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // automatically resets end time if is less than begin time
                        if( mSH2StopTime1_numberPicker.getValue() < mSH2StartTime1_numberPicker.getValue())
                            mSH2StopTime1_numberPicker.setValue(mSH2StartTime1_numberPicker.getValue());
                        // resets start time if is less than end time of first interval
                        if( mSH2StopTime0_numberPicker.getValue() > mSH2StartTime1_numberPicker.getValue())
                            mSH2StartTime1_numberPicker.setValue(mSH2StopTime0_numberPicker.getValue());
                    }
                });

        mSH2StopTime1_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // automatically sets start time to stop time if stop time is less than start time
                        if( mSH2StopTime1_numberPicker.getValue() < mSH2StartTime1_numberPicker.getValue())
                            mSH2StartTime1_numberPicker.setValue(mSH2StopTime1_numberPicker.getValue());
                    }
                });

        mK5UseRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int i) {
                        if(i == R.id.radioButton0)
                        {
                            radioGroupItemIndex = 0;
                        }
                        else if(i == R.id.radioButton1)
                        {
                            radioGroupItemIndex = 1;
                        }
                        else if(i == R.id.radioButton2)
                        {
                            radioGroupItemIndex = 2;
                        }else{
                            radioGroupItemIndex = -1;
                        }
                    }
                });

        // No-op. The delay pickers are read directly by the comparison and the send handler.
        mRelaysDelayToOn_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    }
                });

        mRelaysDelayToOff_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    }
                });

        mPIStartDelay_numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    }
                });

        // Builds the whole configuration block at once. Words this handler does not edit are
        // written back with their cached values from mGboState.
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transmit full Electrical_control memory block at once
                int[] ModbusBuffer = new int[34];
                // The block starts at EEconfigFlags and spans 34 words. Every GboAddress written
                // below must have an index within base..base+33, or the array write throws
                // ArrayIndexOutOfBoundsException.
                int baseAddr = GboAddress.EEconfigFlags.index;
                for (int i = 0; i < 34; i++) {
                    ModbusBuffer[i] = mGboState.getMemory(baseAddr + i);
                }
                // EEconfigFlags is the base, so this index is 0.
                int idx = GboAddress.EEconfigFlags.index - baseAddr;
                // Keeps the cached low byte and starts with bits 2 and 3 set, which is the state
                // button 1 encodes.
                int Flags = (ModbusBuffer[idx] & 0xFF) | 0xC; // bits 2 and 3 set by default

                // Button 2 clears bit 2 and button 0 clears bit 3; with button 1 both bits stay
                // set. For example, a cached low byte 0x01 with button 0 gives 0x0D & ~0x08 =
                // 0x05.
                if(mRadioButton2.isChecked()) Flags &= ~(1 << 2);// the Schema
                if(mRadioButton0.isChecked()) Flags &= ~(1 << 3);// the K5 state

                // low byte keeps the flags, high byte their complement
                ModbusBuffer[idx] = ((~Flags & 0xFF) << 8) + Flags;

                // For Flags 0x05 the stored word above is 0xFA05, since ~0x05 & 0xFF = 0xFA.
                int Value;
                // Each schedule word inverts the picker index: hours = index / 12 in the high byte
                // and minutes = (index % 12) * 5 in the low byte. Index 174 becomes (14 << 8) + 30
                // = 0x0E1E.
                idx = GboAddress.SH1StartTime0.index - baseAddr;
                Value =     (mSH1StartTime0_numberPicker.getValue() / 12 << 8) +
                        (mSH1StartTime0_numberPicker.getValue() % 12) * 5;
                ModbusBuffer[idx] = Value;

                idx = GboAddress.SH1StopTime0.index - baseAddr;
                Value =     (mSH1StopTime0_numberPicker.getValue() / 12 << 8) +
                        (mSH1StopTime0_numberPicker.getValue() % 12) * 5;
                ModbusBuffer[idx] = Value;

                idx = GboAddress.SH1StartTime1.index - baseAddr;
                Value =     (mSH1StartTime1_numberPicker.getValue() / 12 << 8) +
                        (mSH1StartTime1_numberPicker.getValue() % 12) * 5;
                ModbusBuffer[idx] = Value;

                idx = GboAddress.SH1StopTime1.index - baseAddr;
                Value =     (mSH1StopTime1_numberPicker.getValue() / 12 << 8) +
                        (mSH1StopTime1_numberPicker.getValue() % 12) * 5;
                ModbusBuffer[idx] = Value;

                idx = GboAddress.SH2StartTime0.index - baseAddr;
                Value =     (mSH2StartTime0_numberPicker.getValue() / 12 << 8) +
                        (mSH2StartTime0_numberPicker.getValue() % 12) * 5;
                ModbusBuffer[idx] = Value;

                idx = GboAddress.SH2StopTime0.index - baseAddr;
                Value =     (mSH2StopTime0_numberPicker.getValue() / 12 << 8) +
                        (mSH2StopTime0_numberPicker.getValue() % 12) * 5;
                ModbusBuffer[idx] = Value;

                idx = GboAddress.SH2StartTime1.index - baseAddr;
                Value =     (mSH2StartTime1_numberPicker.getValue() / 12 << 8) +
                        (mSH2StartTime1_numberPicker.getValue() % 12) * 5;
                ModbusBuffer[idx] = Value;

                idx = GboAddress.SH2StopTime1.index - baseAddr;
                Value =     (mSH2StopTime1_numberPicker.getValue() / 12 << 8) +
                        (mSH2StopTime1_numberPicker.getValue() % 12) * 5;
                ModbusBuffer[idx] = Value;

                Value = Flags; // kept when the type matches neither layout
                idx = GboAddress.RelaisEnable.index - baseAddr; // RelaisEnable bit order 0:K1; 1:K2; 2:K3; 3:K4; 4:K5; 5:reserved; 6:NT bypass; 7:SSR one sec
                // TypeID is the local captured from the refresh that installed this listener, so
                // its value is fixed until the next refresh replaces the handler.
                if((TypeID == TypeSeriesID.GreenBonO3PI.value) || (TypeID == TypeSeriesID.GBO_3PI_AKU.value)) {
                    Value =     ((((((mK5RedWireChkBox.isChecked() ? 1 : 0) << 1)
                            + (mK4RedWireChkBox.isChecked() ? 1 : 0) << 1)
                            + (mK3RedWireChkBox.isChecked() ? 1 : 0) << 1)
                            + (mK2RedWireChkBox.isChecked() ? 1 : 0) << 1)
                            + (mK1RedWireChkBox.isChecked() ? 1 : 0) << 8)
                            // add black wire
                            + ((((((((mSSROneSecChkBox.isChecked()?1:0)<<1)
                            + (mNTBypassChkBox.isChecked()?1:0)<<2)
                            + (mK5BlackWireChkBox.isChecked()?1:0)<<1)
                            + (mK4BlackWireChkBox.isChecked()?1:0)<<1)
                            + (mK3BlackWireChkBox.isChecked()?1:0)<<1)
                            + (mK2BlackWireChkBox.isChecked()?1:0)<<1)
                            + (mK1BlackWireChkBox.isChecked()?1:0));
                }
                if((TypeID == TypeSeriesID.GreenBonO.value) || (TypeID == TypeSeriesID.GBO_AKU.value)) {
                Value =     ((((((mK5_1PIRedWireChkBox.isChecked()?1:0)<<1)
                        + (mK4_1PIRedWireChkBox.isChecked()?1:0)<<1)
                        + (mK3_1PIRedWireChkBox.isChecked()?1:0)<<1)
                        + (mK2_1PIRedWireChkBox.isChecked()?1:0)<<1)
                        + (mK1_1PIRedWireChkBox.isChecked()?1:0)<<8)
                        // add black wire
                        + ((((((((mSSROneSecChkBox.isChecked()?1:0)<<1)
                        + (mNTBypassChkBox.isChecked()?1:0)<<2)
                        + (mK5_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                        + (mK4_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                        + (mK3_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                        + (mK2_1PIBlackWireChkBox.isChecked()?1:0)<<1)
                        + (mK1_1PIBlackWireChkBox.isChecked()?1:0));
                }
                // 0xFFFFE020 keeps bit 5 and bits 13 and up of the cached word and clears every
                // bit Value can fill, so the addition below cannot carry into its neighbours.
                ModbusBuffer[idx] &= 0xFFFFE020; // clear bits
                ModbusBuffer[idx] += Value;


                idx = GboAddress.SSREnable.index - baseAddr;   // SSR enable bit order 0:SSR1; 1:SSR2; 2:SSR3; 3:SSR4; 4:SSR5; 5:SSR6;
                if((TypeID == TypeSeriesID.GreenBonO3PI.value) || (TypeID == TypeSeriesID.GBO_3PI_AKU.value)) {
                    Value =     (((((((mSSR6RedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR5RedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR4RedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR3RedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR2RedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR1RedWireChkBox.isChecked() ? 1 : 0) << 8) +
                            // add black wire
                            (((((((mSSR6BlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR5BlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR4BlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR3BlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR2BlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR1BlackWireChkBox.isChecked() ? 1 : 0));
                }
                if((TypeID == TypeSeriesID.GreenBonO.value) || (TypeID == TypeSeriesID.GBO_AKU.value)) {
                    Value =     (((((((mSSR6_1PIRedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR5_1PIRedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR4_1PIRedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR3_1PIRedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR2_1PIRedWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR1_1PIRedWireChkBox.isChecked() ? 1 : 0) << 8) +
                            // add black wire
                            (((((((mSSR6_1PIBlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR5_1PIBlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR4_1PIBlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR3_1PIBlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR2_1PIBlackWireChkBox.isChecked() ? 1 : 0) << 1) +
                            (mSSR1_1PIBlackWireChkBox.isChecked() ? 1 : 0));
                }
                // 0xFFFFC0C0 keeps bits 6, 7 and 14 and up, clearing the twelve SSR bits before
                // Value is added.
                ModbusBuffer[idx] &= 0xFFFFC0C0; // clear bits
                ModbusBuffer[idx] += Value;

                // The stored bytes are the picker values minus one. On 256 and off 1 give (255 <<
                // 8) + 0 = 0xFF00.
                idx = GboAddress.RelaisTimeOuts.index - baseAddr;
                Value = (mRelaysDelayToOn_numberPicker.getValue()-1 << 8)
                        + (mRelaysDelayToOff_numberPicker.getValue()-1);    // shown value is one more than stored
                ModbusBuffer[idx] = Value;

                idx = GboAddress.PIStartLevel.index - baseAddr;
                Value = (( mSSRHalfPeriodChkBox.isChecked() ? 0 : 1 ) << 9);// bit 9 - Half sec period = 1 - one sec period
                // Only bit 9 of PIStartLevel changes; the rest of the cached word is kept.
                ModbusBuffer[idx] &= 0xFFFFFDFF;
                ModbusBuffer[idx] += Value;

                idx = GboAddress.WeeklySchedule.index - baseAddr;
                // Same weekday packing as the comparison, NE at bit 0 through SO at bit 6.
                Value = (((((((mCheckBoxSO.isChecked()? 1: 0)<< 1) +
                        (mCheckBoxPA.isChecked()? 1: 0)<< 1) +
                        (mCheckBoxCT.isChecked()? 1: 0)<< 1) +
                        (mCheckBoxST.isChecked()? 1: 0)<< 1) +
                        (mCheckBoxUT.isChecked()? 1: 0)<< 1) +
                        (mCheckBoxPO.isChecked()? 1: 0)<< 1 )+
                        (mCheckBoxNE.isChecked()? 1: 0);
                // Bits 0-6 (NE..SO) come from the checkboxes, bit 7 is written back as read and
                // the high byte carries the PI start delay from its picker.
                ModbusBuffer[idx] &= 0x0080; // clear bits
                // With delay 30 and only NE checked, a cached word 0x1F81 becomes 0x0080 + (30 <<
                // 8) + 1 = 0x1E81.
                ModbusBuffer[idx] += (mPIStartDelay_numberPicker.getValue() << 8) + Value;// the WeeklySchedule register hi byte keeps the PI delay before start

                // The checksum word in the block is always written as the fixed value 0x55AA, not
                // computed from the other words.
                ModbusBuffer[GboAddress.ChkSumEE.index - baseAddr] = 0x55AA;
                // Hands the 34-word block to GboState, with EEconfigFlags as its starting address.
                mGboState.PreparePacketFunc16(GboAddress.EEconfigFlags.index, ModbusBuffer, ModbusBuffer.length);
                // Clearing fInitCompleted and disabling the button makes the following refreshes
                // reload the widgets from the device. The old edits are not treated as still
                // pending.
                fInitCompleted = false;
                mSendButton.setEnabled(false);


        }});

    }

    /**
     * Three-phase view: shows the 3PI schema and both 3PI SSR rows and hides their 1PI
     * counterparts. It is called on each refresh for the two three-phase types.
     */
    private void paint3PILayout() {

        mSchema3PILinearLayout.setVisibility(View.VISIBLE);
        mSchema1PILinearLayout.setVisibility(View.GONE);

        m3PISSRBlackWireLinearLayout.setVisibility(View.VISIBLE);
        m3PISSRRedWireLinearLayout.setVisibility(View.VISIBLE);
        m1PISSRRedWireLinearLayout.setVisibility(View.GONE);
        m1PISSRBlack_Wire_LinearLayout.setVisibility(View.GONE);

    }
    /**
     * One-phase mirror of paint3PILayout, called on each refresh for the two one-phase types.
     */
    private void paint1PILayout() {

        mSchema3PILinearLayout.setVisibility(View.GONE);
        mSchema1PILinearLayout.setVisibility(View.VISIBLE);

        m3PISSRBlackWireLinearLayout.setVisibility(View.GONE);
        m3PISSRRedWireLinearLayout.setVisibility(View.GONE);
        m1PISSRRedWireLinearLayout.setVisibility(View.VISIBLE);
        m1PISSRBlack_Wire_LinearLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the communication error; onGboStateRefreshed hides it again on the next successful
     * refresh.
     */
    @Override
    public void onGboStateRefreshFailed()
    {
        mErrorTextView.setText(R.string.communication_error);
        mErrorTextView.setVisibility(View.VISIBLE);
    }

}
