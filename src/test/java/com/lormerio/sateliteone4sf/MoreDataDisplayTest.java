/*
 * Checks the UtilsMoreData formatters as plain functions, without a Robolectric runner: C/N and
 * MER in tenths of a dB, strength with offsets by range, level with offsets and threshold
 * prefixes, and BER as mantissa, exponent and bar index.
 */
package com.lormerio.sateliteone4sf;

import org.junit.Test;

import static com.lormerio.sateliteone4sf.util.UtilsMoreData.getStrength;
import static com.lormerio.sateliteone4sf.util.UtilsMoreData.showBer;
import static com.lormerio.sateliteone4sf.util.UtilsMoreData.showBerIndex;
import static com.lormerio.sateliteone4sf.util.UtilsMoreData.showCN;
import static com.lormerio.sateliteone4sf.util.UtilsMoreData.showLevel;
import static com.lormerio.sateliteone4sf.util.UtilsMoreData.showMer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MoreDataDisplayTest {

    @Test
    public void cnAndMerShowTenthsOfDbOrDashesForZero() {
        // Raw 125 means 12.5 dB, and 0 shows dashes.
        assertEquals("---dB", showCN(0));
        assertEquals("12.5dB", showCN(125));
        // MER below 32 shows "<3.2dB" and above 180 shows ">18dB".
        assertArrayEquals(new String[]{"---dB", "<3.2dB", "<3.2dB", "3.2dB", "18.0dB", ">18dB"},
                new String[]{showMer(0), showMer(1), showMer(31), showMer(32), showMer(180), showMer(181)});
    }

    @Test
    public void strengthAddsRangeOffsetCappedAt100() {
        int[] raw = {-5, 0, 1, 50, 51, 60, 61, 70, 71, 80, 81, 90, 91, 99};
        // Offsets by range: 1–50 +13, 51–60 +11, 61–70 +8, 71–80 +9, 81–90 +8, 91 and up +5,
        // capped at 100, so 99 gives 100. Zero and negative values pass through.
        int[] shown = {-5, 0, 1 + 13, 50 + 13, 51 + 11, 60 + 11, 61 + 8, 70 + 8, 71 + 9, 80 + 9, 81 + 8, 90 + 8, 91 + 5, 100};
        for (int i = 0; i < raw.length; i++) {
            assertEquals("raw " + raw[i], shown[i], getStrength(raw[i]));
        }
    }

    @Test
    public void levelAddsRangeOffsetBeforeThresholds() {
        // Raw is in tenths with the same kind of offsets: 500 → 50.0 + 13 = "63.0", 501 → 50.1 +
        // 11 = "61.1". Up to 170 shows dashes, up to 220 gets "<", and above 870 gets ">".
        long[] raw = {0, 170, 171, 220, 221, 500, 501, 600, 601, 700, 701, 800, 801, 870, 871, 900, 901, 950, 951};
        String[] shown = {"---", "---", "<30.1", "<35.0", "35.1", "63.0", "61.1", "71.0", "68.1", "78.0", "79.1",
                "89.0", "88.1", "95.0", ">95.1", ">98.0", ">95.1", ">100.0", ">1000"};
        for (int i = 0; i < raw.length; i++) {
            assertEquals("raw " + raw[i], shown[i] + "dBuV", showLevel(raw[i]));
        }
    }

    @Test
    public void berShowsMantissaAndDigitCountWithLimits() {
        // The mantissa is the first three digits and the exponent is minus the digit count plus
        // one, so 12345 gives "1.23E-4" and a bar of 7 - 4. Below 300 and above 950000, the
        // results are clamped to the limit strings and to bars 0 and 7.
        long[] raw = {299, 300, 12345, 950000, 950001};
        String[] shown = {"<1.00E-7", "3.00E-2", "1.23E-4", "9.50E-5", ">1.00E-1"};
        int[] bar = {0, 7 - 2, 7 - 4, 7 - 5, 7};
        for (int i = 0; i < raw.length; i++) {
            assertEquals(shown[i], showBer(raw[i]));
            assertEquals(bar[i], showBerIndex(raw[i], 7));
        }
    }
}
