/*
 * Device series codes, each constant carrying a fixed int value from 1 to 5.
 */
package cz.ellevel.greenbono;

public enum TypeSeriesID {
    GreenBonO(1),
    ExtendedModul(2),
    GreenBonO3PI(3),
    GBO_AKU(4),
    GBO_3PI_AKU(5);

    public final int value;

    private TypeSeriesID(int value) { this.value = value;   }
}
