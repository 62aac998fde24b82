package cz.ellevel.greenbono;

import android.app.Fragment;
import android.content.res.Resources;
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
 * This screen shows either the 3PI or the one-PI controls. The choice is made on each refresh from
 * the device type, so the layout can switch while the screen is open.
 */
public class PI_ControlsFragment extends Fragment implements GboState.OnRefreshedListener {

    private TextView mErrorTextView;

    private ImageView mCurrentI1GaugeImageView;    // Obrázek pro ukazatel
    private TextView mCurrentI1TextView;           // TextView obsahující číslo - výsledek měření
    private ImageView mCurrentI2GaugeImageView;    // Obrázek pro ukazatel
    private TextView mCurrentI2TextView;           // TextView obsahující číslo - výsledek měření
    private ImageView mCurrentI3GaugeImageView;    // Obrázek pro ukazatel
    private TextView mCurrentI3TextView;           // TextView obsahující číslo - výsledek měření
    private ImageView mCurrentIreqGauge1ImageView; // Obrázek pro ukazatel
    private ImageView mCurrentIreqGauge2ImageView; // Obrázek pro ukazatel
    private ImageView mCurrentIreqGauge3ImageView; // Obrázek pro ukazatel
    private ImageView mOutputSSR1GaugeImageView;   // Obrázek pro ukazatel
    private TextView mOutputSSR1TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView mOutputSSR2GaugeImageView;   // Obrázek pro ukazatel
    private TextView mOutputSSR2TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView mOutputSSR3GaugeImageView;   // Obrázek pro ukazatel
    private TextView mOutputSSR3TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView mOutputSSR4GaugeImageView;   // Obrázek pro ukazatel
    private TextView mOutputSSR4TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView mOutputSSR5GaugeImageView;   // Obrázek pro ukazatel
    private TextView mOutputSSR5TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView mOutputSSR6GaugeImageView;   // Obrázek pro ukazatel
    private TextView mOutputSSR6TextView;          // TextView obsahující číslo - výsledek měření

    private TextView mk1StatusTextView;            // Stav výstupu K1
    private TextView mk2StatusTextView;            // Stav výstupu K2
    private TextView mk3StatusTextView;            // Stav výstupu K3
    private TextView mk4StatusTextView;            // Stav výstupu K4
    private TextView mk5StatusTextView;            // Stav výstupu K5


    private NumberPicker mkP_NumberPicker;
    private NumberPicker mkI_NumberPicker;
    private NumberPicker mIw1_NumberPicker;
    private NumberPicker mIw2_NumberPicker;
    private NumberPicker mIw3_NumberPicker;
    private NumberPicker mStartLevel1_NumberPicker;
    private NumberPicker mStartLevel2_NumberPicker;
    private NumberPicker mStartLevel3_NumberPicker;
    private CheckBox mCheckBoxStartLevelEn;
    private CheckBox mCheckBoxAstroClock;
    private Button mSendButton;
    private Button mSendButton1PI;
    private Button mSendButtonSunBlind;


    private ImageView mCurrentI1GaugeImageViewOnePI;    // Obrázek pro ukazatel
    private ImageView mCurrentI2GaugeImageViewOnePI;    // Obrázek pro ukazatel
    private ImageView mCurrentI3GaugeImageViewOnePI;    // Obrázek pro ukazatel

    private ImageView m1PIOutputSSR1GaugeImageView;   // Obrázek pro ukazatel
    private TextView m1PIOutputSSR1TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView m1PIOutputSSR2GaugeImageView;   // Obrázek pro ukazatel
    private TextView m1PIOutputSSR2TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView m1PIOutputSSR3GaugeImageView;   // Obrázek pro ukazatel
    private TextView m1PIOutputSSR3TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView m1PIOutputSSR4GaugeImageView;   // Obrázek pro ukazatel
    private TextView m1PIOutputSSR4TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView m1PIOutputSSR5GaugeImageView;   // Obrázek pro ukazatel
    private TextView m1PIOutputSSR5TextView;          // TextView obsahující číslo - výsledek měření
    private ImageView m1PIOutputSSR6GaugeImageView;   // Obrázek pro ukazatel
    private TextView m1PIOutputSSR6TextView;          // TextView obsahující číslo - výsledek měření

    private TextView mOutputPITextViewOnePI;          // výstup PI
    private TextView mCurrentsumITextViewOnePI;       // součtový proud
    private ImageView mIconSumImageOnePI;             // obrázek pro znázornění typu součtu výstupů

    private TextView mk1StatusTextViewOnePI;            // Stav výstupu K1
    private TextView mk2StatusTextViewOnePI;            // Stav výstupu K2
    private TextView mk3StatusTextViewOnePI;            // Stav výstupu K3
    private TextView mk4StatusTextViewOnePI;            // Stav výstupu K4
    private TextView mk5StatusTextViewOnePI;            // Stav výstupu K5


    private NumberPicker mkP_1PI_NumberPicker;
    private NumberPicker mkI_1PI_NumberPicker;
    private NumberPicker mIw_1PI_NumberPicker;
    private NumberPicker mStartLevel_1PI_NumberPicker;
    private CheckBox mCheckBox1PIStartLevelEn;
    private CheckBox mCheckBox1PIAstroClock;
    public Button mFlashBackupButton;


    private LinearLayout mMain_3pi_controls_layout;
    private LinearLayout mMainOnePI_controls_layout;
    private LinearLayout mMainSunBlind_controls_layout;

    private GboState mGboState;

    /**
     * The state object is passed in directly and stored in a field. A fragment created without it
     * runs with mGboState null.
     */
    public static PI_ControlsFragment newInstance(GboState mGboState)
    {
        PI_ControlsFragment fragment = new PI_ControlsFragment();
        fragment.mGboState = mGboState;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pi_controller_layout, container, false);

        mMain_3pi_controls_layout = (LinearLayout) view.findViewById(R.id.main_3pi_controls_layout);
        mMainOnePI_controls_layout = (LinearLayout) view.findViewById(R.id.mainOnePI_controls_layout);


        mFlashBackupButton = (Button) view.findViewById(R.id.flashBackupButton);
        // Both the 3PI and the one-PI send enable the backup, so its handler serves both panels.
        mFlashBackupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The backup copies 67 words of the current memory image starting at EEconfigFlags
                // and writes them from PageAVR.
                int[] EEbuffer = new int[67];
                int i=0;
                int buffindex = GboAddress.EEconfigFlags.index;     // počáteční buffer je EEFlags

                for(i = 0; i < 67; i++){
                    EEbuffer[i] = mGboState.getMemory(i + buffindex); // načti hodnotu z paměti
                }

                // The last three words of the block are replaced by fixed constants before
                // sending.
                EEbuffer[64] = 0x3780;
                EEbuffer[65] = 0x5042;
                EEbuffer[66] = 0x3780;


                mGboState.PreparePacketFunc16(GboAddress.PageAVR.index, EEbuffer, 67);


