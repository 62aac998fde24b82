/*
 * Shows live measurements from a shared GboState register snapshot and, for one hardware type and
 * series pair, an editor for relay time windows, offsets and flags that writes its settings back
 * to the device. onResume registers the fragment as a refresh listener and onPause removes it.
 * Each onGboStateRefreshed call first decodes the bootloader word, then either fills the
 * measurement page or hands over to paintSunBlind_Layout. That method loads the editor widgets
 * from the registers until both agree, then sets fInitCompleted, leaves later user edits in place
 * and enables Send only while widgets and registers differ. Send and the backup button build word
 * arrays from getMemory plus the edited fields and pass them to PreparePacketFunc16; Send also
 * clears fInitCompleted, so later refreshes reload the widgets from what the device reports.
 */
package cz.ellevel.greenbono;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * newInstance is the only place that sets mGboState. As a GboState.OnRefreshedListener the
 * fragment receives onGboStateRefreshed or onGboStateRefreshFailed, but only while it is
 * registered, which is between onResume and onPause.
 */
public class ImmediateValuesFragment extends Fragment implements GboState.OnRefreshedListener {
    private TextView mVoltageU1TextView;
    private TextView mCurrentI1TextView;
    private TextView mCurrentI2TextView;
    private TextView mCurrentI3TextView;
    private TextView mCurrentSumTextView;
    private TextView mPowerP1TextView;
    private TextView mPowerP2TextView;
    private TextView mPowerP3TextView;
    private TextView mPowerSumTextView;
    private TextView mErrorTextView;
    /**
     * Register snapshot and packet sender handed in by newInstance. It is read on every refresh
     * and by every button handler, so those paths assume it is non-null; onResume only registers
     * for callbacks when it is.
     */
    private GboState mGboState;
    private TextView mfwVersionTextView;
    private TextView mbootLVersionTextView;
    private TextView mHW_ModelTextView;
    private ImageView mImageCurentsSensors;
    private TextView mLowTariffTextView;
    private ImageView mCurrentI1GaugeImageView;
    private ImageView mCurrentI2GaugeImageView;
    private ImageView mCurrentI3GaugeImageView;
    /**
     * Suffix for the firmware label. It is reassigned by the type switch on each measurement
     * refresh and may then get the PhCtrl string appended, so it never carries text over from an
     * earlier refresh.
     */
    private String strTypeID;
    /**
     * After each refresh exactly one of these two layouts is visible, chosen from the type and
     * series bits of the bootloader word.
     */
    private LinearLayout mSunBlindlayout;
    private LinearLayout mFullPageGboLayout;
    private TextView mLeftSunblindUpLEDTextView;
    private TextView mLeftSunBlindDwnLEDTextView;
    private TextView mRightSunblindUpLEDTextView;
    private TextView mRightSunblinddwnLEDTextView;
    private ImageView mSunBlindImg;
    /**
     * Only paintSunBlind_Layout enables this button, and only when init is complete and some
     * widget differs from the registers; its own click disables it again.
     */
    private Button mSendButton;
    private Button mLeftButtonSunBlindUp;
    /**
     * Enabled by each Send click and disabled by its own click, so between two backups there must
     * be a Send.
     */
    private Button mFlashBackupButton;
    private Button mLeftButtonSunBlindStop;
    private Button mLeftButtonSunBlindDwn;
    private Button mRightButtonSunBlindUp;
    private Button mRightButtonSunBlindStop;
    private Button mRightButtonSunBlindDwn;
    /**
     * Each time picker holds an index from 0 to 288 in five-minute steps, where index = hour * 12
     * + minute / 5. So 88 is 07:20 and 288 is 24:00. Both the load path and the send path use this
     * mapping.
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
     * The SH1Week pickers load from and send to the NTarif registers. The SH2Week pickers use the
     * U1_KK, I1_KK, I2_KK and I3_KK registers, in both directions.
     */
    private NumberPicker mSH1WeekStartTime0_numberPicker;
    private NumberPicker mSH1WeekStopTime0_numberPicker;
    private NumberPicker mSH1WeekStartTime1_numberPicker;
    private NumberPicker mSH1WeekStopTime1_numberPicker;
    private NumberPicker mSH2WeekStartTime0_numberPicker;
    private NumberPicker mSH2WeekStopTime0_numberPicker;
    private NumberPicker mSH2WeekStartTime1_numberPicker;
    private NumberPicker mSH2WeekStopTime1_numberPicker;
    /**
     * Offset pickers hold 0 to 60 and show the index minus 30. The stored value is therefore a
     * signed byte from -30 to 30, and index 25 means -5.
     */
    private NumberPicker mSunBlindUpOffset_numberPicker;
    private NumberPicker mSunBlindDwnOffset_numberPicker;
    /**
     * A checked box stands for a 0 bit. The four astro boxes form the low nibble of EEconfigFlags:
     * Hour1Disabled is bit 0, Hour2Disabled bit 1, AstroHourUp bit 2 and AstroHourDown bit 3.
     */
    private CheckBox mAstroHour1DisabledCheckBox;
    private CheckBox mAstroHour2DisabledCheckBox;
    /**
     * 289 labels for indices 0 to 288, one per five minutes from 00:00 through 24:00. All sixteen
     * time pickers share this array.
     */
    private String[] TimeNumberPickerVals = new String[289];
    /**
     * 61 labels for offset indices 0 to 60, each the index minus 30 formatted with %02d, such as
     * -30, -5, 00, 05 and 30.
     */
    private String[] TimeOffsetPickerVals = new String[61];
    /**
     * Seven schedule boxes, where checked means a 0 bit. NE is bit 0, PO bit 1, UT bit 2, ST bit
     * 3, CT bit 4, PA bit 5 and SO bit 6 of the WeeklySchedule word.
     */
    private CheckBox mCheckBoxPO;
    private CheckBox mCheckBoxUT;
    private CheckBox mCheckBoxST;
    private CheckBox mCheckBoxCT;
    private CheckBox mCheckBoxPA;
    private CheckBox mCheckBoxSO;
    private CheckBox mCheckBoxNE;
    /**
     * Bits 2 and 3 of the config nibble, inverted like the two Disabled boxes.
     */
    private CheckBox mAstroHourUpCheckBox;
    private CheckBox mAstroHourDownCheckBox;
    private String strPom;
    /**
     * Stays false until a sun-blind refresh finds every editor widget equal to its register. While
     * it is false, a mismatch reloads all widgets from the registers, the relay indicators are not
     * updated and Send stays disabled. Send clears it, and so does a change in NUM_PACKETS.
     */
    boolean fInitCompleted = false;
    /**
     * Armed while GboState.NUM_PACKETS reads 5. On the first sun-blind refresh where it reads
     * anything else, both flags are cleared, so the widgets count as not yet loaded.
     */
    boolean fWaitingForSend = false;
    /**
     * Inflates the layout, caches every widget and fixes the picker ranges and labels. No
     * listeners are attached here: paintSunBlind_Layout attaches them on every sun-blind refresh,
     * so pickers and buttons have no handlers until the first such refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.immediate_values_layout, container, false);

        mFullPageGboLayout = (LinearLayout) rootView.findViewById(R.id.full_page_GBO_layout);

        mVoltageU1TextView = (TextView) rootView.findViewById(R.id.voltage_u1_value);
        mCurrentI1TextView = (TextView) rootView.findViewById(R.id.current_i1_value);
        mCurrentI2TextView = (TextView) rootView.findViewById(R.id.current_i2_value);
        mCurrentI3TextView = (TextView) rootView.findViewById(R.id.current_i3_value);
        mCurrentSumTextView = (TextView) rootView.findViewById(R.id.current_sumI_value);
        mPowerP1TextView = (TextView) rootView.findViewById(R.id.power_p1_value);
        mPowerP2TextView = (TextView) rootView.findViewById(R.id.power_p2_value);
        mPowerP3TextView = (TextView) rootView.findViewById(R.id.power_p3_value);
        mPowerSumTextView = (TextView) rootView.findViewById(R.id.power_sum_value);
        mErrorTextView = (TextView) rootView.findViewById(R.id.error_text);
        mfwVersionTextView = (TextView) rootView.findViewById(R.id.fwVersion);
        mbootLVersionTextView = (TextView) rootView.findViewById(R.id.bootLVersion);
        mHW_ModelTextView = (TextView) rootView.findViewById(R.id.hwModel);
        mImageCurentsSensors = (ImageView) rootView.findViewById(R.id.current_sensors_img);
        mLowTariffTextView = (TextView) rootView.findViewById(R.id.low_tariff_value);
        mCurrentI1GaugeImageView = (ImageView) rootView.findViewById(R.id.current_I1_Gauge_img);
        mCurrentI2GaugeImageView = (ImageView) rootView.findViewById(R.id.current_I2_Gauge_img);
        mCurrentI3GaugeImageView = (ImageView) rootView.findViewById(R.id.current_I3_Gauge_img);
        // SunBind Layout
        mSunBlindlayout = (LinearLayout) rootView.findViewById(R.id.sunblind_layout);
        mSunBlindImg = (ImageView) rootView.findViewById(R.id.sunblind_img);
        mLeftSunblindUpLEDTextView = (TextView)rootView.findViewById(R.id.leftSunBlindUp);
        mLeftSunBlindDwnLEDTextView = (TextView)rootView.findViewById(R.id.leftSunBlindDwn);
        mRightSunblindUpLEDTextView = (TextView)rootView.findViewById(R.id.rightSunBlindUp);
        mRightSunblinddwnLEDTextView = (TextView)rootView.findViewById(R.id.rightSunBlindDwn);
        mLeftButtonSunBlindUp = (Button) rootView.findViewById(R.id.leftButtonUp);
        mLeftButtonSunBlindStop = (Button) rootView.findViewById(R.id.leftButtonStop);
        mLeftButtonSunBlindDwn = (Button) rootView.findViewById(R.id.leftButtonDwn);
        mRightButtonSunBlindUp = (Button) rootView.findViewById(R.id.rightButtonUp);
        mRightButtonSunBlindStop = (Button) rootView.findViewById(R.id.rightButtonStop);
        mRightButtonSunBlindDwn = (Button) rootView.findViewById(R.id.rightButtonDwn);
        mAstroHour1DisabledCheckBox = (CheckBox)rootView.findViewById(R.id.astroHour1_DisableCheckBox);
        mAstroHour2DisabledCheckBox = (CheckBox)rootView.findViewById(R.id.astroHour2_DisableCheckBox);
        mCheckBoxPO = (CheckBox)rootView.findViewById(R.id.PO);
        mCheckBoxUT = (CheckBox)rootView.findViewById(R.id.UT);
        mCheckBoxST = (CheckBox)rootView.findViewById(R.id.ST);
        mCheckBoxCT = (CheckBox)rootView.findViewById(R.id.CT);
        mCheckBoxPA = (CheckBox)rootView.findViewById(R.id.PA);
        mCheckBoxSO = (CheckBox)rootView.findViewById(R.id.SO);
        mCheckBoxNE = (CheckBox)rootView.findViewById(R.id.NE);
        mAstroHourUpCheckBox = (CheckBox)rootView.findViewById(R.id.astroHourUpCheckBox);
        mAstroHourDownCheckBox = (CheckBox)rootView.findViewById(R.id.astroHourDwnCheckBox);

        mSH1StartTime0_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH1StartTime0_numberPicker);
        mSH1StopTime0_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH1StopTime0_numberPicker);
        mSH1StartTime1_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH1StartTime1_numberPicker);
        mSH1StopTime1_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH1StopTime1_numberPicker);

        mSH1WeekStartTime0_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH1WeekStartTime0_numberPicker);
        mSH1WeekStopTime0_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH1WeekStopTime0_numberPicker);
        mSH1WeekStartTime1_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH1WeekStartTime1_numberPicker);
        mSH1WeekStopTime1_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH1WeekStopTime1_numberPicker);

        mSH2StartTime0_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH2StartTime0_numberPicker);
        mSH2StopTime0_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH2StopTime0_numberPicker);
        mSH2StartTime1_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH2StartTime1_numberPicker);
        mSH2StopTime1_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH2StopTime1_numberPicker);

        mSH2WeekStartTime0_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH2WeekStartTime0_numberPicker);
        mSH2WeekStopTime0_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH2WeekStopTime0_numberPicker);
        mSH2WeekStartTime1_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH2WeekStartTime1_numberPicker);
        mSH2WeekStopTime1_numberPicker = (NumberPicker)rootView.findViewById(R.id.SH2WeekStopTime1_numberPicker);

        mSunBlindUpOffset_numberPicker = (NumberPicker)rootView.findViewById(R.id.SunBlindUpOffset_numberPicker);
        mSunBlindDwnOffset_numberPicker = (NumberPicker)rootView.findViewById(R.id.SunBlindDwnOffset_numberPicker);
        mSendButton = (Button)rootView.findViewById(R.id.sendButton);
        mFlashBackupButton = (Button)rootView.findViewById((R.id.flashBackupButton));
        mSH1StartTime0_numberPicker.setWrapSelectorWheel(false);
        mSH1StopTime0_numberPicker.setWrapSelectorWheel(false);
        mSH1StartTime1_numberPicker.setWrapSelectorWheel(false);
        mSH1StopTime1_numberPicker.setWrapSelectorWheel(false);

        mSH2StartTime0_numberPicker.setWrapSelectorWheel(false);
        mSH2StopTime0_numberPicker.setWrapSelectorWheel(false);
        mSH2StartTime1_numberPicker.setWrapSelectorWheel(false);
        mSH2StopTime1_numberPicker.setWrapSelectorWheel(false);

        mSH1WeekStartTime0_numberPicker.setWrapSelectorWheel(false);
        mSH1WeekStopTime0_numberPicker.setWrapSelectorWheel(false);
        mSH1WeekStartTime1_numberPicker.setWrapSelectorWheel(false);
        mSH1WeekStopTime1_numberPicker.setWrapSelectorWheel(false);

        mSH2WeekStartTime0_numberPicker.setWrapSelectorWheel(false);
        mSH2WeekStopTime0_numberPicker.setWrapSelectorWheel(false);
        mSH2WeekStartTime1_numberPicker.setWrapSelectorWheel(false);
        mSH2WeekStopTime1_numberPicker.setWrapSelectorWheel(false);
        mSunBlindUpOffset_numberPicker.setWrapSelectorWheel(false);
        mSunBlindDwnOffset_numberPicker.setWrapSelectorWheel(false);

        // The range 0 to 288 covers 24 hours in five-minute steps plus one index for 24:00. It has
        // to agree with the 289 labels in TimeNumberPickerVals, because NumberPicker rejects a
        // displayed-values array shorter than max - min + 1.
        mSH1StartTime0_numberPicker.setMinValue(0);
        mSH1StartTime0_numberPicker.setMaxValue(12*24);
        mSH1StopTime0_numberPicker.setMinValue(0);
        mSH1StopTime0_numberPicker.setMaxValue(12*24);
        mSH1StartTime1_numberPicker.setMinValue(0);
        mSH1StartTime1_numberPicker.setMaxValue(12*24);
        mSH1StopTime1_numberPicker.setMinValue(0);
        mSH1StopTime1_numberPicker.setMaxValue(12*24);

        mSH2StartTime0_numberPicker.setMinValue(0);
        mSH2StartTime0_numberPicker.setMaxValue(12*24);
        mSH2StopTime0_numberPicker.setMinValue(0);
        mSH2StopTime0_numberPicker.setMaxValue(12*24);
        mSH2StartTime1_numberPicker.setMinValue(0);
        mSH2StartTime1_numberPicker.setMaxValue(12*24);
        mSH2StopTime1_numberPicker.setMinValue(0);
        mSH2StopTime1_numberPicker.setMaxValue(12*24);

        mSH1WeekStartTime0_numberPicker.setMinValue(0);
        mSH1WeekStartTime0_numberPicker.setMaxValue(12*24);
        mSH1WeekStopTime0_numberPicker.setMinValue(0);
        mSH1WeekStopTime0_numberPicker.setMaxValue(12*24);
        mSH1WeekStartTime1_numberPicker.setMinValue(0);
        mSH1WeekStartTime1_numberPicker.setMaxValue(12*24);
        mSH1WeekStopTime1_numberPicker.setMinValue(0);
        mSH1WeekStopTime1_numberPicker.setMaxValue(12*24);

        mSH2WeekStartTime0_numberPicker.setMinValue(0);
        mSH2WeekStartTime0_numberPicker.setMaxValue(12*24);
        mSH2WeekStopTime0_numberPicker.setMinValue(0);
        mSH2WeekStopTime0_numberPicker.setMaxValue(12*24);
        mSH2WeekStartTime1_numberPicker.setMinValue(0);
        mSH2WeekStartTime1_numberPicker.setMaxValue(12*24);
        mSH2WeekStopTime1_numberPicker.setMinValue(0);
        mSH2WeekStopTime1_numberPicker.setMaxValue(12*24);

        // The offset range 0 to 60 matches the 61 labels, and index 30 stands for a zero offset.
        mSunBlindUpOffset_numberPicker.setMinValue(0);
        mSunBlindUpOffset_numberPicker.setMaxValue(60);
        mSunBlindDwnOffset_numberPicker.setMinValue(0);
        mSunBlindDwnOffset_numberPicker.setMaxValue(60);

        // Index i splits into hours i / 12 and minutes (i % 12) * 5. For i = 100 that is 8 and 20,
        // giving the label 08:20; the last index, 288, gives 24:00.
        for (int i = 0; i < 12*24+1; i++){
            int hours = (i/12);
            int minutes = ((i) % 12)*5;
            TimeNumberPickerVals[i] = String.format("%02d:%02d",hours,minutes);
        }


        // Each label is i - 30. %02d pads only non-negative values to two digits, so 5 becomes 05,
        // while -5 already fills the width and stays -5.
        for (int i = 0; i < 61; i++){
            TimeOffsetPickerVals[i] = String.format("%02d", i-30);
        }

        mSH1StartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH1StopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2StartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2StopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);

        mSH1StartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH1StopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2StartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2StopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);

        mSH1WeekStartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH1WeekStopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2WeekStartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2WeekStopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);

        mSH1WeekStartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH1WeekStopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2WeekStartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
        mSH2WeekStopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);

        mSunBlindUpOffset_numberPicker.setDisplayedValues(TimeOffsetPickerVals);
        mSunBlindDwnOffset_numberPicker.setDisplayedValues(TimeOffsetPickerVals);




        return rootView;
    }

    /**
     * The state goes straight into the field rather than into fragment arguments, so only
     * instances made here carry it. An instance the framework recreates through the empty
     * constructor has mGboState null, and onResume then shows the connection-settings message.
     */
    public static ImmediateValuesFragment newInstance(GboState mGboState) {
        ImmediateValuesFragment fragment = new ImmediateValuesFragment();
        fragment.mGboState = mGboState;
        return fragment;
    }

