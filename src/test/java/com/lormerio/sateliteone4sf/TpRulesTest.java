/*
 * Checks the pure rules in UtilsDTV and UtilsParseMachine with plain values and no UI. The rules
 * covered are the 950..2150 MHz IF band against an LNB LOF, the choice of LOF and 22k tone,
 * symbol-rate limits, polarisation codes, the slot byte of a finder reply and the bit layout of a
 * finder TP record. The sat and pol helpers build entities with only the fields each rule reads.
 */
package com.lormerio.sateliteone4sf;

import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;
import com.lormerio.sateliteone4sf.entity.TP260TransponderEntity;
import com.lormerio.sateliteone4sf.util.UtilsDTV;
import com.lormerio.sateliteone4sf.util.UtilsParseMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TpRulesTest {

    /**
     * Only the two LOFs are set, so get22KAndMiddleFre and getCheckLNB can depend on nothing else
     * here.
     */
    private static DbSatEntity sat(int lo, int hi) {
        DbSatEntity s = new DbSatEntity();
        s.setLoLOF(lo);
        s.setHiLOF(hi);
        return s;
    }

    private static DbTransponderEntity pol(int p) {
        DbTransponderEntity t = new DbTransponderEntity();
        t.setPolarization(p);
        return t;
    }

    @Test
    public void bandCheckKeepsIfWithin950And2150Inclusive() {
        // The distance between frequency and LOF must lie in 950..2150, in both directions. C band
        // (LOF 5150) sits below the LOF and Ku (LOF 9750) sits above it, and 949 or 2151 is
        // rejected.
        assertTrue(UtilsDTV.checkTPByLNB(5150 - 950, 5150));
        assertTrue(UtilsDTV.checkTPByLNB(5150 - 2150, 5150));
        assertFalse(UtilsDTV.checkTPByLNB(5150 - 949, 5150));
        assertFalse(UtilsDTV.checkTPByLNB(5150 - 2151, 5150));
        assertTrue(UtilsDTV.checkTPByLNB(9750 + 950, 9750));
        assertTrue(UtilsDTV.checkTPByLNB(9750 + 2150, 9750));
        assertFalse(UtilsDTV.checkTPByLNB(9750 + 949, 9750));
        assertFalse(UtilsDTV.checkTPByLNB(9750 + 2151, 9750));
        // Both are kept: 6999 under LOF 7999 and 9000 over LOF 8000, each 1000 away.
        assertTrue(UtilsDTV.checkTPByLNB(7999 - 1000, 7999));
        assertTrue(UtilsDTV.checkTPByLNB(8000 + 1000, 8000));
    }

    @Test
    public void lofChoiceFollowsBandAnd11700Crossover() {
        DbSatEntity ku = sat(9750, 10600);
        DbSatEntity c = sat(5150, 5750);
        // 11699 stays on the low LOF with tone 0 and IF 1949, while 11700 switches to the high LOF
        // with tone 1 and IF 1100.
        assertArrayEquals(new int[]{0, 11699 - 9750}, UtilsDTV.get22KAndMiddleFre(11699, ku));
        assertArrayEquals(new int[]{1, 11700 - 10600}, UtilsDTV.get22KAndMiddleFre(11700, ku));
        // With a high LOF of 11000, 11750 would give IF 750, under 950, and the result is the low
        // LOF with tone 0 and IF 2000.
        assertArrayEquals(new int[]{0, 11750 - 9750}, UtilsDTV.get22KAndMiddleFre(11750, sat(9750, 11000)));
        assertArrayEquals(new int[]{0, 5150 - 3840}, UtilsDTV.get22KAndMiddleFre(3840, c));
        assertArrayEquals(new int[]{1, 5750 - 4300}, UtilsDTV.get22KAndMiddleFre(4300, c));
        // 12751 on the high LOF gives IF 2151, and 5000 under LOF 5150 gives 150. Both fall
        // outside the band and yield -1 for tone and IF.
        assertArrayEquals(new int[]{-1, -1}, UtilsDTV.get22KAndMiddleFre(12751, ku));
        assertArrayEquals(new int[]{-1, -1}, UtilsDTV.get22KAndMiddleFre(5000, c));
        assertEquals(9750, UtilsDTV.getCheckLNB(11699, ku));
        assertEquals(10600, UtilsDTV.getCheckLNB(11700, ku));
        assertEquals(5750, UtilsDTV.getCheckLNB(4300, c));
        // 10699 is 949 above 9750 and 99 above 10600, so no LOF fits and 0 comes back.
        assertEquals(0, UtilsDTV.getCheckLNB(10699, ku));
    }

    @Test
    public void symbolRateLimitsAreInclusive() {
        // Rates are in ksym, and both ends of 1000..45000 are allowed.
        assertFalse(UtilsDTV.checkSymbol(999));
        assertTrue(UtilsDTV.checkSymbol(1000));
        assertTrue(UtilsDTV.checkSymbol(45000));
        assertFalse(UtilsDTV.checkSymbol(45001));
    }

    @Test
    public void polarisationPassesToFinderAndSwapsForUi() {
        // getPol passes 0 and 1 through, getPolToUI swaps them, and both map 2 to -1.
        assertArrayEquals(new int[]{0, 1, -1},
                new int[]{UtilsDTV.getPol(pol(0)), UtilsDTV.getPol(pol(1)), UtilsDTV.getPol(pol(2))});
        assertArrayEquals(new int[]{1, 0, -1},
                new int[]{UtilsDTV.getPolToUI(pol(0)), UtilsDTV.getPolToUI(pol(1)), UtilsDTV.getPolToUI(pol(2))});
    }

    @Test
    public void slotIsThirdByteOfReply() {
        // The third byte, hex 0A, is the slot; a reply too short for it, or null, gives 0.
        assertEquals(0x0A, UtilsParseMachine.getSatIndexDataFromMachine("A5C20A"));
        assertEquals(0, UtilsParseMachine.getSatIndexDataFromMachine("A5C2"));
        assertEquals(0, UtilsParseMachine.getSatIndexDataFromMachine(null));
    }

    @Test
    public void finderRecordSplitsBitsFourteenBitIfAndKsym() {
        TP260TransponderEntity t = new TP260TransponderEntity();
        // The high bit of the first 16 bits is polarisation, the next is 22k, and the low 14 bits
        // are the IF. The second 16 bits are ksym, scaled by 1000, so 0xBFFF0001 gives 1, 0, 16383
        // and 1000.
        UtilsParseMachine.parseTPDataFromMachine(t, "BFFF0001");
        assertEquals("1 0 16383 1000", t.getPolarization() + " " + t.getTwentytwoK() + " " + t.getIF() + " " + t.getSymbol());
        UtilsParseMachine.parseTPDataFromMachine(t, "40011B58");
        assertEquals("0 1 1 7000000", t.getPolarization() + " " + t.getTwentytwoK() + " " + t.getIF() + " " + t.getSymbol());
        // Records of 7 and 10 characters are ignored, so the values from 40011B58 remain.
        UtilsParseMachine.parseTPDataFromMachine(t, "C5AA03E");
        UtilsParseMachine.parseTPDataFromMachine(t, "C5AA03E800");
        assertEquals("0 1 1 7000000", t.getPolarization() + " " + t.getTwentytwoK() + " " + t.getIF() + " " + t.getSymbol());
    }

    @Test
    public void ifBecomesFrequencyByBand() {
        // LOF 5150 gives LOF minus IF, 300 gives IF minus LOF, and 9750 or 8000 give LOF plus IF.
        // An IF of 0 yields 0 in either band.
        assertEquals(5150 - 1310, UtilsParseMachine.IFToFre(1310, 5150));
        assertEquals(1310 - 300, UtilsParseMachine.IFToFre(1310, 300));
        assertEquals(9750 + 1250, UtilsParseMachine.IFToFre(1250, 9750));
        assertEquals(8000 + 1250, UtilsParseMachine.IFToFre(1250, 8000));
        assertEquals(0, UtilsParseMachine.IFToFre(0, 9750));
        assertEquals(0, UtilsParseMachine.IFToFre(0, 5150));
    }
}
