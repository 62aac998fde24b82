/*
 * Lets the user pick one of four current-sensor measuring modes and write the choice back to the
 * device's EEconfigFlags register. While the fragment is resumed it listens to GboState refreshes;
 * each refresh re-checks the radio button matching the stored mode and relabels or disables
 * buttons according to model bits in BootLVersion and to fwVersion. The radio listener records the
 * chosen index and enables the send button only when it differs from the stored mode; the send
 * button writes the new word. The fragment must be created through newInstance, which is the only
 * place mGboState is set. Selection, button state and the last seen model are static, so they
 * outlive a single fragment instance.
 */
package cz.ellevel.greenbono;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class CurrentSensorConfigFragment extends Fragment
        implements GboState.OnRefreshedListener {

    private TextView mErrorTextView;
    private GboState mGboState;

    private RadioGroup mRadioGroupISensorsCfg;
    private RadioButton mRadioButton0;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private RadioButton mNoPhase2RadioButton;
    private RadioButton mNoPhase3RadioButton;
    private LinearLayout mTwoPhasePowerLinearLayout;
    private RadioGroup mTwoPhaseRadioGroup;
    private TextView mWarningText;
    private Button mSendButton;

    /**
     * Index of the checked mode button, 0..3, or -1 when none of the four is checked.
     */
    private static int radioGroupItemIndex = -1;
    private static boolean sendButtonEnabled = false;
    /**
     * Set when the radio listener fires before a GboState exists, so the next refresh relabels the
     * buttons even if the model bits are unchanged.
     */
    private static boolean repaintRequest = true;

    /**
     * Model bits are masked to 0..7, so the start value 10 never matches and the first refresh
     * always relabels the buttons.
     */
    private static int ifwItem = 10;
    private static int ifwItemEx = 10;

    /**
     * The GboState is attached here rather than in a constructor; with null the fragment only
     * shows the missing-connection error.
     */
    public static CurrentSensorConfigFragment newInstance(GboState gboState) {
        CurrentSensorConfigFragment f = new CurrentSensorConfigFragment();
        f.mGboState = gboState;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.current_sensors_config_layout, container, false);

        mErrorTextView = (TextView)v.findViewById(R.id.error_text);
        mRadioGroupISensorsCfg = (RadioGroup)v.findViewById(R.id.currentMeasuringModeRadioGroup);
        mRadioButton0 = (RadioButton) v.findViewById(R.id.radioButton0);
        mRadioButton1 = (RadioButton) v.findViewById(R.id.radioButton1);
        mRadioButton2 = (RadioButton) v.findViewById(R.id.radioButton2);
        mRadioButton3 = (RadioButton) v.findViewById(R.id.radioButton3);
        mNoPhase2RadioButton = (RadioButton) v.findViewById(R.id.noPhase2RadioButton);
        mNoPhase3RadioButton = (RadioButton) v.findViewById(R.id.noPhase3RadioButton);
        mTwoPhasePowerLinearLayout = (LinearLayout) v.findViewById(R.id.ifPower2phFullLayout);
        mTwoPhaseRadioGroup = (RadioGroup) v.findViewById(R.id.twoPhaseRadioGroup);
        mWarningText = (TextView) v.findViewById(R.id.txtOut);
        mSendButton = (Button) v.findViewById(R.id.sendButton);

        mRadioGroupISensorsCfg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking a button can happen before any state is attached, so the relabel is
                // deferred to the next refresh.
                if (mGboState == null) {
                    repaintRequest = true;
                    return;
                }

                // Bits 8-10 of BootLVersion give the model; e.g. 0x0A00 / 256 = 10, 10 & 7 = 2.
                int fwdModel = (((mGboState.get(GboAddress.BootLVersion)) / 256) & 0x07);
                if (checkedId == R.id.radioButton0) {
                    radioGroupItemIndex = 0;
                } else if (checkedId == R.id.radioButton1) {
                    radioGroupItemIndex = 1;
                } else if (checkedId == R.id.radioButton2) {
                    radioGroupItemIndex = 2;
                } else if (checkedId == R.id.radioButton3) {
                    radioGroupItemIndex = 3;
                } else {
                    radioGroupItemIndex = -1;
                }

                // The device stores the mode inverted in the two low bits: flags ending in binary
                // 10 mean mode 1.
                int currentConfig = (~mGboState.get(GboAddress.EEconfigFlags)) & 0x03;
                // On the two 3PI models modes 0 and 1 are not allowed, so choosing them disables
                // sending and shows the warning.
                if ((fwdModel == TypeSeriesID.GreenBonO3PI.value || (fwdModel == TypeSeriesID.GBO_3PI_AKU.value)) &&
                        radioGroupItemIndex < 2) {
                    mSendButton.setEnabled(false);
                    sendButtonEnabled = false;
                    mWarningText.setVisibility(View.VISIBLE);
                } else {
                    // Sending makes sense only when the choice differs from the stored mode.
                    mSendButton.setEnabled(currentConfig != radioGroupItemIndex);
                    sendButtonEnabled = currentConfig != radioGroupItemIndex ? true : false;
                    mWarningText.setVisibility(View.GONE);
                }
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        int[] configArray = new int[1];
                        configArray[0] = mGboState.get(GboAddress.EEconfigFlags);
                        // Keeps bits 2-7 of the low byte and stores the chosen index inverted in
                        // bits 0-1; index 2 becomes ~2 & 3 = 1.
                        configArray[0] = (configArray[0] & 0xfc) | (~radioGroupItemIndex & 3);

                        // high byte carries the inverted low byte
                        // For 0xF1 the high byte becomes 0x0E, so the word written is 0x0EF1.
                        configArray[0] |= ((~configArray[0]) & 0xff) << 8;

                        // Hands GboState the one-word array together with the register's index.
                        mGboState.PreparePacketFunc16(GboAddress.EEconfigFlags.index, configArray, 1);

                // Disabled until the user picks a different mode or the refresh sees a pending
                // change.
                mSendButton.setEnabled(false);
                sendButtonEnabled = false;
            }
        });

        return v;
    }

    /**
     * Registers for refreshes only while visible; without a GboState the error text replaces the
     * form.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mGboState != null) {
            mGboState.addOnRefreshedListener(this);
            mErrorTextView.setVisibility(View.GONE);
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(R.string.connection_settings_missing);
        }
    }

    /**
     * Unregisters so refresh callbacks stop reaching a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mGboState != null) {
            mGboState.removeOnRefreshedListener(this);
        }
    }

    @Override
    public void onGboStateRefreshed() {
        mErrorTextView.setVisibility(View.GONE);
        SetRadioGroupStrings();
    }

    @Override
    public void onGboStateRefreshFailed() {
        mErrorTextView.setText(R.string.communication_error);
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    void SetRadioGroupStrings() {

        // Nastaveni radioButtons
        // checking a button fires the listener, so the button state is kept aside and restored
        boolean buttonEnabled = sendButtonEnabled;
        int configValue;
        // While a change is waiting to be sent, the user's choice wins over the value read from
        // the device.
        if (buttonEnabled) {
            configValue = radioGroupItemIndex;
        } else {
            // Same inverted decoding as in the radio listener; -1 hits the default case and checks
            // nothing.
            configValue = (~mGboState.get(GboAddress.EEconfigFlags)) & 3;
        }

        switch (configValue) {
            case 0: mRadioButton0.setChecked(true); break;
            case 1: mRadioButton1.setChecked(true); break;
            case 2: mRadioButton2.setChecked(true); break;
            case 3: mRadioButton3.setChecked(true); break;
            default: break;
        }

        final int fwVersion = mGboState.get(GboAddress.fwVersion);
        final int fwdModel = (((mGboState.get(GboAddress.BootLVersion)) / 256) & 0x07);
        // Bits 11-13 of BootLVersion give the extended model; e.g. 0x0A00 / 256 / 8 = 1, 1 & 7 =
        // 1.
        final int fwdModelEx = (((mGboState.get(GboAddress.BootLVersion)) / 256 / 8) & 0x07);
        sendButtonEnabled = buttonEnabled;
        mSendButton.setEnabled(buttonEnabled);

        // Texts are rewritten only when a model value changes or a repaint was requested, not on
        // every refresh.
        if( ifwItem != fwdModel || ifwItemEx != fwdModelEx ||
                repaintRequest ) {
            ifwItem = fwdModel;
            ifwItemEx = fwdModelEx;

            if (fwdModel == TypeSeriesID.GreenBonO3PI.value || fwdModel == TypeSeriesID.GBO_3PI_AKU.value)
            {
                mRadioButton0.setText(R.string.RadioGroup_ISensorCfg6);
                mRadioButton0.setEnabled(false);
                mRadioButton1.setText(R.string.RadioGroup_ISensorCfg7);
                mRadioButton1.setEnabled(false);
                mTwoPhasePowerLinearLayout.setVisibility(View.GONE);

                // From firmware 2011 the third mode gets a model-specific label; older firmware
                // keeps the layout's text.
                if (fwVersion >= 2011) {
                    mRadioButton2.setText(R.string.RadioGroup_ISensorCfg8);
                }
                mRadioButton3.setText(R.string.RadioGroup_ISensorCfg8);
            }
            else
            {
                mRadioButton0.setEnabled(true);
                mRadioButton1.setEnabled(true);

                if (fwdModel == TypeSeriesID.GBO_AKU.value) {
                    mRadioButton0.setText(R.string.RadioGroup_ISensorCfg0);
                } else {
                    mRadioButton0.setText(R.string.RadioGroup_ISensorCfg1);
                }
                mRadioButton1.setText(R.string.RadioGroup_ISensorCfg2);
                if (fwVersion >= 2011) {
                    mRadioButton2.setText(R.string.RadioGroup_ISensorCfg3);
                }
                // Only the two Hodice extended models get their own fourth-mode label, and from
                // firmware 2040 they also show the two-phase power options.
                if (fwdModelEx == (TypeSeriesIDEx.Hodice.value)
                        || fwdModelEx == (TypeSeriesIDEx.Baratech_Hodice.value))
                {
                    mRadioButton3.setText(R.string.RadioGroup_ISensorCfg4);
                    if (fwVersion >= 2040) {
                        mTwoPhasePowerLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mRadioButton3.setText(R.string.RadioGroup_ISensorCfg5);
                    mTwoPhasePowerLinearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