                // The button stays disabled until the next parameter write enables it again.
                mFlashBackupButton.setEnabled(false);               // zakaž tlačítko pro zápis
            }
        });


        mCurrentI1GaugeImageView = (ImageView) view.findViewById(R.id.current_I1_Gauge_img);
        mCurrentI2GaugeImageView = (ImageView) view.findViewById(R.id.current_I2_Gauge_img);
        mCurrentI3GaugeImageView = (ImageView) view.findViewById(R.id.current_I3_Gauge_img);
        mCurrentIreqGauge1ImageView = (ImageView) view.findViewById(R.id.current_Ireq_Gauge1_img);
        mCurrentIreqGauge2ImageView = (ImageView) view.findViewById(R.id.current_Ireq_Gauge2_img);
        mCurrentIreqGauge3ImageView = (ImageView) view.findViewById(R.id.current_Ireq_Gauge3_img);

        mOutputSSR1GaugeImageView = (ImageView) view.findViewById(R.id.output_PI1_Gauge_img);
        mOutputSSR2GaugeImageView = (ImageView) view.findViewById(R.id.output_PI2_Gauge_img);
        mOutputSSR3GaugeImageView = (ImageView) view.findViewById(R.id.output_PI3_Gauge_img);
        mOutputSSR4GaugeImageView = (ImageView) view.findViewById(R.id.output_SSR4_Gauge_img);
        mOutputSSR5GaugeImageView = (ImageView) view.findViewById(R.id.output_SSR5_Gauge_img);
        mOutputSSR6GaugeImageView = (ImageView) view.findViewById(R.id.output_SSR6_Gauge_img);

        mOutputSSR1TextView = (TextView) view.findViewById(R.id.output_PI_value);
        mOutputSSR2TextView = (TextView) view.findViewById(R.id.output_PI2_value);
        mOutputSSR3TextView = (TextView) view.findViewById(R.id.output_PI3_value);
        mOutputSSR4TextView = (TextView) view.findViewById(R.id.output_SSR4_value);
        mOutputSSR5TextView = (TextView) view.findViewById(R.id.output_SSR5_value);
        mOutputSSR6TextView = (TextView) view.findViewById(R.id.output_SSR6_value);


        mCurrentI1TextView = (TextView) view.findViewById(R.id.current_i1_value);
        mCurrentI2TextView = (TextView) view.findViewById(R.id.current_i2_value);
        mCurrentI3TextView = (TextView) view.findViewById(R.id.current_i3_value);

        mk1StatusTextView = (TextView) view.findViewById(R.id.k1_value);
        mk2StatusTextView = (TextView) view.findViewById(R.id.k2_value);
        mk3StatusTextView = (TextView) view.findViewById(R.id.k3_value);
        mk4StatusTextView = (TextView) view.findViewById(R.id.k4_value);
        mk5StatusTextView = (TextView) view.findViewById(R.id.k5_value);

        mkP_NumberPicker = (NumberPicker) view.findViewById(R.id.kP_numberPicker);
        mkI_NumberPicker = (NumberPicker) view.findViewById(R.id.kI_numberPicker);
        mIw1_NumberPicker= (NumberPicker) view.findViewById(R.id.Iw1_numberPicker);
        mIw2_NumberPicker = (NumberPicker) view.findViewById(R.id.Iw2_numberPicker);
        mIw3_NumberPicker= (NumberPicker) view.findViewById(R.id.Iw3_numberPicker);
        mStartLevel1_NumberPicker = (NumberPicker) view.findViewById(R.id.StartLevel1_numberPicker);
        mStartLevel2_NumberPicker = (NumberPicker) view.findViewById(R.id.StartLevel2_numberPicker);
        mStartLevel3_NumberPicker= (NumberPicker) view.findViewById(R.id.StartLevel3_numberPicker);

        mCheckBoxStartLevelEn = (CheckBox) view.findViewById(R.id.CheckBoxStartLevelEn);
        mCheckBoxAstroClock= (CheckBox) view.findViewById(R.id.CheckBoxAstroClock);
        mSendButton = (Button) view.findViewById(R.id.sendButton);

        mSendButton1PI = (Button) view.findViewById(R.id.sendButton1PI);


        // With wrap disabled, scrolling and setValue stop at the range ends instead of wrapping
        // around. The Iw1 listener relies on this.
        mkP_NumberPicker.setWrapSelectorWheel(false);
        mkI_NumberPicker.setWrapSelectorWheel(false);
        mIw1_NumberPicker.setWrapSelectorWheel(false);
        mIw2_NumberPicker.setWrapSelectorWheel(false);
        mIw3_NumberPicker.setWrapSelectorWheel(false);
        mStartLevel1_NumberPicker.setWrapSelectorWheel(false);
        mStartLevel2_NumberPicker.setWrapSelectorWheel(false);
        mStartLevel3_NumberPicker.setWrapSelectorWheel(false);

        // kP and kI are limited to 1-63, each stored in one byte of EE_PIParams.
        mkP_NumberPicker.setMinValue(1);
        mkP_NumberPicker.setMaxValue(63);
        mkI_NumberPicker.setMinValue(1);
        mkI_NumberPicker.setMaxValue(63);
        // Setpoint pickers hold the stored value plus 200, so the range 0-440 covers stored values
        // from -200 to 240.
        mIw1_NumberPicker.setMinValue(0);
        mIw1_NumberPicker.setMaxValue(440);
        mIw2_NumberPicker.setMinValue(0);
        mIw2_NumberPicker.setMaxValue(440);
        mIw3_NumberPicker.setMinValue(0);
        mIw3_NumberPicker.setMaxValue(440);
        // Start levels fill one byte of their register, so the full 0-255 range is allowed.
        mStartLevel1_NumberPicker.setMinValue(0);
        mStartLevel1_NumberPicker.setMaxValue(255);
        mStartLevel2_NumberPicker.setMinValue(0);
        mStartLevel2_NumberPicker.setMaxValue(255);
        mStartLevel3_NumberPicker.setMinValue(0);
        mStartLevel3_NumberPicker.setMaxValue(255);



        // pro regulátor s jedním PI regulátorem

        mCurrentI1GaugeImageViewOnePI = (ImageView) view.findViewById(R.id.current_I1_Gauge1_img);
        mCurrentI2GaugeImageViewOnePI = (ImageView) view.findViewById(R.id.current_I2_Gauge1_img);
        mCurrentI3GaugeImageViewOnePI = (ImageView) view.findViewById(R.id.current_I3_Gauge1_img);


        m1PIOutputSSR1GaugeImageView = (ImageView) view.findViewById(R.id.output1PI_SSR1_Gauge_img);
        m1PIOutputSSR2GaugeImageView = (ImageView) view.findViewById(R.id.output1PI_SSR2_Gauge_img);
        m1PIOutputSSR3GaugeImageView = (ImageView) view.findViewById(R.id.output1PI_SSR3_Gauge_img);
        m1PIOutputSSR4GaugeImageView = (ImageView) view.findViewById(R.id.output1PI_SSR4_Gauge_img);
        m1PIOutputSSR5GaugeImageView = (ImageView) view.findViewById(R.id.output1PI_SSR5_Gauge_img);
        m1PIOutputSSR6GaugeImageView = (ImageView) view.findViewById(R.id.output1PI_SSR6_Gauge_img);


        mCurrentsumITextViewOnePI = (TextView) view.findViewById(R.id.current_sumI_value);

        m1PIOutputSSR1TextView = (TextView) view.findViewById(R.id.output1PI_SSR1_value);
        m1PIOutputSSR2TextView = (TextView) view.findViewById(R.id.output1PI_SSR2_value);
        m1PIOutputSSR3TextView = (TextView) view.findViewById(R.id.output1PI_SSR3_value);
        m1PIOutputSSR4TextView = (TextView) view.findViewById(R.id.output1PI_SSR4_value);
        m1PIOutputSSR5TextView = (TextView) view.findViewById(R.id.output1PI_SSR5_value);
        m1PIOutputSSR6TextView = (TextView) view.findViewById(R.id.output1PI_SSR6_value);

        mk1StatusTextViewOnePI = (TextView) view.findViewById(R.id.k1_value1);
        mk2StatusTextViewOnePI = (TextView) view.findViewById(R.id.k2_value1);
        mk3StatusTextViewOnePI = (TextView) view.findViewById(R.id.k3_value1);
        mk4StatusTextViewOnePI = (TextView) view.findViewById(R.id.k4_value1);
        mk5StatusTextViewOnePI = (TextView) view.findViewById(R.id.k5_value1);

        mIconSumImageOnePI = (ImageView) view.findViewById(R.id.icon_sum_img);

        mkP_1PI_NumberPicker = (NumberPicker) view.findViewById(R.id.kP_1PI_numberPicker);
        mkI_1PI_NumberPicker = (NumberPicker) view.findViewById(R.id.kI_1PI_numberPicker);
        mIw_1PI_NumberPicker = (NumberPicker) view.findViewById(R.id.Iw1PI_numberPicker);
        mStartLevel_1PI_NumberPicker = (NumberPicker) view.findViewById(R.id.StartLevel_1PI_numberPicker);
        mCheckBox1PIStartLevelEn = (CheckBox) view.findViewById(R.id.CheckBox1PIStartLevelEn);
        mCheckBox1PIAstroClock = (CheckBox) view.findViewById(R.id.CheckBox1PIAstroClock);

        mkP_1PI_NumberPicker.setWrapSelectorWheel(false);
        mkI_1PI_NumberPicker.setWrapSelectorWheel(false);
        mIw_1PI_NumberPicker.setWrapSelectorWheel(false);
        mStartLevel_1PI_NumberPicker.setWrapSelectorWheel(false);

        mkP_1PI_NumberPicker.setMinValue(1);
        mkP_1PI_NumberPicker.setMaxValue(63);
        mkI_1PI_NumberPicker.setMinValue(1);
        mkI_1PI_NumberPicker.setMaxValue(63);
        mIw_1PI_NumberPicker.setMinValue(0);
        mIw_1PI_NumberPicker.setMaxValue(440);
        mStartLevel_1PI_NumberPicker.setMinValue(0);
        mStartLevel_1PI_NumberPicker.setMaxValue(255);


        mErrorTextView = (TextView) view.findViewById(R.id.error_text);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh callbacks are registered only while the fragment is resumed. A null state shows
        // the missing-settings text and no refreshes arrive.
        if(mGboState != null) {
            mGboState.addOnRefreshedListener(this);
            mErrorTextView.setVisibility(View.GONE);
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(R.string.connection_settings_missing);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This unregisters so that no refresh touches the views while the fragment is paused.
        if(mGboState != null) mGboState.removeOnRefreshedListener(this);
    }


    @Override
    public void onGboStateRefreshed() {

        int TypeID;



        // This hides an error left from an earlier failed refresh, since a successful refresh has
        // now arrived.
        mErrorTextView.setVisibility(View.GONE);           // skryj text o chybe komunikace, pokud tam zbyl




        // zjisti typ regulatoru
        // The controller type sits in bits 8 to 10 of BootLVersion: dividing by 256 drops the low
        // byte and the mask keeps three bits. For example, 0x0512 gives 5, so the result is always
        // 0 to 7.
        TypeID = (mGboState.get(GboAddress.BootLVersion) / 256) & 0x07;
        // Only the two 3PI series get the three-regulator layout. Every other type value,
        // including ones not listed in TypeSeriesID, falls through to the one-PI layout.
        if(   (TypeID == TypeSeriesID.GreenBonO3PI.value)      // pokud se jedna o regulator s 3 PI regulatory
                ||(TypeID == TypeSeriesID.GBO_3PI_AKU.value) )
        {
            paint3PI_Layout();    // jedná se o klasický 3PI regulátor
        }
        else
        {
            paintOnePI_Layout();
        }

    }

    @Override
    public void onGboStateRefreshFailed() {
        // A failed refresh only shows the error. The gauges and pickers keep their last values.
        mErrorTextView.setText(R.string.communication_error);
        mErrorTextView.setVisibility(View.VISIBLE);
    }


    /**
     * This is shared by both layouts. It stays false until the pickers match device memory, and it
     * is cleared again after each send.
     */
    boolean fInitCompleted = false;
    private int InitValueOfmIw1_NumberPicker;
    private int mPom;
    private int mSSR1Color;
    private int mSSR2Color;
    private int mSSR3Color;
    private int mSSR4Color;
    private int mSSR5Color;
    private int mSSR6Color;
    private int iPI_REG;

    private int iSSR1Progress;
    private int iSSR2Progress;
    private int iSSR3Progress;
    private int iSSR4Progress;
    private int iSSR5Progress;
    private int iSSR6Progress;
    private int iSSRToRedColor;
    private int iMaxValue;
    private int iMaskOfActiveSSR;

    /**
     * This holds its value across refreshes so that the end of the NUM_PACKETS == 5 phase can be
     * detected.
     */
    boolean fWaitingForSend = false;

    /**
     * 456 labels cover the setpoint range (441) and the start-level copy, which reads up to index
     * 455.
     */
    String[] mIw_NumberPickerVals = new String[456];
    String[] mStartLevel_NumberPickerVals = new String[256];
    // *************************************************************************************
    // Pro regulátory se 3 PI rgulátory
    // *************************************************************************************
    private void paint3PI_Layout(){

        // Colours are read through Resources on every paint, so this must run while the fragment
        // is attached.
        Resources res = getResources();  // Ukazatel na aktuální resources


        // přiřaď layout pro 3PI regulátor
        mMainOnePI_controls_layout.setVisibility(View.GONE);
        mMain_3pi_controls_layout.setVisibility(View.VISIBLE);
        mSendButton.setVisibility(View.VISIBLE);
        mSendButton1PI.setVisibility(View.GONE);


        // Zobraz současné proudy z měřících transformátorů
        Gauge GaugejI1 = new Gauge(); // Instance lib pro vykreslení měřidla - Aktuální proud
        mCurrentI1GaugeImageView.setImageBitmap(GaugejI1.paint(mGboState.get(GboAddress.LastValidI1),     // Hodnota měřeného proudu
                GaugeMode.bipolarProgresBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));

        Gauge GaugejI2 = new Gauge(); // Instance lib pro vykreslení měřidla - Aktuální proud
        mCurrentI2GaugeImageView.setImageBitmap(GaugejI2.paint(mGboState.get(GboAddress.LastValidI2),     // Hodnota měřeného proudu
                GaugeMode.bipolarProgresBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));

        Gauge GaugejI3 = new Gauge(); // Instance lib pro vykreslení měřidla - Aktuální proud
        mCurrentI3GaugeImageView.setImageBitmap(GaugejI3.paint(mGboState.get(GboAddress.LastValidI3),     // Hodnota měřeného proudu
                GaugeMode.bipolarProgresBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));


        int setpoint = mGboState.get(GboAddress.EE_PIZadana);
        // EE_PIZadanaL2L3_DifOfL1 packs both offsets from Iw1 in one word. The low byte holds Iw2
        // (magnitude bits 0-5, sign bit 6) and the high byte holds Iw3 (magnitude bits 8-13, sign
        // bit 14).
        int setpoint_L2 = (0x003F & mGboState.get(GboAddress.EE_PIZadanaL2L3_DifOfL1));
        int setpoint_L3 = (0x003F & (mGboState.get(GboAddress.EE_PIZadanaL2L3_DifOfL1)>>8));


        // With the sign bit set, the 7-bit two's complement value is setpoint + d - 64, which is
        // what setpoint - (d ^ 0x3F) - 1 computes. For example, setpoint = 50 and low byte 0x7E
        // give d = 62, so 50 - 1 - 1 = 48, an offset of -2. Offsets therefore range from -64 to +63.
        if((mGboState.get(GboAddress.EE_PIZadanaL2L3_DifOfL1) & 0x0040)==0)
            setpoint_L2 = setpoint + setpoint_L2;          // kladná odchylka Iw2 od Iw1
        else
            setpoint_L2 = setpoint - ( (setpoint_L2 &0x003F)^0x3F) -1;      // záporná odchylka Iw2 od Iw1(převedu bity z doplňku a odečtu jedničku

        if((mGboState.get(GboAddress.EE_PIZadanaL2L3_DifOfL1) & 0x4000)==0)
            setpoint_L3 = setpoint + setpoint_L3;          // kladná odchylka Iw3 od Iw1
        else
            setpoint_L3 = setpoint - ( (setpoint_L3 &0x003F)^0x3F) -1;      // záporná odchylka Iw3 od Iw1(převedu bity z doplňku a odečtu jedničku


        // Zobraz požadované proudy
        Gauge GaugejIreq = new Gauge(); // Instance lib pro vykreslení měřidla požadované velikosti proudu
        mCurrentIreqGauge1ImageView.setImageBitmap(GaugejIreq.paint(mGboState.get(GboAddress.EE_PIZadana),     // požadovaný proud
                GaugeMode.bipolarProgresBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));
        mCurrentIreqGauge2ImageView.setImageBitmap(GaugejIreq.paint(setpoint_L2,     // požadovaný proud
                GaugeMode.bipolarProgresBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));
        mCurrentIreqGauge3ImageView.setImageBitmap(GaugejIreq.paint(setpoint_L3,     // požadovaný proud
                GaugeMode.bipolarProgresBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));



        // řízení výstupu
        iMaxValue = 255;          // maximální hodnota na výstup, tedy 255
        // Only the low byte of MaskOfActiveSSR is used; bits 0-5 select the six outputs.
        iMaskOfActiveSSR = mGboState.get(GboAddress.MaskOfActiveSSR) & 0x00FF; // maska řízení
        iSSR1Progress=0;           // kruh 1
        iSSR2Progress=0;           // kruh 2
        iSSR3Progress=0;           // kruh 3
        iSSR4Progress=0;           // kruh 4
        iSSR5Progress=0;           // kruh 5
        iSSR6Progress=0;           // kruh 6
        // Which register supplies the red-output mask depends on fwVersion: StatusSSROfExtCtrl
        // above 3015, otherwise ExternControlFlags. Only the low six bits are used, one per
        // output.
        if(mGboState.get(GboAddress.fwVersion) > 3015)
            iSSRToRedColor = ((mGboState.get(GboAddress.StatusSSROfExtCtrl)) & 0x003F);  //maska barvy signalizující podmínku IR (červená)
        else
            iSSRToRedColor = ((mGboState.get(GboAddress.ExternControlFlags)) & 0x003F);  //maska barvy signalizující podmínku IR (červená)


        iPI_REG = mGboState.get(GboAddress.PI_Reg);
        if((iMaskOfActiveSSR&0x01)>0) {
            iSSR1Progress = iPI_REG&0x00FF;
        }
        // An output is red when its bit is set in RedWireSSRMask, or when ExternControlFlags bit
        // 15 is set together with the same bit in iSSRToRedColor. A red output is always drawn
        // full (255, so 100 %) whatever the PI value is.
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x01) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x01)>0) )) {
            mSSR1Color = R.color.RED;
            iSSR1Progress = iMaxValue;              // podsviť červeným kruhov bargrafu
        }
        else
            mSSR1Color = R.color.BLUE;
        // Each phase drives a pair of outputs. Bit 0 drives SSR1 and bit 1 drives SSR4, both from
        // PI_Reg. When the second output of the pair is active, it shows the PI value and the
        // first one is shown fully on. This assignment runs after SSR1's red check, so SSR1 is
        // forced to 255 even when it is not red.
        if((iMaskOfActiveSSR&0x02)>0) {
            iSSR4Progress = iPI_REG&0x00FF;
            iSSR1Progress = iMaxValue;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x02) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x02)>0) )) {
            mSSR4Color = R.color.RED;
            iSSR4Progress = iMaxValue;       // podsviť červeným kruhov bargrafu
        }
        else
            mSSR4Color = R.color.BLUE;



        // The second phase uses PI_Reg_L2 for SSR2 (bit 2) and SSR5 (bit 3). iPI_REG is reloaded
        // here, so the order of the three blocks must match the register each pair belongs to.
        iPI_REG = mGboState.get(GboAddress.PI_Reg_L2);
        if((iMaskOfActiveSSR&0x04)>0) {
            iSSR2Progress = iPI_REG&0x00FF;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x04) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x04)>0) )) {
            mSSR2Color = R.color.RED;
            iSSR2Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR2Color = R.color.BLUE;
        if((iMaskOfActiveSSR&0x08)>0) {
            iSSR5Progress = iPI_REG&0x00FF;
            iSSR2Progress = iMaxValue;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x08) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x08)>0) )) {
            mSSR5Color = R.color.RED;
            iSSR5Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR5Color = R.color.BLUE;



        // The third phase uses PI_Reg_L3 for SSR3 (bit 4) and SSR6 (bit 5), with the same pairing
        // rule.
        iPI_REG = mGboState.get(GboAddress.PI_Reg_L3);
        if((iMaskOfActiveSSR&0x10)>0) {
            iSSR3Progress = iPI_REG&0x00FF;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x10) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x10)>0) )) {
            mSSR3Color = R.color.RED;
            iSSR3Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR3Color = R.color.BLUE;
        if((iMaskOfActiveSSR&0x20)>0) {
            iSSR6Progress = iPI_REG&0x00FF;
            iSSR3Progress = iMaxValue;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x20) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x20)>0) )) {
            mSSR6Color = R.color.RED;
            iSSR6Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR6Color = R.color.BLUE;







        // SSREnable uses the same interleaved bit order as the active mask: bits 0, 2 and 4 are
        // SSR1-3, and bits 1, 3 and 5 are SSR4-6. Grey is applied last, so it overrides red and
        // blue. The progress value is left as it is, so a disabled output still draws its bar,
        // only in grey.
        if((mGboState.get(GboAddress.SSREnable) & 0x01) == 0) mSSR1Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x04) == 0) mSSR2Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x10) == 0) mSSR3Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x02) == 0) mSSR4Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x08) == 0) mSSR5Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x20) == 0) mSSR6Color = R.color.GRAY;   // vypnuto



        Gauge GaugeRegOut1 = new Gauge(); // Instance lib pro vykreslení měřidla regulátoru 1
        // The output value 0-255 is shown as a whole percent with integer division. For example,
        // 128 gives 12800 / 255 = 50 and 255 gives exactly 100. The % 256 keeps the input within
        // 0-255.
        mOutputSSR1GaugeImageView.setImageBitmap(GaugeRegOut1.paint((iSSR1Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR1Color),                // barva kruhové osnovy stupnice
                res));
        Gauge GaugeRegOut2 = new Gauge(); // Instance lib pro vykreslení měřidla regulátoru 2
        mOutputSSR2GaugeImageView.setImageBitmap(GaugeRegOut2.paint((iSSR2Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR2Color),                // barva kruhové osnovy stupnice
                res));
        Gauge GaugeRegOut3 = new Gauge(); // Instance lib pro vykreslení měřidla regulátoru 3
        mOutputSSR3GaugeImageView.setImageBitmap(GaugeRegOut3.paint((iSSR3Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR3Color),                // barva kruhové osnovy stupnice
                res));
        Gauge GaugeRegOut4 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 4
        mOutputSSR4GaugeImageView.setImageBitmap(GaugeRegOut4.paint((iSSR4Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR4Color),                // barva kruhové osnovy stupnice
                res));
        Gauge GaugeRegOut5 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 5
        mOutputSSR5GaugeImageView.setImageBitmap(GaugeRegOut5.paint((iSSR5Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR5Color),                // barva kruhové osnovy stupnice
                res));
        Gauge GaugeRegOut6 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 6
        mOutputSSR6GaugeImageView.setImageBitmap(GaugeRegOut6.paint((iSSR6Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR6Color),                // barva kruhové osnovy stupnice
                res));


        // Zobraz výstupní hodnotu PI regulátoru jako procenta řízení
        mOutputSSR1TextView.setText(""+ (iSSR1Progress%256)*100/255 + "%");
        mOutputSSR2TextView.setText(""+ (iSSR2Progress%256)*100/255 + "%");
        mOutputSSR3TextView.setText(""+ (iSSR3Progress%256)*100/255 + "%");
        mOutputSSR4TextView.setText(""+ (iSSR4Progress%256)*100/255 + "%");
        mOutputSSR5TextView.setText(""+ (iSSR5Progress%256)*100/255 + "%");
        mOutputSSR6TextView.setText(""+ (iSSR6Progress%256)*100/255 + "%");



        // Obarvi popisky výstupů
        mOutputSSR1TextView.setTextColor(res.getColor(mSSR1Color));
        mOutputSSR2TextView.setTextColor(res.getColor(mSSR2Color));
        mOutputSSR3TextView.setTextColor(res.getColor(mSSR3Color));
        mOutputSSR4TextView.setTextColor(res.getColor(mSSR4Color));
        mOutputSSR5TextView.setTextColor(res.getColor(mSSR5Color));
        mOutputSSR6TextView.setTextColor(res.getColor(mSSR6Color));

        // Zobraz stavy výstupů
        mk1StatusTextView.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x01) > 0 ? R.color.YELLOW : R.color.OLIVE));
        mk2StatusTextView.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x02) > 0 ? R.color.YELLOW : R.color.OLIVE));
        mk3StatusTextView.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x04) > 0 ? R.color.YELLOW : R.color.OLIVE));
        mk4StatusTextView.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x08) > 0 ? R.color.YELLOW : R.color.OLIVE));
        // K5 uses its own colour pair (LIME/GREEN) instead of the YELLOW/OLIVE pair of K1-K4.
        mk5StatusTextView.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x10) > 0 ? R.color.LIME : R.color.GREEN));

        // RelaisStatus bits 0-4 are relays K1-K5.
        mk1StatusTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 0x01) > 0 ? "on" : "off");
        mk2StatusTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 0x02) > 0 ? "on" : "off");
        mk3StatusTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 0x04) > 0 ? "on" : "off");
        mk4StatusTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 0x08) > 0 ? "on" : "off");
        mk5StatusTextView.setText((mGboState.get(GboAddress.RelaisStatus) & 0x10) > 0 ? "on" : "off");


        // zobraz aktuální hodnoty proudů
        mCurrentI1TextView.setText(getString(R.string.current_value_label, (double) mGboState.get(GboAddress.LastValidI1)/10));
        // Zero and negative currents are both shown in brown; only a strictly positive value is
        // green.
        mCurrentI1TextView.setTextColor(res.getColor((mGboState.get(GboAddress.LastValidI1) > 0) ? R.color.GREEN : R.color.BROWN));   // obarvi číslo zeleně, pokud je proud kladný, jinak hnědě

        mCurrentI2TextView.setText(getString(R.string.current_value_label, (double) mGboState.get(GboAddress.LastValidI2)/10));
        mCurrentI2TextView.setTextColor(res.getColor((mGboState.get(GboAddress.LastValidI2) > 0) ? R.color.GREEN : R.color.BROWN));   // obarvi číslo zeleně, pokud je proud kladný, jinak hnědě

        mCurrentI3TextView.setText(getString(R.string.current_value_label, (double) mGboState.get(GboAddress.LastValidI3)/10));
        mCurrentI3TextView.setTextColor(res.getColor((mGboState.get(GboAddress.LastValidI3) > 0) ? R.color.GREEN : R.color.BROWN));   // obarvi číslo zeleně, pokud je proud kladný, jinak hnědě



        // While GboState.NUM_PACKETS equals 5, this only remembers the wait. On the first refresh
        // after that, init is restarted.
        if(GboState.NUM_PACKETS == 5) {
            fWaitingForSend = true;
        }

        else if(fWaitingForSend){                       // pokud se čekalo v předchozím čtení
            fWaitingForSend = false;
            fInitCompleted = false;


            // Setting the setpoints to 0 (stored value -200) makes the equality test fail unless
            // memory holds exactly -200. The pickers are then reloaded from memory on the next
            // pass.
            mIw1_NumberPicker.setValue(0);
            mIw2_NumberPicker.setValue(0);
            mIw3_NumberPicker.setValue(0);
        }








        // test, zdali jsou hodnoty nastavené v NumberPickerech souhlasné se zapsanými v paměti
        boolean FValuesOfMemAndNumPicksAreEqual;

        // The pickers count as in sync only when every field matches device memory. Setpoints are
        // compared with the stored value shifted by 200. The checkboxes are inverted: a checked
        // box means the bit is clear (bit 11 for start-level enable, bit 15 for the astro clock).
        FValuesOfMemAndNumPicksAreEqual =
        ((mkP_NumberPicker.getValue() ==(mGboState.get(GboAddress.EE_PIParams)&0x00FF)) &&                           // kP se rovná
        (mkI_NumberPicker.getValue() ==((mGboState.get(GboAddress.EE_PIParams)&0xFF00)>>8)) &&                      // kI se rovná
        (mIw1_NumberPicker.getValue()==(setpoint+200))  && (mIw2_NumberPicker.getValue()==(setpoint_L2+200))) &&              // Iw1, Iw2
        (mIw3_NumberPicker.getValue()==(setpoint_L3+200)) &&
        (mStartLevel1_NumberPicker.getValue()==(mGboState.get(GboAddress.PIStartLevel)&0xFF)) &&  // první startLevel odpovídá nastavení v MCO
        (mStartLevel2_NumberPicker.getValue()==(mGboState.get(GboAddress.PIStartLevelsL2L3)&0xFF)) &&  // druhý startLevel odpovídá nastavení v MCO
        (mStartLevel3_NumberPicker.getValue()== ((mGboState.get(GboAddress.PIStartLevelsL2L3)&0xFF00)>>8)) &&  // třetí startLevel odpovídá nastavení v MCO
        (mCheckBoxStartLevelEn.isChecked() ==((mGboState.get(GboAddress.PIStartLevel)&0x0800)==0)) && // checkbox se shoduje se stavem V MCO
         (mCheckBoxAstroClock.isChecked() ==((mGboState.get(GboAddress.PIStartLevel)&0x8000)==0)) ; // checkbox se shoduje se stavem v MCO


        // The state is captured before the update, so the label setup below runs only on the
        // refresh where init first completes.
        boolean fWasInitCompleted = fInitCompleted;   // stav inicializace před tímto průchodem

        // This is a small state machine. Before init, the pickers are overwritten from memory on
        // every refresh until they match. After init they are left alone, so the user's edits
        // survive later refreshes.
        if((fInitCompleted == true) ||  (FValuesOfMemAndNumPicksAreEqual==true))       // inicializace proběhla nebo
        {                                    // jsou parametry v listeru shodné
            fInitCompleted = true;

        }
        else                                // inicializace neproběhla a parametry se liší, načti je z paměti
        {
            mkP_NumberPicker.setValue(mGboState.get(GboAddress.EE_PIParams)&0x00FF);  // nasavení parametry kP a kI
            mkI_NumberPicker.setValue((mGboState.get(GboAddress.EE_PIParams)&0xFF00)>>8);

            // společný setpoint
            mIw1_NumberPicker.setValue(setpoint+200);
            mIw2_NumberPicker.setValue(setpoint_L2+200);
            mIw3_NumberPicker.setValue(setpoint_L3+200);


            mStartLevel1_NumberPicker.setValue((mGboState.get(GboAddress.PIStartLevel)&0x00FF));
            mStartLevel2_NumberPicker.setValue((mGboState.get(GboAddress.PIStartLevelsL2L3)&0x00FF));
            mStartLevel3_NumberPicker.setValue((mGboState.get(GboAddress.PIStartLevelsL2L3)&0xFF00)>>8);

            mCheckBoxStartLevelEn.setChecked((mGboState.get(GboAddress.PIStartLevel)&(0x0800))==0);     // výchozí nastavení Checkboxu odpovídá nastavení v MCO
            mCheckBoxAstroClock.setChecked((mGboState.get(GboAddress.PIStartLevel)&(0x8000))==0);     // výchozí nastavení Checkboxu odpovídá nastavení v MCO

        }



        // This runs once per init cycle. The send handler and the post-send reset both clear
        // fInitCompleted, which repeats it.
        if((!fWasInitCompleted)&&(FValuesOfMemAndNumPicksAreEqual))        // první shoda po inicializaci: nastav zobrazované hodnoty
        {
            // Picker index i shows (i - 200) * I1_KK / 2560 with two decimals. For example, with
            // I1_KK = 256, index 210 shows 1.00 and index 0 shows -20.00. The separators follow
            // the default locale because of the , flag. The labels are built only on the first
            // match after init, so until then the pickers show raw numbers, and a later change of
            // I1_KK is not reflected until init runs again.
            for(int i=0; i<456;i++)
                mIw_NumberPickerVals[i]=String.format("%1$,3.2f",((double)(i-200)*mGboState.get(GboAddress.I1_KK))/2560);
            // A start level n reuses setpoint label n + 200, so both pickers display the same
            // scale. The 456-entry array covers indices 200 + 255 = 455.
            for(int i=0; i<256;i++)
                mStartLevel_NumberPickerVals[i]=mIw_NumberPickerVals[i+200];



            // NumberPicker needs at least max - min + 1 labels: 441 for the setpoint pickers and
            // 256 for the start levels. The arrays are sized to cover both.
            mIw1_NumberPicker.setDisplayedValues(mIw_NumberPickerVals);
            mIw2_NumberPicker.setDisplayedValues(mIw_NumberPickerVals);
            mIw3_NumberPicker.setDisplayedValues(mIw_NumberPickerVals);
            mStartLevel1_NumberPicker.setDisplayedValues(mStartLevel_NumberPickerVals);
            mStartLevel2_NumberPicker.setDisplayedValues(mStartLevel_NumberPickerVals);
            mStartLevel3_NumberPicker.setDisplayedValues(mStartLevel_NumberPickerVals);

            InitValueOfmIw1_NumberPicker = mIw1_NumberPicker.getValue() - 200;


            fInitCompleted = true;
        }


        // Sending is allowed only after the pickers have been loaded and differ from device
        // memory. An unchanged set of values cannot be written again.
        if((fInitCompleted == false)||   (FValuesOfMemAndNumPicksAreEqual))               // pokud se parametry shodují nebo inicializace nebyla dokončena
        {
            mSendButton.setEnabled(false);               // zakaž tlačítko pro zápis
        }
        else
            mSendButton.setEnabled(true);               // povol tlačítko pro zápis

        // při změněn na prvním Setpointu, nastav automaticky setpointy u dalších




        mIw1_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            // Each refresh calls setOnValueChangedListener again. The setter replaces the previous
            // listener, so handlers do not pile up.
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

                // Moving Iw1 shifts Iw2 and Iw3 by the same step, so their offsets from Iw1 are
                // kept. With wrap disabled, setValue clamps to 0-440, so at the range ends the
                // offset changes.
                mIw2_NumberPicker.setValue((mIw2_NumberPicker.getValue() +(newVal -(oldVal))));  // save value
                mIw3_NumberPicker.setValue((mIw3_NumberPicker.getValue() +(newVal -(oldVal))));  // save value

            }
        });



        mIw2_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });


        mIw3_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });






        mStartLevel1_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });
        mStartLevel2_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });

        mStartLevel3_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });



        // při kliknutí na tlačítko se odešlou nové parametry

        mSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The write sends one block of 50 words starting at EEconfigFlags. All words are
                // first copied from the current memory image so that fields not edited here are
                // written back unchanged.
                int[] EEbuffer = new int[50];
                int i=0;
                int buffindex = GboAddress.EEconfigFlags.index;     // počáteční buffer je EEFlags

                for(i = 0; i < 50; i++){
                    EEbuffer[i] = mGboState.getMemory(i + buffindex); // načti hodnotu z paměti
                }

                // kP in the low byte and kI in the high byte, as the one-PI send writes them.
                EEbuffer[GboAddress.EE_PIParams.index-buffindex] = mkP_NumberPicker.getValue() + (mkI_NumberPicker.getValue()<<8);

                int iw1 = mIw1_NumberPicker.getValue() - 200;
                // Buffer slots are addresses relative to EEconfigFlags. A field outside the first
                // 50 words would index past the buffer.
                EEbuffer[GboAddress.EE_PIZadana.index-buffindex] = iw1;  // Iw1
                // Iw2 and Iw3 are written back as 7-bit two's complement offsets from Iw1, the
                // inverse of the decoding in the refresh. For example, Iw2 two below Iw1 gives
                // (-2) & 0x7F = 0x7E in the low byte. Only differences from -64 to +63 fit; a
                // larger one keeps just its low 7 bits.
                EEbuffer[GboAddress.EE_PIZadanaL2L3_DifOfL1.index-buffindex] = ((mIw2_NumberPicker.getValue() - iw1 - 200)&0x7F)
                        + (((mIw3_NumberPicker.getValue() - iw1 - 200)&0x7F)<<8);  // Iw2 a Iw3 jako odchylky od Iw1

                // Only the bits in 0x7700 (bits 8-10 and 12-14) are kept from the device. Bit 15,
                // bit 11 and the low byte are rebuilt from the form. For example, kept 0x0100,
                // astro checked, start-level enable unchecked and level 40 give 0x0928.
                EEbuffer[GboAddress.PIStartLevel.index-buffindex] = mGboState.get(GboAddress.PIStartLevel) & 0x7700;
                // The bits are inverted relative to the checkboxes: a checked box leaves the bit
                // clear.
                EEbuffer[GboAddress.PIStartLevel.index-buffindex] |= (mCheckBoxAstroClock.isChecked() ==true ? 0 : 0x8000);
                EEbuffer[GboAddress.PIStartLevel.index-buffindex] |= (mCheckBoxStartLevelEn.isChecked() ==true ? 0 : 0x0800);
                EEbuffer[GboAddress.PIStartLevel.index-buffindex] |= 0x00FF&mStartLevel1_NumberPicker.getValue();

                // The L2/L3 word is rebuilt from zero: the high byte is start level 3 and the low
                // byte is start level 2.
                EEbuffer[GboAddress.PIStartLevelsL2L3.index-buffindex] = mGboState.get(GboAddress.PIStartLevelsL2L3) & 0; // odstraň hodnotu na pozici
                EEbuffer[GboAddress.PIStartLevelsL2L3.index-buffindex] |= ((mStartLevel3_NumberPicker.getValue() &0x00FF)<<8);
                EEbuffer[GboAddress.PIStartLevelsL2L3.index-buffindex] |= (0x00FF&mStartLevel2_NumberPicker.getValue());


                // The ChkSumEE slot is given the fixed word 0x55AA on every write rather than a
                // value derived from the buffer.
                EEbuffer[GboAddress.ChkSumEE.index-buffindex]=0x55AA;

                mGboState.PreparePacketFunc16(GboAddress.EEconfigFlags.index, EEbuffer, 50);

                // Clearing init makes the next refreshes reload the pickers from memory, so the
                // form shows what the device actually stored. The send button stays disabled until
                // the values differ again.
                fInitCompleted = false;   // změny je třeba znovu načíst
                mSendButton.setEnabled(false);               // zakaž tlačítko pro zápis
                mFlashBackupButton.setEnabled(true);
            }
        });


        mCheckBoxAstroClock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });


        mCheckBoxStartLevelEn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

    }




    // *************************************************************************************
    // Pro regulátory se 1 PI rgulátorem
    // *************************************************************************************
    private void paintOnePI_Layout(){

        Resources res = getResources();  // Ukazatel na aktuální resources
        Gauge GaugeI1,GaugeI2,GaugeI3;
        Gauge GaugePIReg, GaugeSSR1, GaugeSSR2, GaugeSSR3, GaugeSSR4, GaugeSSR5, GaugeSSR6;
        int iState1;

        mMainOnePI_controls_layout.setVisibility(View.VISIBLE);
        mMain_3pi_controls_layout.setVisibility(View.GONE);
        mSendButton.setVisibility(View.GONE);
        mSendButton1PI.setVisibility(View.VISIBLE);

        iState1 = mGboState.get(GboAddress.EEconfigFlags);
        // Only the two low bits of EEconfigFlags count, and they are inverted. For example, flags
        // 0x0001 give 2 (I2 and I3 gauges shown) and flags 0x0003 give 0.
        iState1 = ~iState1 & 0x0003;



        switch(iState1)
        {
            // obrázek a viditelnost součtů se řídí EEconfigFlags
            case 0:
            // States 0 and 1 hide the I2 and I3 gauges with INVISIBLE, which keeps their space in
            // the layout. States 2 and 3 differ only in the sum icon.
            case 1:
                mIconSumImageOnePI.setImageResource(R.drawable.icon_sum2);
                mCurrentI2GaugeImageViewOnePI.setVisibility(View.INVISIBLE);
                mCurrentI3GaugeImageViewOnePI.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mIconSumImageOnePI.setImageResource(R.drawable.icon_sum2);
                mCurrentI2GaugeImageViewOnePI.setVisibility(View.VISIBLE);
                mCurrentI3GaugeImageViewOnePI.setVisibility(View.VISIBLE);
                break;
            case 3:
                mIconSumImageOnePI.setImageResource(R.drawable.icon_sum1);
                mCurrentI2GaugeImageViewOnePI.setVisibility(View.VISIBLE);
                mCurrentI3GaugeImageViewOnePI.setVisibility(View.VISIBLE);
                break;
        }

        // AD kanál 1  -i1
        GaugeI1 = new Gauge(); // Instance lib pro vykreslení měřidla proudu I1
        mCurrentI1GaugeImageViewOnePI.setImageBitmap(GaugeI1.paint(mGboState.get(GboAddress.LastValidI1),     // Hodnota měřeného proudu
                GaugeMode.bipolarProgresBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));

        // AD kanál 2  - i2
        GaugeI2 = new Gauge(); // Instance lib pro vykreslení měřidla proudu I2
        mCurrentI2GaugeImageViewOnePI.setImageBitmap(GaugeI2.paint(mGboState.get(GboAddress.LastValidI2),     // Hodnota měřeného proudu
                GaugeMode.bipolarProgresBar,                   // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));

        // AD kanál 3  -i3
        GaugeI3 = new Gauge(); // Instance lib pro vykreslení měřidla proudu I3
        mCurrentI3GaugeImageViewOnePI.setImageBitmap(GaugeI3.paint(mGboState.get(GboAddress.LastValidI3),     // Hodnota měřeného proudu
                GaugeMode.bipolarProgresBar,                   // styl vykreslování pruhů měřidla
                GaugeScaleCourse.courseSqrt, // styl osnovy stupnice
                res.getColor(R.color.LIME),                // barva kruhové osnovy stupnice
                res));



        // výstup PI regulátoru
        GaugePIReg = new Gauge(); // Instance lib pro vykreslení měřidla výstupu PI regulátoru
        m1PIOutputSSR1GaugeImageView.setImageBitmap(GaugePIReg.paint((mGboState.get(GboAddress.PI_Reg)%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(R.color.BLUE),                // barva kruhové osnovy stupnice
                res));



        // řízení výstupů
        iMaxValue = 255;  // maximální hodnota na výstup, tedy 255
        iMaskOfActiveSSR = mGboState.get(GboAddress.MaskOfActiveSSR) & 0x00FF; // maska řízení
        iSSR1Progress=0;
        iSSR2Progress=0;
        iSSR3Progress=0;
        iSSR4Progress=0;
        iSSR5Progress=0;
        // The progress values are reset on every refresh because the cascade below only ever
        // raises them.
        iSSR6Progress=0;
        if(mGboState.get(GboAddress.fwVersion) > 3015)
            iSSRToRedColor = ((mGboState.get(GboAddress.StatusSSROfExtCtrl)) & 0x003F);  //maska barvy signalizující podmínku IR (červená)
        else
            iSSRToRedColor = ((mGboState.get(GboAddress.ExternControlFlags)) & 0x003F);  //maska barvy signalizující podmínku IR (červená)

        iPI_REG = mGboState.get(GboAddress.PI_Reg);
        if((iMaskOfActiveSSR&0x01)>0) {
            iSSR1Progress = iPI_REG&0x00FF;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x01) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x01)>0) )) {
            mSSR1Color = R.color.RED;
            iSSR1Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR1Color = R.color.BLUE;

        // In the one-PI layout the outputs cascade. When output n is active it takes the PI value
        // and every output below it is forced full. For example, mask 0x07 shows SSR1 and SSR2 at
        // 100 % and SSR3 at the PI value.
        if((iMaskOfActiveSSR&0x02)>0) {
            iSSR2Progress = iPI_REG&0x00FF;
            iSSR1Progress = iMaxValue;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x02) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x02)>0) )) {
            mSSR2Color = R.color.RED;
            iSSR2Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR2Color = R.color.BLUE;

        // The earlier red checks have already chosen the colours of the lower outputs. Forcing
        // them full here changes only their bar, not their colour.
        if((iMaskOfActiveSSR&0x04)>0) {
            iSSR3Progress = iPI_REG&0x00FF;
            iSSR1Progress = iSSR2Progress = iMaxValue;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x04) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x04)>0) )) {
            mSSR3Color = R.color.RED;
            iSSR3Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR3Color = R.color.BLUE;

        if((iMaskOfActiveSSR&0x08)>0) {
            iSSR4Progress = iPI_REG&0x00FF;
            iSSR1Progress = iSSR2Progress = iSSR3Progress = iMaxValue;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x08) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x08)>0) )) {
            mSSR4Color = R.color.RED;
            iSSR4Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR4Color = R.color.BLUE;

        if((iMaskOfActiveSSR&0x10)>0) {
            iSSR5Progress = iPI_REG&0x00FF;
            iSSR1Progress = iSSR2Progress = iSSR3Progress = iSSR4Progress = iMaxValue;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x10) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x10)>0) )) {
            mSSR5Color = R.color.RED;
            iSSR5Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR5Color = R.color.BLUE;

        if((iMaskOfActiveSSR&0x20)>0) {
            iSSR6Progress = iPI_REG&0x00FF;
            iSSR1Progress = iSSR2Progress = iSSR3Progress = iSSR4Progress = iSSR5Progress = iMaxValue;
        }
        if(((mGboState.get(GboAddress.RedWireSSRMask)&0x20) > 0) || ((((mGboState.get(GboAddress.ExternControlFlags)) & 0x8000)  > 0) && ((iSSRToRedColor &0x20)>0) )) {
            mSSR6Color = R.color.RED;
            iSSR6Progress = iMaxValue;          // podsviť červeným kruhov bargrafu
        }
        else
            mSSR6Color = R.color.BLUE;



        // Unlike the 3PI layout, SSREnable bits 0-5 map directly to SSR1-SSR6 here.
        if((mGboState.get(GboAddress.SSREnable) & 0x01) == 0) mSSR1Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x02) == 0) mSSR2Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x04) == 0) mSSR3Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x08) == 0) mSSR4Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x10) == 0) mSSR5Color = R.color.GRAY;   // vypnuto
        if((mGboState.get(GboAddress.SSREnable) & 0x20) == 0) mSSR6Color = R.color.GRAY;   // vypnuto


        // výstupní kanály
        GaugeSSR1 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 1
        m1PIOutputSSR1GaugeImageView.setImageBitmap(GaugeSSR1.paint((iSSR1Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR1Color),                // barva kruhové osnovy stupnice
                res));

        GaugeSSR2 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 2
        m1PIOutputSSR2GaugeImageView.setImageBitmap(GaugeSSR2.paint((iSSR2Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR2Color),                // barva kruhové osnovy stupnice
                res));

        GaugeSSR3 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 3
        m1PIOutputSSR3GaugeImageView.setImageBitmap(GaugeSSR3.paint((iSSR3Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR3Color),                // barva kruhové osnovy stupnice
                res));

        GaugeSSR4 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 4
        m1PIOutputSSR4GaugeImageView.setImageBitmap(GaugeSSR4.paint((iSSR4Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR4Color),                // barva kruhové osnovy stupnice
                res));

        GaugeSSR5 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 5
        m1PIOutputSSR5GaugeImageView.setImageBitmap(GaugeSSR5.paint((iSSR5Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR5Color),                // barva kruhové osnovy stupnice
                res));

        GaugeSSR6 = new Gauge(); // Instance lib pro vykreslení měřidla výstupního kanálu 6
        m1PIOutputSSR6GaugeImageView.setImageBitmap(GaugeSSR6.paint((iSSR6Progress%256)*100/255,        // výstup v procentech
                GaugeMode.progressBar,                    // styl vykreslování pruhů měřidla
                GaugeScaleCourse.couselinear, // styl osnovy stupnice
                res.getColor(mSSR6Color),                // barva kruhové osnovy stupnice
                res));



        // Zobraz výstupní hodnotu PI regulátoru jako procenta řízení
        m1PIOutputSSR1TextView.setText(""+ (iSSR1Progress%256)*100/255 + "%");
        m1PIOutputSSR2TextView.setText(""+ (iSSR2Progress%256)*100/255 + "%");
        m1PIOutputSSR3TextView.setText(""+ (iSSR3Progress%256)*100/255 + "%");
        m1PIOutputSSR4TextView.setText(""+ (iSSR4Progress%256)*100/255 + "%");
        m1PIOutputSSR5TextView.setText(""+ (iSSR5Progress%256)*100/255 + "%");
        m1PIOutputSSR6TextView.setText(""+ (iSSR6Progress%256)*100/255 + "%");



        // Obarvi popisky výstupů
        m1PIOutputSSR1TextView.setTextColor(res.getColor(mSSR1Color));
        m1PIOutputSSR2TextView.setTextColor(res.getColor(mSSR2Color));
        m1PIOutputSSR3TextView.setTextColor(res.getColor(mSSR3Color));
        m1PIOutputSSR4TextView.setTextColor(res.getColor(mSSR4Color));
        m1PIOutputSSR5TextView.setTextColor(res.getColor(mSSR5Color));
        m1PIOutputSSR6TextView.setTextColor(res.getColor(mSSR6Color));

        mk1StatusTextViewOnePI.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x01) > 0 ? R.color.YELLOW : R.color.OLIVE));
        mk2StatusTextViewOnePI.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x02) > 0 ? R.color.YELLOW : R.color.OLIVE));
        mk3StatusTextViewOnePI.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x04) > 0 ? R.color.YELLOW : R.color.OLIVE));
        mk4StatusTextViewOnePI.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x08) > 0 ? R.color.YELLOW : R.color.OLIVE));
        mk5StatusTextViewOnePI.setBackgroundColor(res.getColor((mGboState.get(GboAddress.RelaisStatus) & 0x10) > 0 ? R.color.LIME : R.color.GREEN));

        mk1StatusTextViewOnePI.setText((mGboState.get(GboAddress.RelaisStatus) & 0x01) > 0 ? "on" : "off");
        mk2StatusTextViewOnePI.setText((mGboState.get(GboAddress.RelaisStatus) & 0x02) > 0 ? "on" : "off");
        mk3StatusTextViewOnePI.setText((mGboState.get(GboAddress.RelaisStatus) & 0x04) > 0 ? "on" : "off");
        mk4StatusTextViewOnePI.setText((mGboState.get(GboAddress.RelaisStatus) & 0x08) > 0 ? "on" : "off");
        mk5StatusTextViewOnePI.setText((mGboState.get(GboAddress.RelaisStatus) & 0x10) > 0 ? "on" : "off");


        // součtový proud
        mCurrentsumITextViewOnePI.setText(getString(R.string.current_value_label ,
                (double)mGboState.get(GboAddress.LastValidI)/10));
        mCurrentsumITextViewOnePI.setTextColor(res.getColor((mGboState.get(GboAddress.LastValidI) > 0) ?  R.color.GREEN :  R.color.BROWN));   // obarvi číslo zeleně, pokud je proud kladný, jinak hnědě


        if(GboState.NUM_PACKETS == 5) {
            fWaitingForSend = true;
        }

        else if(fWaitingForSend){                       // pokud se čekalo v předchozím čtení
            fWaitingForSend = false;
            fInitCompleted = false;

            mIw1_NumberPicker.setValue(0);
        }




        // test, zdali jsou hodnoty nastavené v NumberPickerech souhlasné se zapsanými v paměti

        boolean FValuesOfMemAndNumPicksAreEqual;
        // This is the same sync test as the 3PI path, using only the one-PI pickers: kP, kI, one
        // setpoint, one start level and the two inverted checkboxes.
        FValuesOfMemAndNumPicksAreEqual =
                ((mkP_1PI_NumberPicker.getValue() ==(mGboState.get(GboAddress.EE_PIParams)&0x00FF)) &&                           // kP se rovná
                (mkI_1PI_NumberPicker.getValue() ==((mGboState.get(GboAddress.EE_PIParams)&0xFF00)>>8)) &&                      // kI se rovná
                (mIw_1PI_NumberPicker.getValue()== (mGboState.get(GboAddress.EE_PIZadana)+200)) &&          // Iw1
                (mStartLevel_1PI_NumberPicker.getValue()==(mGboState.get(GboAddress.PIStartLevel)&0xFF)) &&  // první startLevel odpovídá nastavení v MCO
                (mCheckBox1PIStartLevelEn.isChecked() ==((mGboState.get(GboAddress.PIStartLevel)&0x0800)==0)) && // checkbox se shoduje se stavem V MCO
                (mCheckBox1PIAstroClock.isChecked() ==((mGboState.get(GboAddress.PIStartLevel)&0x8000)==0))) // checkbox se shoduje se stavem v MCO
         ;

        // The setpoint is stored relative to picker value 200, so a stored value of 0 sits at
        // picker position 200.
        int setpoint = mGboState.get(GboAddress.EE_PIZadana);
        boolean fWasInitCompleted = fInitCompleted;   // stav inicializace před tímto průchodem
        if((fInitCompleted == true) || (FValuesOfMemAndNumPicksAreEqual==true))       // inicializace proběhla nebo
        {                                    // jsou parametry v listeru shodné
            fInitCompleted = true;

        }
        else                                // inicializace neproběhla a parametry se liší, načti je z paměti
        {
            mkP_1PI_NumberPicker.setValue(mGboState.get(GboAddress.EE_PIParams)&0x00FF);  // nasavení parametry kP a kI
            mkI_1PI_NumberPicker.setValue((0xff00&mGboState.get(GboAddress.EE_PIParams))>>8);

            mIw_1PI_NumberPicker.setValue(setpoint+200);

            mStartLevel_1PI_NumberPicker.setValue((mGboState.get(GboAddress.PIStartLevel)&0x00FF));

            mCheckBox1PIStartLevelEn.setChecked((mGboState.get(GboAddress.PIStartLevel)&(0x0800))==0);     // výchozí nastavení Checkboxu odpovídá nastavení v MCO
            mCheckBox1PIAstroClock.setChecked((mGboState.get(GboAddress.PIStartLevel)&(0x8000))==0);     // výchozí nastavení Checkboxu odpovídá nastavení v MCO

        }



        if((!fWasInitCompleted)&&(FValuesOfMemAndNumPicksAreEqual))        // první shoda po inicializaci: nastav zobrazované hodnoty
        {
            // The same label scale as in the 3PI path: index i shows (i - 200) * I1_KK / 2560, and
            // start level n reuses label n + 200.
            for(int i=0; i<456;i++)
                mIw_NumberPickerVals[i]=String.format("%1$,3.2f",((double)(i-200)*mGboState.get(GboAddress.I1_KK))/2560);
            for(int i=0; i<256;i++)
                mStartLevel_NumberPickerVals[i]=mIw_NumberPickerVals[i+200];


            mIw_1PI_NumberPicker.setDisplayedValues(mIw_NumberPickerVals);
            mStartLevel_1PI_NumberPicker.setDisplayedValues(mStartLevel_NumberPickerVals);

            fInitCompleted = true;
        }


        // The same rule as the 3PI send button: it is enabled only after init and only when the
        // values differ from memory.
        if((fInitCompleted == false)||   (FValuesOfMemAndNumPicksAreEqual))               // pokud se parametry shodují nebo inicializace nebyla dokončena
        {
            mSendButton1PI.setEnabled(false);               // zakaž tlačítko pro zápis
        }
        else
            mSendButton1PI.setEnabled(true);               // povol tlačítko pro zápis




        mkP_1PI_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });
        mkI_1PI_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });






        mIw_1PI_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });


        mStartLevel_1PI_NumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });








        // při kliknutí na tlačítko se odešlou nové parametry

        mSendButton1PI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The one-PI write covers only the first 30 words from EEconfigFlags. Every field
                // index used below must lie within them.
                int[] EEbuffer = new int[30];
                int i=0;
                int buffindex = GboAddress.EEconfigFlags.index;     // počáteční buffer je EEFlags

                for(i = 0; i < 30; i++){
                    EEbuffer[i] = mGboState.getMemory(i + buffindex); // načti hodnotu z paměti
                }


                // chci zapsat  kP a kI

                // kP goes in the low byte and kI in the high byte, so kP = 10 and kI = 3 give
                // 0x030A. The picker range 1-63 keeps each value inside its byte.
                EEbuffer[GboAddress.EE_PIParams.index-buffindex] = mkP_1PI_NumberPicker.getValue() + (mkI_1PI_NumberPicker.getValue()<<8);

                // chci zapsat Iv
                EEbuffer[GboAddress.EE_PIZadana.index-buffindex] = mIw_1PI_NumberPicker.getValue()-200;

                // The PIStartLevel word is built the same way as in the 3PI send: bits in 0x7700
                // are kept, bits 15 and 11 come from the inverted checkboxes, and the low byte is
                // the start level.
                EEbuffer[GboAddress.PIStartLevel.index-buffindex] = mGboState.get(GboAddress.PIStartLevel) & 0x7700; // odstraň hodnotu na pozici
                EEbuffer[GboAddress.PIStartLevel.index-buffindex] |= (mCheckBox1PIAstroClock.isChecked() ==true ? 0 : 0x8000);
                EEbuffer[GboAddress.PIStartLevel.index-buffindex] |= (mCheckBox1PIStartLevelEn.isChecked() ==true ? 0 : 0x0800);
                EEbuffer[GboAddress.PIStartLevel.index-buffindex] |= 0x00FF&mStartLevel_1PI_NumberPicker.getValue();

                EEbuffer[GboAddress.ChkSumEE.index-buffindex]=0x55AA;

                // The block length passed here must equal the number of words filled in above.
                mGboState.PreparePacketFunc16(GboAddress.EEconfigFlags.index, EEbuffer, 30);

                fInitCompleted = false;   // změny je třeba znovu načíst
                mSendButton1PI.setEnabled(false);               // zakaž tlačítko pro zápis
                mFlashBackupButton.setEnabled(true);
            }
        });

        mCheckBox1PIAstroClock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        mCheckBox1PIStartLevelEn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


    }



}
