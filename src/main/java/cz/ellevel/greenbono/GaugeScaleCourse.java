/*
 * Selects linear or square-root scaling of a Gauge value.
 */
package cz.ellevel.greenbono;

enum GaugeScaleCourse { couselinear(0), courseSqrt(1);
    public final int index;
    private GaugeScaleCourse(int index) {
        this.index = index;
    }
}
