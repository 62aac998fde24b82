/*
 * Two shared extended type codes, Zero_switch_SSR as 0 and Phase_Ctrl_SSR as 1.
 */
package cz.ellevel.greenbono;

public enum TypeSeriesIDExCommon {
    Zero_switch_SSR(0),
    Phase_Ctrl_SSR(1);

    public final int value;

    private TypeSeriesIDExCommon(int value) { this.value = value;   }
}