    /**
     * Registers for refresh callbacks only while resumed. Without a state object, the error view
     * explains why nothing will update. With one, any old error text is hidden until the next
     * refresh failure.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (mGboState != null) {
            mGboState.addOnRefreshedListener(this);
            mErrorTextView.setVisibility(View.GONE);
        }
        else{
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(R.string.connection_settings_missing);
        }
    }

    /**
     * Unregisters so that no refresh callback updates views while the fragment is not resumed. The
     * null check mirrors onResume, which registered only when a state object existed.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (mGboState != null) {
            mGboState.removeOnRefreshedListener(this);
        }
    }

    /**
     * Called by GboState after new register values arrive. The bootloader word is decoded first
     * because it decides the page: the sun-blind editor for one type and series pair, otherwise
     * the measurement views filled below.
     */
    @Override
    public void onGboStateRefreshed() {
        Resources resources = getResources();
        // Hides any message left by onGboStateRefreshFailed, since this refresh succeeded.
        mErrorTextView.setVisibility(View.GONE);

        // Type, series and PhCtrl flag are packed in the high byte of the bootloader word
        int wHW_TypeID = (mGboState.get(GboAddress.BootLVersion) / 0x100) & 0x07;
        // Bits 3 to 5 of the high byte give the series. For a high byte of 0x4B (75), the type is
        // 75 & 7 = 3 and the series is (75 / 8 = 9) & 7 = 1.
        int wHW_SeriesID = ((mGboState.get(GboAddress.BootLVersion) / 0x100) / 8) & 0x07;
        // Dividing the high byte by 64 keeps its bits 6 and above. Only the exact value 1 appends
        // the PhCtrl label, so 75 / 64 = 1 qualifies, while a high byte of 0xC0 gives 3 and does
        // not.
        int LastValidPhCtrlValid_for_Disp = (mGboState.get(GboAddress.BootLVersion) / 0x100) / 64;


        // For this pair the sun-blind page is drawn and the method returns early. The measurement
        // views keep whatever they last showed, hidden behind the other layout.
        if ((wHW_TypeID == TypeSeriesID.GreenBonO.value) && (wHW_SeriesID == TypeSeriesIDEx.Rolety.value)){
            paintSunBlind_Layout();
            return;

        }



        // Switches back from the sun-blind page in case an earlier refresh showed it.
        mFullPageGboLayout.setVisibility(View.VISIBLE);
        mSunBlindlayout.setVisibility(View.GONE);

        // Only type IDs 1, 3, 4 and 5 have a label; any other ID leaves the suffix empty.
        switch (wHW_TypeID)
        {
            case  0x01: strTypeID="  (1PI) "; break;
            case  0x03: strTypeID="  (3PI) "; break;
            case  0x04: strTypeID="  (1PI_Aku) "; break;
            case  0x05: strTypeID="  (3PI Aku) "; break;
            default: strTypeID=""; break;
        }

        mFullPageGboLayout.setVisibility(View.VISIBLE);
        mSunBlindlayout.setVisibility(View.GONE);




        // The voltage register is passed unscaled into the voltage label format.
        mVoltageU1TextView.setText(
                getString(
                        R.string.voltage_value_label,
                        mGboState.get(GboAddress.LastValidU1)
                )
        );

        // Currents arrive in tenths, so raw 153 is passed as 15.3 to the value_10_2f_label format.
        // The 1.0 factor forces floating-point division, so the fraction is kept.
        mCurrentI1TextView.setText(
                getString(
                        R.string.value_10_2f_label,
                        1.0 * mGboState.get(GboAddress.LastValidI1) / 10.0
                )
        );
        // Green when the raw current is positive, maroon when it is zero or negative. The same
        // rule colours each phase, the sum and each power value.
        mCurrentI1TextView.setTextColor(mGboState.get(GboAddress.LastValidI1) > 0 ? Color.parseColor("#00c000") : Color.parseColor("#800000" /* MAROON */));

        mCurrentI2TextView.setText(
                getString(
                        R.string.value_10_2f_label,
                        1.0 * mGboState.get(GboAddress.LastValidI2) / 10.0
                )
        );
        mCurrentI2TextView.setTextColor(mGboState.get(GboAddress.LastValidI2) > 0 ? Color.parseColor("#00c000") : Color.parseColor("#800000" /* MAROON */));

        mCurrentI3TextView.setText(
                getString(
                        R.string.value_10_2f_label,
                        1.0 * mGboState.get(GboAddress.LastValidI3) / 10.0
                )
        );
        mCurrentI3TextView.setTextColor(mGboState.get(GboAddress.LastValidI3) > 0 ? Color.parseColor("#00c000") : Color.parseColor("#800000" /* MAROON */));

        // LastValidI holds the summed current and uses the same tenths scaling and colouring as
        // the individual phases.
        mCurrentSumTextView.setText(
                getString(
                        R.string.value_10_2f_label,
                        1.0 * mGboState.get(GboAddress.LastValidI) / 10.0
                )
        );
        mCurrentSumTextView.setTextColor(mGboState.get(GboAddress.LastValidI) > 0 ? Color.parseColor("#00c000") : Color.parseColor("#800000" /* MAROON */));

        // Power is the raw current times the raw voltage over 10000: raw 153 and 230 give 35190 /
        // 10000 = 3.519. All three phases and the sum are multiplied by the same U1 voltage.
        mPowerP1TextView.setText(
                getString(
                        R.string.power_value_label,
                        mGboState.get(GboAddress.LastValidI1) * mGboState.get(GboAddress.LastValidU1) / 10000.0
                )
        );
        // The colour follows the sign of the current alone, not of the product.
        mPowerP1TextView.setTextColor(mGboState.get(GboAddress.LastValidI1) > 0 ? Color.parseColor("#00c000") : Color.parseColor("#800000" /* MAROON */));

        mPowerP2TextView.setText(
                getString(
                        R.string.power_value_label,
                        mGboState.get(GboAddress.LastValidI2) * mGboState.get(GboAddress.LastValidU1) / 10000.0
                )
        );
        mPowerP2TextView.setTextColor(mGboState.get(GboAddress.LastValidI2) > 0 ? Color.parseColor("#00c000") : Color.parseColor("#800000" /* MAROON */));

        mPowerP3TextView.setText(
                getString(
                        R.string.power_value_label,
                        mGboState.get(GboAddress.LastValidI3) * mGboState.get(GboAddress.LastValidU1) / 10000.0
                )
        );
        mPowerP3TextView.setTextColor(mGboState.get(GboAddress.LastValidI3) > 0 ? Color.parseColor("#00c000") : Color.parseColor("#800000" /* MAROON */));

        // The total power uses the summed current times U1, not the sum of the three phase
        // results.
        mPowerSumTextView.setText(
                getString(
                        R.string.power_value_label,
                        mGboState.get(GboAddress.LastValidI) * mGboState.get(GboAddress.LastValidU1) / 10000.0
                )
        );
        mPowerSumTextView.setTextColor(mGboState.get(GboAddress.LastValidI) > 0 ? Color.parseColor("#00c000") : Color.parseColor("#800000" /* MAROON */));

        // A shift binds tighter than &, so this tests bit 8 of RelaisStatus. A status of 0x0100
        // selects the true label, and 0x00FF selects the false one.
        mLowTariffTextView.setText(
                (mGboState.get(GboAddress.RelaisStatus) >> 8 & 1) > 0 ? R.string.low_tariff_true : R.string.low_tariff_false
        );
        // Red when bit 8 is set and pale otherwise, matching the label chosen above.
        mLowTariffTextView.setTextColor((mGboState.get(GboAddress.RelaisStatus) >> 8 & 1) > 0 ? Color.parseColor("#FF0000" /* RED */) : Color.parseColor("#804040" /* PALE */));
        // SW VERSION
        float Fwversion = (mGboState.get(GboAddress.fwVersion) / 1000.0f);
        // The switch above sets strTypeID anew on every refresh, empty for an unknown type.
        if(LastValidPhCtrlValid_for_Disp == 1){

            // Appended after the type suffix, so type 3 with the flag shows the 3PI label followed
            // by the PhCtrl string.
            strTypeID = strTypeID + getString(R.string.PhCtrl);

        }
        // The firmware word is divided by 1000 as a float. 1234 becomes v.1.234 followed by the
        // suffix, and 1200 prints as v.1.2 because float formatting drops trailing zeros.
        String FwversionString = "v."+ String.valueOf(Fwversion) + strTypeID;

        mfwVersionTextView.setText(FwversionString);
        mfwVersionTextView.setTextColor(resources.getColor(R.color.BROWN));
        // BootLoader Version
        int valHW_Ver = 0;

        // Only the low nibble carries the bootloader number, 0 to 15; the high byte was already
        // used for type, series and flag.
        valHW_Ver = mGboState.get(GboAddress.BootLVersion) & 0x0F;

        // The nibble becomes thousandths added to 1. Nibble 3 gives 1 + 3/1000, about 1.003,
        // printed with the float's default formatting.
        float val = valHW_Ver;
        val/=1000;

        val += 1.0f;
        mbootLVersionTextView.setText("v."+String.valueOf(val));
        mbootLVersionTextView.setTextColor(resources.getColor(R.color.BROWN));
        // HW MODEL
        String HW_ModelString = "";

        // Bit 5 of the bootloader word's low byte picks the model label, so 0x0023 gives GBO32 and
        // 0x0003 gives GBO-Aku.
        if ((mGboState.get(GboAddress.BootLVersion) & 0x20) > 0 ){
            HW_ModelString = "GBO32";
        }
        else{
            HW_ModelString = "GBO-Aku";
        }


        mHW_ModelTextView.setText(HW_ModelString);
        mHW_ModelTextView.setTextColor(resources.getColor(R.color.BROWN));
        // GAUGES
        Gauge G1 = new Gauge();
        // A new Gauge draws each phase current into a fresh bitmap on every refresh, in bipolar
        // bar mode with square-root scaling and the LIME colour, and the result replaces the
        // previous image.
        Bitmap bG1 =  G1.paint(mGboState.get(GboAddress.LastValidI1), GaugeMode.bipolarProgresBar, GaugeScaleCourse.courseSqrt, resources.getColor(R.color.LIME), resources);
        mCurrentI1GaugeImageView.setImageBitmap(bG1);
        Gauge G2 = new Gauge();
        Bitmap bG2 =  G2.paint(mGboState.get(GboAddress.LastValidI2), GaugeMode.bipolarProgresBar, GaugeScaleCourse.courseSqrt, resources.getColor(R.color.LIME), resources);
        mCurrentI2GaugeImageView.setImageBitmap(bG2);
        Gauge G3 = new Gauge();
        Bitmap bG3 =  G3.paint(mGboState.get(GboAddress.LastValidI3), GaugeMode.bipolarProgresBar, GaugeScaleCourse.courseSqrt, resources.getColor(R.color.LIME), resources);
        mCurrentI3GaugeImageView.setImageBitmap(bG3);


    }

