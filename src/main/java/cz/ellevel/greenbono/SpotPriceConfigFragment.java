/*
 * Lets the user pick one of three modes held in bits 14-15 of the device's ExternControlFlags
 * register and write that choice back. newInstance hands in the GboState. In onCreateView, the
 * radio group listener enables Send only while the choice differs from the device's mode, and Send
 * queues a 16-bit write. onResume and onPause add and remove the refresh listener, so
 * onGboStateRefreshed repaints the controls only while the fragment is active. The pending choice
 * and the Send state are static, so they outlast the view and are shared by every instance.
 */
package cz.ellevel.greenbono;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**.
 *   Spot Price Config Fragment
 */
public class SpotPriceConfigFragment extends Fragment
        implements GboState.OnRefreshedListener {
    private GboState mGboState;
    private TextView mErrorTextView;
    private RadioGroup mRadioGroupRemoteControlCfg;
    private RadioButton mRadioButton0;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;

    /**
     * radioGroupItemIndex stays -1 until a radio button has been checked.
     */
    static private boolean repaintRequest = true;
    static private boolean sendButtonEnabled = false;
    static private int radioGroupItemIndex = -1;
    private TextView mWarningText;
    private Button mSendButton;
    static private int ifwItem = 10;
    static private int ifwItemEx = 10;

    public static SpotPriceConfigFragment newInstance(GboState gboState) {
        SpotPriceConfigFragment spotPriceConfigFragment = new SpotPriceConfigFragment();
        spotPriceConfigFragment.mGboState = gboState;
        return spotPriceConfigFragment;
    }

    /**.
     * On create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.spot_price_config_layout, container, false);
        mErrorTextView = rootView.findViewById(R.id.error_text);
        mRadioGroupRemoteControlCfg = rootView.findViewById(R.id.RadioGroupRemoteControlCfg);
        mRadioButton0 = rootView.findViewById(R.id.radioButton0);
        mRadioButton1 = rootView.findViewById(R.id.radioButton1);
        mRadioButton2 = rootView.findViewById(R.id.radioButton2);
        mWarningText = rootView.findViewById(R.id.txtOut);
        mSendButton = rootView.findViewById(R.id.sendButton);
        mRadioGroupRemoteControlCfg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Without a GboState the register cannot be read, so the selection is not recorded
                // and only the repaint flag is set.
                if (mGboState == null) {
                    repaintRequest = true;
                    return;
                }
                if (checkedId == R.id.radioButton0) {
                    radioGroupItemIndex = 0;
                } else if (checkedId == R.id.radioButton1) {
                    radioGroupItemIndex = 1;
                } else if (checkedId == R.id.radioButton2) {
                    radioGroupItemIndex = 2;
                }
                // Example: a register value of 0x8000 gives (0x8000 >> 14) & 3 = 2, so Send stays
                // enabled unless radioButton2 is checked.
                int activeItemIndex = mGboState.get(GboAddress.ExternControlFlags);
                activeItemIndex = (activeItemIndex >> 14) & 0x0003;  // bits 14-15 select the mode
                mSendButton.setEnabled(activeItemIndex != radioGroupItemIndex);
                sendButtonEnabled = activeItemIndex != radioGroupItemIndex;
            }
        });
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] u16Cfg = new int[1];
                // Each constant puts the chosen index into bits 14-15 (0x3F00 gives 0, 0x7F00
                // gives 1, 0xBF00 gives 2), with bits 8-13 set and bits 0-7 clear in all three; an
                // index of -1 falls to the mode 0 value.
                switch (radioGroupItemIndex) {
                    case 1:
                        u16Cfg[0] = 0x7F00;
                        break;
                    case 2:
                        u16Cfg[0] = 0xBF00;
                        break;
                    case 0:
                        u16Cfg[0] = 0x3F00;
                        break;
                    default:
                        u16Cfg[0] = 0x3F00;
                }
                // Writes one register at the ExternControlFlags index, and Send stays disabled
                // until the user picks a mode that differs from the device's again.
                mGboState.PreparePacketFunc16(GboAddress.ExternControlFlags.index, u16Cfg, 1);
                mSendButton.setEnabled(false);
                sendButtonEnabled = false;
            }
        });
        return rootView;
    }

    /**
     * On resume activity
     */
    @Override
    public void onResume() {
        super.onResume();

        // The listener is added only when a GboState exists, which lets the refresh callbacks read
        // it without a null check.
        if (mGboState != null) {
            mGboState.addOnRefreshedListener(this);
            mErrorTextView.setVisibility(View.GONE);
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(R.string.connection_settings_missing);
        }
    }

    /**
     * On pause activity
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mGboState != null) {
            mGboState.removeOnRefreshedListener(this);
        }
    }

    /**
     * Callback function for successfully got data from Gbo
     */
    @Override
    public void onGboStateRefreshed() {
        mErrorTextView.setVisibility(View.GONE);
        SetRadioGroupStrings();
    }

    /**
     * Callback function for failed data refresh from Gbo
     */
    @Override
    public void onGboStateRefreshFailed() {
        mErrorTextView.setText(R.string.communication_error);
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    /**.
     *   fill up RadioButton captions
     */
    void SetRadioGroupStrings() {
        // Read before the setChecked calls below, because checking a button fires
        // onCheckedChanged, which recomputes sendButtonEnabled and radioGroupItemIndex.
        boolean buttonEnabled = sendButtonEnabled;
        // keep the user's pending choice, otherwise show the device state (bits 14-15)
        int activeItemIndex = buttonEnabled ? radioGroupItemIndex
                : (mGboState.get(GboAddress.ExternControlFlags) >> 14) & 0x0003;
        // The value 3 (both bits set) matches no case and leaves the current check as it was.
        switch (activeItemIndex) {
            case 1:
              mRadioButton1.setChecked(true);
              break;
            case 2:
              mRadioButton2.setChecked(true);
              break;
            case 0:
              mRadioButton0.setChecked(true);
              break;
          }
        int fwVersion = mGboState.get(GboAddress.fwVersion);
        // set radio button states
        sendButtonEnabled = buttonEnabled;
        mSendButton.setEnabled(buttonEnabled);
        // All three buttons are enabled when the reported fwVersion is at least 3014 and disabled
        // below it.
        mRadioButton0.setEnabled(fwVersion >= 3014);
        mRadioButton1.setEnabled(fwVersion >= 3014);
        mRadioButton2.setEnabled((fwVersion >= 3014));
    }
}
