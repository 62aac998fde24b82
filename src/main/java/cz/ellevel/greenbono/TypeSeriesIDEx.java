/*
 * Extended series codes; Hodice and e3f2st share 1, and BackWattRelay and Rolety share 4.
 */
package cz.ellevel.greenbono;

public enum TypeSeriesIDEx {
    Hodice(1),
    e3f2st(1),
    e3f5st(2),
    e2PI(3),
    BackWattRelay(4),
    Rolety(4),
    Baratech(5),
    Baratech_Hodice(6);

    public final int value;

    private TypeSeriesIDEx(int value) { this.value = value;   }
}
