/*
 * Selects which background and drawing style Gauge.paint uses.
 */
package cz.ellevel.greenbono;

enum GaugeMode {
    unipolarMeter(0), bipolarMeter(1), progressBar(2), bipolarProgresBar(3);
    public final int index;
    private GaugeMode(int index) {
        this.index = index;
    }
}