    /**
     * Runs on every refresh for the sun-blind device. It reads the settings registers, folds every
     * widget-versus-register comparison into one flag, then either loads the widgets or marks init
     * complete and updates the relay indicators. After that it sets Send's enabled state and
     * attaches fresh listeners to all pickers and buttons.
     */
    private void paintSunBlind_Layout() {
        int dwWeeklySchedule_updateVal;

        Resources resources = getResources();
        // Swaps pages. The measurement views are hidden, not cleared.
        mFullPageGboLayout.setVisibility(View.GONE);
        mSunBlindlayout.setVisibility(View.VISIBLE);

        // The photo follows the static MODBUS_ID. Ids 1 to 8 each pick their own drawable, any
        // other id leaves the previous image in place, and the bitmap is decoded again on every
        // refresh.
        if(GboState.MODBUS_ID == 1){
            Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.sunblindphoto1);
            mSunBlindImg.setImageBitmap(b1);

        }
        if(GboState.MODBUS_ID == 2){
            Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.sunblindphoto2);
            mSunBlindImg.setImageBitmap(b1);

        }
        if(GboState.MODBUS_ID == 3){
            Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.sunblindphoto3);
            mSunBlindImg.setImageBitmap(b1);

        }
        if(GboState.MODBUS_ID == 4){
            Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.sunblindphoto4);
            mSunBlindImg.setImageBitmap(b1);

        }
        if(GboState.MODBUS_ID == 5){
            Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.sunblindphoto5);
            mSunBlindImg.setImageBitmap(b1);

        }
        if(GboState.MODBUS_ID == 6){
            Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.sunblindphoto6);
            mSunBlindImg.setImageBitmap(b1);

        }
        if(GboState.MODBUS_ID == 7){
            Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.sunblindphoto7);
            mSunBlindImg.setImageBitmap(b1);

        }
        if(GboState.MODBUS_ID == 8){
            Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.sunblindphoto8);
            mSunBlindImg.setImageBitmap(b1);

        }
        // GBO Settings EEPROM read
        int dwSH1StartTime0 = mGboState.get(GboAddress.SH1StartTime0);
        // Each time register holds the hour in its high byte and the minute in its low byte, so
        // 0x0714 is 07:20.
        int dwSH1StopTime0 = mGboState.get(GboAddress.SH1StopTime0);
        int dwSH1StartTime1 = mGboState.get(GboAddress.SH1StartTime1);
        int dwSH1StopTime1 = mGboState.get(GboAddress.SH1StopTime1);

        // The SH1Week pickers are backed by the NTarif registers.
        int dwSH1WeekStartTime0 = mGboState.get(GboAddress.NTarifStartTime0);
        int dwSH1WeekStopTime0 = mGboState.get(GboAddress.NTarifStopTime0);
        int dwSH1WeekStartTime1 = mGboState.get(GboAddress.NTarifStartTime1);
        int dwSH1WeekStopTime1 = mGboState.get(GboAddress.NTarifStopTime1);

        int dwSH2StartTime0 = mGboState.get(GboAddress.SH2StartTime0);
        int dwSH2StopTime0 = mGboState.get(GboAddress.SH2StopTime0);
        int dwSH2StartTime1 = mGboState.get(GboAddress.SH2StartTime1);
        int dwSH2StopTime1 = mGboState.get(GboAddress.SH2StopTime1);

        // The SH2Week pickers are backed by the U1_KK, I1_KK, I2_KK and I3_KK registers, and Send
        // writes them back to the same addresses.
        int dwSH2WeekStartTime0 = mGboState.get(GboAddress.U1_KK);
        int dwSH2WeekStopTime0 = mGboState.get(GboAddress.I1_KK);
        int dwSH2WeekStartTime1 = mGboState.get(GboAddress.I2_KK);
        int dwSH2WeekStopTime1 = mGboState.get(GboAddress.I3_KK);

        // RelaisEnable packs the up offset in its low byte and the down offset in its high byte,
        // each a signed byte.
        int dwRelaisTiming =  mGboState.get(GboAddress.RelaisEnable);

        // Only the low seven bits are compared and edited; Send keeps the higher bits as they are
        // in memory.
        int dwWeeklySchedule =  mGboState.get(GboAddress.WeeklySchedule);

        // The low nibble holds the four inverted astro checkbox bits, and only that nibble is
        // compared.
        int dwRelaisConfig = mGboState.get(GboAddress.EEconfigFlags);

        // While NUM_PACKETS equals 5 the waiting flag stays armed. On the first refresh where it
        // differs, clearing fInitCompleted lets the code below reload the widgets if any of them
        // disagree with the registers.
        if(GboState.NUM_PACKETS == 5)
            fWaitingForSend = true;
        else if (fWaitingForSend){
            fWaitingForSend = false;
            fInitCompleted = false;
        }


        // GUI Refresh
        boolean c10 = (mSH1StartTime0_numberPicker.getValue() == (dwSH1StartTime0 >> 8)  * 12 + (dwSH1StartTime0 & 0xFF) / 5);
        // Each check converts a register with hour * 12 + minute / 5, the same formula used to
        // load the pickers, so a register loaded once compares equal afterwards. For 0x0714 that
        // is 7 * 12 + 20 / 5 = 88.
        boolean c11 = (mSH1StopTime0_numberPicker.getValue() == (dwSH1StopTime0 >> 8)  * 12 + (dwSH1StopTime0 & 0xFF) / 5);
        boolean c12 = (mSH2StartTime0_numberPicker.getValue() == (dwSH2StartTime0 >> 8)  * 12 + (dwSH2StartTime0 & 0xFF) / 5);
        boolean c13 = (mSH2StopTime0_numberPicker.getValue() == (dwSH2StopTime0 >> 8)  * 12 + (dwSH2StopTime0 & 0xFF) / 5);

        boolean c20 = (mSH1StartTime1_numberPicker.getValue() == (dwSH1StartTime1 >> 8)  * 12 + (dwSH1StartTime1 & 0xFF) / 5);
        boolean c21 = (mSH1StopTime1_numberPicker.getValue() == (dwSH1StopTime1 >> 8)  * 12 + (dwSH1StopTime1 & 0xFF) / 5);
        boolean c22 = (mSH2StartTime1_numberPicker.getValue() == (dwSH2StartTime1 >> 8)  * 12 + (dwSH2StartTime1 & 0xFF) / 5);
        boolean c23 = (mSH2StopTime1_numberPicker.getValue() == (dwSH2StopTime1 >> 8)  * 12 + (dwSH2StopTime1 & 0xFF) / 5);

        boolean c30 = (mSH1WeekStartTime0_numberPicker.getValue() == (dwSH1WeekStartTime0 >> 8)  * 12 + (dwSH1WeekStartTime0 & 0xFF) / 5);
        boolean c31 = (mSH1WeekStopTime0_numberPicker.getValue() == (dwSH1WeekStopTime0 >> 8)  * 12 + (dwSH1WeekStopTime0 & 0xFF) / 5);
        boolean c32 = (mSH2WeekStartTime0_numberPicker.getValue() == (dwSH2WeekStartTime0 >> 8)  * 12 + (dwSH2WeekStartTime0 & 0xFF) / 5);
        boolean c33 = (mSH2WeekStopTime0_numberPicker.getValue() == (dwSH2WeekStopTime0 >> 8)  * 12 + (dwSH2WeekStopTime0 & 0xFF) / 5);
        boolean c34 = (mSH1WeekStartTime1_numberPicker.getValue() == (dwSH1WeekStartTime1 >> 8)  * 12 + (dwSH1WeekStartTime1 & 0xFF) / 5);

        // c40, c41 and c42 chain through c34, so each already includes the earlier term. The AND
        // below still folds all sixteen time comparisons into c10.
        boolean c40;
        c40 = c34 && (mSH1WeekStopTime1_numberPicker.getValue()  == (dwSH1WeekStopTime1 >> 8)  * 12 + (dwSH1WeekStopTime1 & 0xFF) / 5);
        boolean c41;
        c41 = c40 && (mSH2WeekStartTime1_numberPicker.getValue()  == (dwSH2WeekStartTime1 >> 8)  * 12 + (dwSH2WeekStartTime1 & 0xFF) / 5);
        boolean c42;
        c42 = c41 && (mSH2WeekStopTime1_numberPicker.getValue()  == (dwSH2WeekStopTime1 >> 8)  * 12 + (dwSH2WeekStopTime1 & 0xFF) / 5);
        // The non-short-circuit & evaluates every term, and c10 ends up true only when all sixteen
        // time pickers match their registers.
        c10 &= c11 &  c12 & c13 & c20 & c21 & c22 & c23 & c30  & c31  & c32 & c33 & c34 & c40 & c41 & c42;

        boolean cOffset = false;
        // The offset index is the stored byte plus 30, masked to 8 bits. A stored 0xFB (-5) gives
        // (251 + 30) & 0xFF = 25, and a stored 10 gives 40. Because cOffset starts from c10, it
        // also requires the times to match.
        cOffset = c10 & (mSunBlindUpOffset_numberPicker.getValue() == (((dwRelaisTiming + 30) & 0xFF) ));
        // The high byte is shifted down first. Any bits above it drop out of the mask, because
        // they only add multiples of 256.
        cOffset &= (mSunBlindDwnOffset_numberPicker.getValue() == (((dwRelaisTiming>>8) + 30) & 0xFF));

        // Rebuilds the config nibble from the checkboxes, most significant bit first: Down at bit
        // 3, Up at bit 2, Hour2Disabled at bit 1 and Hour1Disabled at bit 0, each 1 when
        // unchecked. All boxes checked gives 0; only AstroHourUp unchecked gives 4.
        int dwRelaisConfig_update_Val = (mAstroHourDownCheckBox.isChecked() ? 0:1) << 1;
        dwRelaisConfig_update_Val += (mAstroHourUpCheckBox.isChecked() ? 0:1);
        dwRelaisConfig_update_Val <<= 1;
        dwRelaisConfig_update_Val += (mAstroHour2DisabledCheckBox.isChecked() ? 0:1);
        dwRelaisConfig_update_Val <<= 1;
        dwRelaisConfig_update_Val += (mAstroHour1DisabledCheckBox.isChecked() ? 0:1);

        boolean cConfig = false;
        // The comparison uses the nibble only, so the complement byte that Send writes above it
        // does not affect the match.
        cConfig = cOffset & (dwRelaisConfig_update_Val == (dwRelaisConfig & 0xF));

        //check relais schedule configuration
        dwWeeklySchedule_updateVal = (mCheckBoxSO.isChecked() ? 0:1);
        // Uses the same scheme for the seven schedule bits, with SO shifted up to bit 6 and NE
        // ending at bit 0. With only PO unchecked the value is 2.
        dwWeeklySchedule_updateVal <<= 1;
        dwWeeklySchedule_updateVal += (mCheckBoxPA.isChecked() ? 0:1);
        dwWeeklySchedule_updateVal <<= 1;
        dwWeeklySchedule_updateVal += (mCheckBoxCT.isChecked() ? 0:1);
        dwWeeklySchedule_updateVal <<= 1;
        dwWeeklySchedule_updateVal += (mCheckBoxST.isChecked() ? 0:1);
        dwWeeklySchedule_updateVal <<= 1;
        dwWeeklySchedule_updateVal += (mCheckBoxUT.isChecked() ? 0:1);
        dwWeeklySchedule_updateVal <<= 1;
        dwWeeklySchedule_updateVal += (mCheckBoxPO.isChecked() ? 0:1);
        dwWeeklySchedule_updateVal <<= 1;
        dwWeeklySchedule_updateVal += (mCheckBoxNE.isChecked() ? 0:1);
        boolean cWeeklySchedule;
        // cWeeklySchedule is the overall match: all pickers, both offsets, the config nibble and
        // the low seven schedule bits.
        cWeeklySchedule = cConfig & (dwWeeklySchedule_updateVal == (dwWeeklySchedule & 0x7F));


        //  Values haven't been issued from EEPROM
        if(!fInitCompleted && !cWeeklySchedule){
            // Widgets are loaded only while init is incomplete and something differs, so refreshes
            // never overwrite user edits made after init. Once the widgets are loaded, the next
            // refresh normally finds them equal and completes init.
            mSH1StartTime0_numberPicker.setValue((dwSH1StartTime0 >> 8)  * 12 + (dwSH1StartTime0 & 0xFF) / 5);
            mSH1StopTime0_numberPicker.setValue((dwSH1StopTime0 >> 8)  * 12 + (dwSH1StopTime0 & 0xFF) / 5);

            mSH2StartTime0_numberPicker.setValue((dwSH2StartTime0 >> 8)  * 12 + (dwSH2StartTime0 & 0xFF) / 5);
            mSH2StopTime0_numberPicker.setValue((dwSH2StopTime0 >> 8)  * 12 + (dwSH2StopTime0 & 0xFF) / 5);

            mSH1StartTime1_numberPicker.setValue((dwSH1StartTime1 >> 8)  * 12 + (dwSH1StartTime1 & 0xFF) / 5);
            mSH1StopTime1_numberPicker.setValue((dwSH1StopTime1 >> 8)  * 12 + (dwSH1StopTime1 & 0xFF) / 5);

            mSH2StartTime1_numberPicker.setValue((dwSH2StartTime1 >> 8)  * 12 + (dwSH2StartTime1 & 0xFF) / 5);
            mSH2StopTime1_numberPicker.setValue((dwSH2StopTime1 >> 8)  * 12 + (dwSH2StopTime1 & 0xFF) / 5);

            mSH1WeekStartTime0_numberPicker.setValue((dwSH1WeekStartTime0 >> 8)  * 12 + (dwSH1WeekStartTime0 & 0xFF) / 5);
            mSH1WeekStopTime0_numberPicker.setValue((dwSH1WeekStopTime0 >> 8)  * 12 + (dwSH1WeekStopTime0 & 0xFF) / 5);

            mSH2WeekStartTime0_numberPicker.setValue((dwSH2WeekStartTime0 >> 8)  * 12 + (dwSH2WeekStartTime0 & 0xFF) / 5);
            mSH2WeekStopTime0_numberPicker.setValue((dwSH2WeekStopTime0 >> 8)  * 12 + (dwSH2WeekStopTime0 & 0xFF) / 5);

            mSH1WeekStartTime1_numberPicker.setValue((dwSH1WeekStartTime1 >> 8)  * 12 + (dwSH1WeekStartTime1 & 0xFF) / 5);
            mSH1WeekStopTime1_numberPicker.setValue((dwSH1WeekStopTime1 >> 8)  * 12 + (dwSH1WeekStopTime1 & 0xFF) / 5);

            mSH2WeekStartTime1_numberPicker.setValue((dwSH2WeekStartTime1 >> 8)  * 12 + (dwSH2WeekStartTime1 & 0xFF) / 5);
            mSH2WeekStopTime1_numberPicker.setValue((dwSH2WeekStopTime1 >> 8)  * 12 + (dwSH2WeekStopTime1 & 0xFF) / 5);

            // Uses the same +30 and 8-bit mask mapping as the cOffset check, so the next refresh
            // finds the offsets equal.
            mSunBlindUpOffset_numberPicker.setValue((mGboState.get(GboAddress.RelaisEnable) + 30) & 0xFF);
            mSunBlindDwnOffset_numberPicker.setValue(((mGboState.get(GboAddress.RelaisEnable ) >> 8) + 30) & 0xFF);
            // Checkbox state is the inverse of its bit: a clear bit 0 checks NE, and a set bit 0
            // unchecks it.
            mCheckBoxNE.setChecked((dwWeeklySchedule & 1) == 0 ? true:false);
            mCheckBoxPO.setChecked((dwWeeklySchedule & 2) == 0 ? true:false);
            mCheckBoxUT.setChecked((dwWeeklySchedule & 4) == 0 ? true:false);
            mCheckBoxST.setChecked((dwWeeklySchedule & 8) == 0 ? true:false);
            mCheckBoxCT.setChecked((dwWeeklySchedule & 0x10) == 0 ? true:false);
            mCheckBoxPA.setChecked((dwWeeklySchedule & 0x20) == 0 ? true:false);
            mCheckBoxSO.setChecked((dwWeeklySchedule & 0x40) == 0 ? true:false);

            // The config bits load inverted too, from bit 3 clear checking AstroHourDown down to
            // bit 0 clear checking AstroHour1Disabled.
            mAstroHourDownCheckBox.setChecked((dwRelaisConfig & 8) == 0 ? true:false);
            mAstroHourUpCheckBox.setChecked((dwRelaisConfig & 4) == 0 ? true:false);
            mAstroHour2DisabledCheckBox.setChecked((dwRelaisConfig & 2) == 0 ? true:false);
            mAstroHour1DisabledCheckBox.setChecked((dwRelaisConfig & 1) == 0 ? true:false);
        }
        else{
            // This is the first refresh that finds everything equal. The labels are attached again
            // before init is marked done.
            if(!fInitCompleted && cWeeklySchedule){

                mSH1StartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH1StopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2StartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2StopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);

                mSH1StartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH1StopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2StartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2StopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);

                mSH2WeekStartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2WeekStopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2WeekStartTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2WeekStopTime0_numberPicker.setDisplayedValues(TimeNumberPickerVals);

                mSH2WeekStartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2WeekStopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2WeekStartTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);
                mSH2WeekStopTime1_numberPicker.setDisplayedValues(TimeNumberPickerVals);

                mSunBlindUpOffset_numberPicker.setDisplayedValues(TimeOffsetPickerVals);
                mSunBlindDwnOffset_numberPicker.setDisplayedValues(TimeOffsetPickerVals);


            }
            // From here on the widgets are the user's to edit, until Send or a change in
            // NUM_PACKETS clears this flag again.
            fInitCompleted = true;
            // Relay indicators come from RelaisStatus bits 0 to 3: bit 0 is left up, bit 1 left
            // down, bit 2 right up and bit 3 right down. Each shows yellow and on when its bit is
            // set, olive and off when it is clear. They are refreshed only in this branch, that
            // is, once init is complete.
            mLeftSunblindUpLEDTextView.setBackgroundColor(resources.getColor((mGboState.get(GboAddress.RelaisStatus) & 1) > 0 ? R.color.YELLOW : R.color.OLIVE));
            mLeftSunBlindDwnLEDTextView.setBackgroundColor(resources.getColor((mGboState.get(GboAddress.RelaisStatus) & 2) > 0 ? R.color.YELLOW : R.color.OLIVE));
            mRightSunblindUpLEDTextView.setBackgroundColor(resources.getColor((mGboState.get(GboAddress.RelaisStatus) & 4) > 0 ? R.color.YELLOW : R.color.OLIVE));
            mRightSunblinddwnLEDTextView.setBackgroundColor(resources.getColor((mGboState.get(GboAddress.RelaisStatus) & 8) > 0 ? R.color.YELLOW : R.color.OLIVE));

            mLeftSunblindUpLEDTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 1) > 0 ? "on" : "off" );
            mLeftSunBlindDwnLEDTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 2) > 0 ? "on" : "off" );
            mRightSunblindUpLEDTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 4) > 0 ? "on" : "off" );
            mRightSunblinddwnLEDTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 8) > 0 ? "on" : "off" );


        }

        // Send is offered only after init and only while some widget differs from the registers. A
        // matching state, or a reload still in progress, keeps it disabled.
        if(fInitCompleted && !cWeeklySchedule)
            mSendButton.setEnabled(true);
        else
            mSendButton.setEnabled(false);

        // Add Value changed HANDLER
        mSH1StartTime0_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            // New listener objects replace the old ones on every refresh. Within each group of
            // four pickers they keep Start0 <= Stop0 <= Start1 <= Stop1 by moving a neighbour. For
            // example, raising Start0 to 50 while Stop0 is 40 sets Stop0 to 50. This listener
            // compares only with Stop0, not with Start1.
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH1StopTime0_numberPicker.getValue() < mSH1StartTime0_numberPicker.getValue()) mSH1StopTime0_numberPicker.setValue(mSH1StartTime0_numberPicker.getValue());

            }
        });

        mSH1StopTime0_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                // Lowering Stop0 below Start0 drags Start0 down. Raising Stop0 past Start1 pushes
                // Stop0 back to Start1, so the first window cannot reach into the second.
                if(mSH1StopTime0_numberPicker.getValue() < mSH1StartTime0_numberPicker.getValue()) mSH1StartTime0_numberPicker.setValue(mSH1StopTime0_numberPicker.getValue());
                if(mSH1StopTime0_numberPicker.getValue() > mSH1StartTime1_numberPicker.getValue()) mSH1StopTime0_numberPicker.setValue(mSH1StartTime1_numberPicker.getValue());

            }
        });

        mSH1StartTime1_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                // Start1 pushes Stop1 up when it passes it, and is itself lifted back to Stop0 if
                // moved below it.
                if(mSH1StopTime1_numberPicker.getValue() < mSH1StartTime1_numberPicker.getValue()) mSH1StopTime1_numberPicker.setValue(mSH1StartTime1_numberPicker.getValue());
                if(mSH1StopTime0_numberPicker.getValue() > mSH1StartTime1_numberPicker.getValue()) mSH1StartTime1_numberPicker.setValue(mSH1StopTime0_numberPicker.getValue());

            }
        });

        mSH1StopTime1_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                // Stop1 only pulls Start1 down, since it has no upper neighbour to respect.
                if(mSH1StopTime1_numberPicker.getValue() < mSH1StartTime1_numberPicker.getValue()) mSH1StartTime1_numberPicker.setValue(mSH1StopTime1_numberPicker.getValue());
            }
        });


        // The SH2 group applies the same ordering rules to its own four pickers, independently of
        // SH1.
        mSH2StartTime0_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH2StopTime0_numberPicker.getValue() < mSH2StartTime0_numberPicker.getValue()) mSH2StopTime0_numberPicker.setValue(mSH2StartTime0_numberPicker.getValue());
            }
        });

        mSH2StopTime0_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH2StopTime0_numberPicker.getValue() < mSH2StartTime0_numberPicker.getValue()) mSH2StartTime0_numberPicker.setValue(mSH2StopTime0_numberPicker.getValue());
                if(mSH2StopTime0_numberPicker.getValue() > mSH2StartTime1_numberPicker.getValue()) mSH2StopTime0_numberPicker.setValue(mSH2StartTime1_numberPicker.getValue());
            }
        });

        mSH2StartTime1_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH2StopTime1_numberPicker.getValue() < mSH2StartTime1_numberPicker.getValue()) mSH2StopTime1_numberPicker.setValue(mSH2StartTime1_numberPicker.getValue());
                if(mSH2StopTime0_numberPicker.getValue() > mSH2StartTime1_numberPicker.getValue()) mSH2StartTime1_numberPicker.setValue(mSH2StopTime0_numberPicker.getValue());
            }
        });

        mSH2StopTime1_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH2StopTime1_numberPicker.getValue() < mSH2StartTime1_numberPicker.getValue()) mSH2StartTime1_numberPicker.setValue(mSH2StopTime1_numberPicker.getValue());
            }
        });

        //weekly schedule
        mSH1WeekStartTime0_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            // Each weekly group follows the same ordering rules, SH1Week and SH2Week separately.
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH1WeekStopTime0_numberPicker.getValue() < mSH1WeekStartTime0_numberPicker.getValue()) mSH1WeekStopTime0_numberPicker.setValue(mSH1WeekStartTime0_numberPicker.getValue());
            }
        });

        mSH1WeekStopTime0_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH1WeekStopTime0_numberPicker.getValue() < mSH1WeekStartTime0_numberPicker.getValue()) mSH1WeekStartTime0_numberPicker.setValue(mSH1WeekStopTime0_numberPicker.getValue());
                if(mSH1WeekStopTime0_numberPicker.getValue() > mSH1WeekStartTime1_numberPicker.getValue()) mSH1WeekStopTime0_numberPicker.setValue(mSH1WeekStartTime1_numberPicker.getValue());

            }
        });

        mSH1WeekStartTime1_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH1WeekStopTime1_numberPicker.getValue() < mSH1WeekStartTime1_numberPicker.getValue()) mSH1WeekStopTime1_numberPicker.setValue(mSH1WeekStartTime1_numberPicker.getValue());
                if(mSH1WeekStopTime0_numberPicker.getValue() > mSH1WeekStartTime1_numberPicker.getValue()) mSH1WeekStartTime1_numberPicker.setValue(mSH1WeekStopTime0_numberPicker.getValue());

            }
        });

        mSH1WeekStopTime1_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH1WeekStopTime1_numberPicker.getValue() < mSH1WeekStartTime1_numberPicker.getValue()) mSH1WeekStartTime1_numberPicker.setValue(mSH1WeekStopTime1_numberPicker.getValue());
            }
        });


        mSH2WeekStartTime0_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH2WeekStopTime0_numberPicker.getValue() < mSH2WeekStartTime0_numberPicker.getValue()) mSH2WeekStopTime0_numberPicker.setValue(mSH2WeekStartTime0_numberPicker.getValue());
            }
        });

        mSH2WeekStopTime0_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH2WeekStopTime0_numberPicker.getValue() < mSH2WeekStartTime0_numberPicker.getValue()) mSH2WeekStartTime0_numberPicker.setValue(mSH2WeekStopTime0_numberPicker.getValue());
                if(mSH2WeekStopTime0_numberPicker.getValue() > mSH2WeekStartTime1_numberPicker.getValue()) mSH2WeekStopTime0_numberPicker.setValue(mSH2WeekStartTime1_numberPicker.getValue());
            }
        });

        mSH2WeekStartTime1_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH2WeekStopTime1_numberPicker.getValue() < mSH2WeekStartTime1_numberPicker.getValue()) mSH2WeekStopTime1_numberPicker.setValue(mSH2WeekStartTime1_numberPicker.getValue());
                if(mSH2WeekStopTime0_numberPicker.getValue() > mSH2WeekStartTime1_numberPicker.getValue()) mSH2WeekStartTime1_numberPicker.setValue(mSH2WeekStopTime0_numberPicker.getValue());
            }
        });

        mSH2WeekStopTime1_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker,int oldVal,int newVal){
                if(mSH2WeekStopTime1_numberPicker.getValue() < mSH2WeekStartTime1_numberPicker.getValue()) mSH2WeekStartTime1_numberPicker.setValue(mSH2WeekStopTime1_numberPicker.getValue());
            }
        });

        // Each manual relay button writes the ExternControlFlags register with a single set bit:
        // 1, 2 and 4 for left up, stop and down, and 8, 16 and 32 for the right side. These
        // buttons act regardless of fInitCompleted and of Send's state.
        mLeftButtonSunBlindUp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mGboState.PreparePacketFunc16(GboAddress.ExternControlFlags.index,new int[]{1, 0},1);

            }
        });

        mLeftButtonSunBlindStop.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mGboState.PreparePacketFunc16(GboAddress.ExternControlFlags.index,new int[]{2, 0},1);

            }
        });

        mLeftButtonSunBlindDwn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mGboState.PreparePacketFunc16(GboAddress.ExternControlFlags.index,new int[]{4, 0},1);
            }
        });

        mRightButtonSunBlindUp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mGboState.PreparePacketFunc16(GboAddress.ExternControlFlags.index,new int[]{8, 0},1);

            }
        });

        mRightButtonSunBlindStop.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mGboState.PreparePacketFunc16(GboAddress.ExternControlFlags.index,new int[]{16, 0},1);

            }
        });

        mRightButtonSunBlindDwn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mGboState.PreparePacketFunc16(GboAddress.ExternControlFlags.index,new int[]{32, 0},1);
            }
        });

        // Send builds a 34-word image starting at EEconfigFlags. It starts from getMemory, so
        // words this editor does not touch keep their current values, and then overwrites the
        // edited fields. Every GboAddress used below has to lie within those 34 words, or the
        // array index goes out of range.
        mSendButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                int[] values = new int[34];
                int start_dw = GboAddress.EEconfigFlags.index;

                for(int i = 0; i < 34; i++){
                    values[i] = mGboState.getMemory(start_dw+i);
                }




                int dwWeeklySchedule_updateVal;
                int dwRelaisConfig_updateVal;

                // Builds the same inverted nibble as the refresh check, so a sent value compares
                // equal once the device reports it back.
                dwRelaisConfig_updateVal = (mAstroHourDownCheckBox.isChecked() ? 0:1) << 1;
                dwRelaisConfig_updateVal += (mAstroHourUpCheckBox.isChecked() ? 0:1);
                dwRelaisConfig_updateVal <<= 1;
                dwRelaisConfig_updateVal += (mAstroHour2DisabledCheckBox.isChecked() ? 0:1);
                dwRelaisConfig_updateVal <<= 1;
                dwRelaisConfig_updateVal += (mAstroHour1DisabledCheckBox.isChecked() ? 0:1);

                // The low byte is the nibble and the high byte its bitwise complement: nibble 4
                // gives 0x04 | 0xFB00 = 0xFB04.
                values[(GboAddress.EEconfigFlags.index-start_dw)] = (dwRelaisConfig_updateVal & 0xFF) | (((~dwRelaisConfig_updateVal & 0xFF)<<8));


                // Converts a picker index back to a register with (index / 12) << 8 plus (index %
                // 12) * 5. So 88 becomes 0x0714 (07:20) and 288 becomes 0x1800. This is the
                // inverse of the load formula for minutes that are multiples of five.
                values[(GboAddress.SH1StartTime0.index-start_dw)] =  ( (mSH1StartTime0_numberPicker.getValue()/12)<<8)+(( (mSH1StartTime0_numberPicker.getValue())%12) *5);
                values[(GboAddress.SH1StopTime0.index-start_dw)] = ( (mSH1StopTime0_numberPicker.getValue()/12) <<8)+(( (mSH1StopTime0_numberPicker.getValue() )%12) *5);
                values[(GboAddress.SH1StartTime1.index-start_dw)] =  ( (mSH1StartTime1_numberPicker.getValue()/12) <<8)+(( (mSH1StartTime1_numberPicker.getValue())%12) *5);
                values[(GboAddress.SH1StopTime1.index-start_dw)] = ( (mSH1StopTime1_numberPicker.getValue()/12) <<8)+(( (mSH1StopTime1_numberPicker.getValue())%12) *5);



                values[(GboAddress.SH2StartTime0.index-start_dw)] = ( (mSH2StartTime0_numberPicker.getValue()/12) <<8)+(( (mSH2StartTime0_numberPicker.getValue())%12) *5);
                values[(GboAddress.SH2StopTime0.index-start_dw)] =  ( (mSH2StopTime0_numberPicker.getValue()/12) <<8)+(( (mSH2StopTime0_numberPicker.getValue())%12) *5);
                values[(GboAddress.SH2StartTime1.index-start_dw)] =  ( (mSH2StartTime1_numberPicker.getValue()/12) <<8)+(( (mSH2StartTime1_numberPicker.getValue() )%12) *5);
                values[(GboAddress.SH2StopTime1.index-start_dw)] =  ( (mSH2StopTime1_numberPicker.getValue()/12) <<8)+(( (mSH2StopTime1_numberPicker.getValue())%12) *5);



                values[(GboAddress.NTarifStartTime0.index-start_dw)] = ( (mSH1WeekStartTime0_numberPicker.getValue()/12) <<8)+(( (mSH1WeekStartTime0_numberPicker.getValue() )%12) *5);
                values[(GboAddress.NTarifStopTime0.index-start_dw)] = ( (mSH1WeekStopTime0_numberPicker.getValue()/12) <<8)+(( (mSH1WeekStopTime0_numberPicker.getValue())%12) *5);
                values[(GboAddress.NTarifStartTime1.index-start_dw)] = ( (mSH1WeekStartTime1_numberPicker.getValue()/12) <<8)+(( (mSH1WeekStartTime1_numberPicker.getValue())%12) *5);
                values[(GboAddress.NTarifStopTime1.index-start_dw)] = ( (mSH1WeekStopTime1_numberPicker.getValue() /12) <<8)+(( (mSH1WeekStopTime1_numberPicker.getValue())%12) *5);

                // The SH2Week pickers go back to the U1_KK to I3_KK addresses they were loaded
                // from.
                values[(GboAddress.U1_KK.index-start_dw)] = ( (mSH2WeekStartTime0_numberPicker.getValue()/12) <<8)+(( (mSH2WeekStartTime0_numberPicker.getValue())%12) *5);
                values[(GboAddress.I1_KK.index-start_dw)] = ( (mSH2WeekStopTime0_numberPicker.getValue()/12) <<8)+(( (mSH2WeekStopTime0_numberPicker.getValue() )%12) *5);
                values[(GboAddress.I2_KK.index-start_dw)] = ( (mSH2WeekStartTime1_numberPicker.getValue()/12) <<8)+(( (mSH2WeekStartTime1_numberPicker.getValue())%12) *5);
                values[(GboAddress.I3_KK.index-start_dw)] = ( (mSH2WeekStopTime1_numberPicker.getValue()/12) <<8)+(( (mSH2WeekStopTime1_numberPicker.getValue())%12) *5);


                // Each offset becomes the index minus 30 as an 8-bit two's-complement byte, with
                // the down offset in the high byte. Up 25 and down 40 give (10 << 8) + 0xFB =
                // 0x0AFB.
                values[(GboAddress.RelaisEnable.index-start_dw)] = (( (mSunBlindDwnOffset_numberPicker.getValue() -30)  & 0xFF)<<8)+(( (mSunBlindUpOffset_numberPicker.getValue() - 30)  & 0xFF));

                //send relais schedule configuration
                dwWeeklySchedule_updateVal = (mCheckBoxSO.isChecked() ? 0:1);
                dwWeeklySchedule_updateVal <<= 1;
                dwWeeklySchedule_updateVal += (mCheckBoxPA.isChecked() ? 0:1);
                dwWeeklySchedule_updateVal <<= 1;
                dwWeeklySchedule_updateVal += (mCheckBoxCT.isChecked() ? 0:1);
                dwWeeklySchedule_updateVal <<= 1;
                dwWeeklySchedule_updateVal += (mCheckBoxST.isChecked() ? 0:1);
                dwWeeklySchedule_updateVal <<= 1;
                dwWeeklySchedule_updateVal += (mCheckBoxUT.isChecked() ? 0:1);
                dwWeeklySchedule_updateVal <<= 1;
                dwWeeklySchedule_updateVal += (mCheckBoxPO.isChecked() ? 0:1);
                dwWeeklySchedule_updateVal <<= 1;
                dwWeeklySchedule_updateVal += (mCheckBoxNE.isChecked() ? 0:1);
                // Bits above bit 6 are kept from the current word and the low seven replaced.
                // Because those seven bits were cleared first, the addition acts as an OR.
                values[(GboAddress.WeeklySchedule.index-start_dw)] = (values[(GboAddress.WeeklySchedule.index-start_dw)] & ~0x7F) + dwWeeklySchedule_updateVal;

                // The ChkSumEE word receives a fixed constant.
                values[(GboAddress.ChkSumEE.index-start_dw)] = 0x55AA;

                // The whole 34-word image goes out in one PreparePacketFunc16 call starting at
                // EEconfigFlags.
                mGboState.PreparePacketFunc16(GboAddress.EEconfigFlags.index,values,34);
                // Clearing the flag makes later refreshes reload the widgets from what the device
                // then reports. Disabling Send blocks a second click until init completes again,
                // and the backup button becomes clickable.
                fInitCompleted = false;
                mSendButton.setEnabled(false);

                mFlashBackupButton.setEnabled(true);
            }
        });

        // The backup copies 64 words from EEconfigFlags onward, appends three fixed words and
        // sends all 67 starting at the PageAVR register. The button then disables itself until the
        // next Send.
        mFlashBackupButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {

                int[] values = new int[67];
                int start_dw =  GboAddress.EEconfigFlags.index;

                for(int i = 0; i < 64; i++){

                    values[i] = mGboState.getMemory(start_dw+i);
                }

                // Words 64 to 66 are fixed constants placed after the copied image.
                values[64] = 0x3780;

                // Backup
                values[65] = 0x5042;
                //Recovery
                values[66] = 0x3780;

// copy into AVR
                mGboState.PreparePacketFunc16(GboAddress.PageAVR.index,values,67);


                mFlashBackupButton.setEnabled(false);
            }
        });

    }


    /**
     * Shows the communication error but leaves every value view as last drawn. The next successful
     * refresh hides the message again.
     */
    @Override
    public void onGboStateRefreshFailed() {
        mErrorTextView.setText(R.string.communication_error);
        mErrorTextView.setVisibility(View.VISIBLE);
    }

}
