package cz.ellevel.greenbono;

/**
 * The controller's register map: index is the word's register number and follows declaration
 * order, so it equals ordinal(). Live values come first, then the EEPROM block that the screens
 * write from EEconfigFlags, then PageAVR, where flash backup writes its 67 words.
 */
public enum GboAddress {
    fwVersion(0), BootLVersion(1),
    LastValidU1(2), LastValidI1(3), LastValidI2(4), LastValidI3(5), LastValidI(6),
    RelaisStatus(7), PI_Reg(8), PI_Reg_L2(9), PI_Reg_L3(10),
    MaskOfActiveSSR(11), RedWireSSRMask(12), StatusSSROfExtCtrl(13), ExternControlFlags(14),

    EEconfigFlags(15),
    SH1StartTime0(16), SH1StopTime0(17), SH1StartTime1(18), SH1StopTime1(19),
    SH2StartTime0(20), SH2StopTime0(21), SH2StartTime1(22), SH2StopTime1(23),
    NTarifStartTime0(24), NTarifStopTime0(25), NTarifStartTime1(26), NTarifStopTime1(27),
    U1_KK(28), I1_KK(29), I2_KK(30), I3_KK(31),
    RelaisEnable(32), SSREnable(33), RelaisTimeOuts(34), WeeklySchedule(35),
    PIStartLevel(36), EE_PIParams(37), EE_PIZadana(38), ChkSumEE(39),
    EE_PIZadanaL2L3_DifOfL1(40), PIStartLevelsL2L3(41),

    PageAVR(42);

    public final int index;

    private GboAddress(int index) {
        this.index = index;
    }
}
