/*
 * Renders a value onto a fresh copy of one of four background drawables: meter modes draw a red
 * needle and progress modes draw a filled horizontal bar. Unipolar modes read the value as 0..100
 * percent, bipolar modes as -50..50 shifted by 50 onto the same scale. An optional square-root
 * course compresses the value first. Each call decodes the background again and replaces the
 * static bitmap, which is also the returned result.
 */
package cz.ellevel.greenbono;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class Gauge {

    /**
     * Shared by all Gauge instances; every paint call overwrites it, so a returned bitmap is
     * replaced by the next call.
     */
    static Bitmap mutableBitmap;
    private static Bitmap BackGroundImage;

    public Gauge() { }

    public Bitmap paint(int value, GaugeMode mode, GaugeScaleCourse course, int color, Resources re) {
        int positionPercent = 0;
        int length;
        int x;
        int tickColor = Color.rgb(128, 0, 0);

        if( course == GaugeScaleCourse.courseSqrt) {
            // Square-root course: unipolar 25 gives sqrt(250) = 15, bipolar -20 gives -sqrt(100) =
            // -10; the cast truncates toward zero.
            int valueMax = (mode == GaugeMode.bipolarMeter || mode == GaugeMode.bipolarProgresBar) ? 5 : 10;
            int sign = (int)Math.signum(value);
            value = (int)Math.sqrt(Math.abs(value * valueMax)) * sign;
        }

        switch (mode) {
            case unipolarMeter: {
                BackGroundImage = BitmapFactory.decodeResource(re, R.drawable.gauge_monodirect);
                mutableBitmap = BackGroundImage.copy(Bitmap.Config.ARGB_8888, true);
                positionPercent = value;
                break;
            }

            case bipolarMeter: {
                BackGroundImage = BitmapFactory.decodeResource(re, R.drawable.gauge_bidirect);
                mutableBitmap = BackGroundImage.copy(Bitmap.Config.ARGB_8888, true);
                positionPercent = value + 50;
                break;
            }

            case progressBar: {
                BackGroundImage = BitmapFactory.decodeResource(re, R.drawable.gauge_line);
                mutableBitmap = BackGroundImage.copy(Bitmap.Config.ARGB_8888, true);
                positionPercent = value;
                break;
            }

            case bipolarProgresBar: {
                BackGroundImage = BitmapFactory.decodeResource(re, R.drawable.gauge_line_bi);
                mutableBitmap = BackGroundImage.copy(Bitmap.Config.ARGB_8888, true);
                positionPercent = value + 50;
                break;
            }
        }

        int bitmapSizeX = mutableBitmap.getWidth();
        int bitmapHeight = mutableBitmap.getHeight();

        // Clamping keeps the three needle columns inside the bitmap; with width 200, 99 percent
        // gives position 198 and columns 197..199.
        if (positionPercent < 1) positionPercent = 1;
        if (positionPercent > 99) positionPercent = 99;

        int position = positionPercent * bitmapSizeX / 100;

        switch (mode) {
            case unipolarMeter:
            case bipolarMeter: {
                // The needle is three columns wide: the outer columns cover rows 1..14, the middle
                // column rows 1..19.
                for (int i = 0; i < 3; i++) {
                    length = 20;
                    if (i % 2 == 0) length = 15;
                    for (int j = 1; j < length; j++) {
                        mutableBitmap.setPixel(position - 1 + i, j, 0xFFFF0000);
                    }
                }
            } break;

            case progressBar:
            case bipolarProgresBar: {
                // negative values run from the position to the middle in the tick colour
                if (value < 0) {
                    x = position;
                    length = bitmapSizeX / 2;
                } else {
                    // Positive values fill in the caller's colour; bipolar bars start at the
                    // middle and unipolar bars at the left edge.
                    tickColor = color;
                    if (mode == GaugeMode.bipolarProgresBar) {
                        x = bitmapSizeX / 2;
                    } else {
                        x = 0;
                    }
                    length = position;
                }
                // Fills the band between 3/11 and 8/11 of the height; with width 200, bipolar
                // value 20 gives position 140 and fills columns 101..139.
                for (int i = x + 1; i < length; i++) {
                    for (int j = bitmapHeight * 3 / 11; j < bitmapHeight * 8 / 11; j++) {
                        mutableBitmap.setPixel(i, j, tickColor);
                    }

                }
            } break;
        }

        return mutableBitmap;
    }

}
