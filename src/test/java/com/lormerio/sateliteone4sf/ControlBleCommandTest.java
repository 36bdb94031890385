/*
 * Checks the command builder: the hex strings it makes for A5F2, A5F4 and A5C1 from transponder
 * and LNB data, and how the replies it is fed as bytes turn into callbacks. The test class is
 * itself both callback listeners and records each callback as a short text in calls and each
 * failure list in fails, which the assertions compare against. The builder is a shared instance,
 * so the listeners are set before each test and cleared after it.
 */
package com.lormerio.sateliteone4sf;

import com.lormerio.sateliteone4sf.control.ControlBleCommand;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;
import com.lormerio.sateliteone4sf.entity.LNBFromMachineEntity;
import com.lormerio.sateliteone4sf.entity.TP260TransponderEntity;
import com.lormerio.sateliteone4sf.imple.IBleRespond;
import com.lormerio.sateliteone4sf.imple.IFail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControlBleCommandTest implements IBleRespond, IFail.IBleDataFailCallback {
    /**
     * One instance shared by every test, so whatever a test sets on it lasts into the next test
     * unless it is reset.
     */
    private final ControlBleCommand cmd = ControlBleCommand.getInstance();
    private final List<String> calls = new ArrayList<>();
    /**
     * One entry per bleDataSetFail call with data, in call order.
     */
    private final List<List<?>> fails = new ArrayList<>();
    /**
     * The lists and entity handed to respondLNB260, respondTP260 and respondFindData270; each new
     * call replaces the last.
     */
    private List<LNBFromMachineEntity> lnbs;
    private List<TP260TransponderEntity> tps;
    private TP260TransponderEntity found;

    @Before
    public void listen() {
        cmd.setIBleRespondCallback(this);
        cmd.setIFailBleDataCallback(this);
    }

    @After
    public void stopListening() {
        // Clearing both listeners keeps later tests from writing into this instance's lists.
        cmd.setIBleRespondCallback(null);
        cmd.setIFailBleDataCallback(null);
    }

    /** Record: nibble of polarisation and 22k bits, IF as 3 hex, symbol rate in ksym as 4 hex. */
    private static String rec(int pol, int k22, int IF, int ksym) {
        // The first nibble adds 8 for polarisation 1 and 4 for 22k on, e.g. rec(1, 0, 969, 27500)
        // is "8" + "3C9" + "6B6C", eight hex digits in all.
        return String.format("%X%03X%04X", pol * 8 + k22 * 4, IF, ksym);
    }

    private static DbSatEntity sat(int lo, int hi) {
        DbSatEntity s = new DbSatEntity();
        s.setLoLOF(lo);
        s.setHiLOF(hi);
        return s;
    }

    /**
     * Returns the same object typed as T, so a TP260TransponderEntity stays usable as one;
     * frequency is in kHz and symbol rate in symbols per second.
     */
    private static <T extends DbTransponderEntity> T tp(T t, int khz, int pol, int sps) {
        t.setFrequency(khz);
        t.setPolarization(pol);
        t.setSymbol(sps);
        return t;
    }

    private static DbTransponderEntity tp(int khz, int pol, int sps) {
        return tp(new DbTransponderEntity(), khz, pol, sps);
    }

    private static TP260TransponderEntity tp260(String lnb, int boxSat, int khz, int pol, int sps) {
        TP260TransponderEntity t = tp(new TP260TransponderEntity(), khz, pol, sps);
        t.setLnb(lnb);
        t.setBoxSatDbId(boxSat);
        return t;
    }

    /**
     * Turns each pair of hex digits into a byte, "A5F3" giving 0xA5, 0xF3. The assertions read
     * calls right after this returns, relying on the callbacks having run by then.
     */
    private void reply(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        cmd.setBleRespondData(b);
    }

    @Test
    public void a5f2RecordCarriesBitsIfAndSymbolAndNamesUnbuildableRecord() {
        DbSatEntity ku = sat(9750, 10600);
        // 10719000 kHz is 10719 MHz, minus the low LOF 9750 gives IF 969, with polarisation 1, 22k
        // off and 27500 ksym.
        assertEquals("A5F2" + rec(1, 0, 10719 - 9750, 27500), cmd.requestTpOnlyOne(tp(10719000, 1, 27500000), ku));
        // 11747 MHz goes through the high LOF with 22k on: 11747 - 10600 = 1147.
        assertEquals("A5F2" + rec(0, 1, 11747 - 10600, 1000), cmd.requestTpOnlyOne(tp(11747000, 0, 1000000), ku));
        // With C-band LOFs above the frequency the IF is LOF minus frequency, 5750 - 4300 = 1450,
        // and the 22k bit is set.
        assertEquals("A5F2" + rec(1, 1, 5750 - 4300, 30000),
                cmd.requestTpOnlyOne(tp(4300000, 1, 30000000), sat(5150, 5750)));
        // 3840 MHz cannot be built from the Ku LOFs, so the record is all zeros.
        assertEquals("A5F200000000", cmd.requestTpOnlyOne(tp(3840000, 0, 27500000), ku));
        // One failure list per request, empty for the three good ones; the bad single record is
        // named 1, and the next test names the third slot 3, so these numbers count from one.
        assertEquals(Arrays.asList(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                Collections.singletonList(1)), fails);
    }

    @Test
    public void a5f4SendsRealRecordsThenNullsAsZerosPaddedToFour() {
        Map<Integer, DbTransponderEntity> slot = new HashMap<>();
        slot.put(0, tp(10719000, 1, 27500000));
        slot.put(1, null);
        slot.put(2, tp(3840000, 0, 27500000));
        // The decimal slot "3" goes out as the byte 03 and "10" below as 0A. The null slot and the
        // unbuildable one both become zero records, and the command is padded to four records.
        assertEquals("A5F403" + rec(1, 0, 10719 - 9750, 27500) + "00000000" + "00000000" + "00000000",
                cmd.requestChangeTp("3", slot, sat(9750, 10600)));
        assertEquals(Collections.singletonList(3), fails.get(0));

        // Each TP260 entry brings its own LNB; the text "5,150" is read as 5150.
        List<TP260TransponderEntity> own = Arrays.asList(tp260("5,150", 49, 3840000, 0, 30000000),
                tp260("9750", 49, 11000000, 1, 22000000));
        assertEquals("A5F40A" + rec(0, 0, 5150 - 3840, 30000) + rec(1, 0, 11000 - 9750, 22000)
                + "00000000" + "00000000", cmd.requestChangeTp("10", own));
        // Both records build, so this failure list is empty.
        assertEquals(Collections.emptyList(), fails.get(1));
    }

    @Test
    public void a5c1CarriesLnbsAndFirstBoxSatelliteBeforeTail() {
        List<TP260TransponderEntity> own = Arrays.asList(tp260("5,150", 49, 0, 0, 0),
                tp260("9750", 7, 0, 0, 0));
        // Each LNB goes out as four hex digits, then the box satellite id of the first entry only
        // (49, not 7), then the tail as given.
        assertEquals("A5C10A" + String.format("%04X%04X%04X", 5150, 9750, 49) + "FF",
                cmd.getLNB260SendData("10", own, "FF"));
        // With no entries only the header, the slot byte and the tail remain.
        assertEquals("A5C102FF", cmd.getLNB260SendData("2", new ArrayList<>(), "FF"));
    }

    @Test
    public void a5f3GivesStatusAndMoreBlockFirstWhenPresent() {
        // The three bytes after the header, 0x30, 0x2A and 0x47, arrive as level 48, strength 42
        // and quality 71.
        reply("A5F3302A47");
        assertEquals(Collections.singletonList("status 48 42 71"), calls);
        calls.clear();
        // The extra block is 0x0060 = 96, 0x028F = 655, 0x76 = 118 and 0xFFFFFFFF, read unsigned
        // as 4294967295; its callback comes before the status one.
        reply("A5F3302A47" + "0060" + "028F" + "00000076" + "FFFFFFFF");
        assertEquals(Arrays.asList("more 96 655 118 " + 0xFFFFFFFFL, "status 48 42 71"), calls);
        calls.clear();
        // A status reply with too few bytes is reported as an error carrying "A5F3".
        reply("A5F33000");
        assertEquals(Collections.singletonList("error A5F3"), calls);
    }

    @Test
    public void a5f2B0IsTakenB1AndBfAreErrors() {
        // Only the status byte B0 reaches respondTpOnlyOne, with the whole reply as text; B1 and
        // BF go to respondError, whose text is checked only at its end.
        reply("A5F2B0");
        reply("A5F2B1");
        reply("A5F2BF");
        assertEquals(3, calls.size());
        assertEquals("one A5F2B0", calls.get(0));
        assertTrue(calls.get(1).startsWith("error ") && calls.get(1).endsWith("A5F2B1"));
        assertTrue(calls.get(2).startsWith("error ") && calls.get(2).endsWith("A5F2BF"));
    }

    @Test
    public void slotRepliesA5c2A5c3AreZeroBasedA5c4A5c5Unchanged() {
        // The reply's slot byte 03 arrives as position 2, and each of the four LNBs, the 0 one
        // too, carries that position and satellite id 12.
        reply("A5C203" + String.format("%04X%04X%04X%04X%04X", 9750, 10600, 5150, 0, 12) + "FF");
        // Symbol rates come back scaled from ksym to symbols per second, and the all-zero record
        // still appears as an entry.
        reply("A5C303" + rec(1, 0, 969, 27500) + rec(0, 1, 1147, 1000) + "00000000" + rec(1, 1, 1450, 30000) + "FF");
        reply("A5C405" + String.format("%04X%04X", 12, 10600) + rec(0, 1, 1147, 27500) + "FF");
        // A5C4 and A5C5 pass their slot byte on unchanged, 5 and 1; found is left holding the A5C5
        // entity, whose box satellite id 3 and LNB 9750 come from the bytes before its record.
        reply("A5C501" + String.format("%04X%04X", 3, 9750) + rec(1, 0, 969, 22000) + "FF");
        assertEquals(Arrays.asList("lnb260 2", "tp260 2", "find270 5", "find270 1"), calls);
        assertEquals(Arrays.asList("9750 2 12", "10600 2 12", "5150 2 12", "0 2 12"), lnbText());
        assertEquals(Arrays.asList("1 0 969 27500000 2", "0 1 1147 1000000 2", "0 0 0 0 2", "1 1 1450 30000000 2"),
                tpText(tps));
        assertEquals("1 0 969 22000000 0", tpText(Collections.singletonList(found)).get(0));
        assertEquals("3 9750", found.getBoxSatDbId() + " " + found.getLnb());
    }

    @Test
    public void unknownShortAndUnheardRepliesAreHandled() {
        // An unknown header goes to respondNoRequest with the whole reply, and a reply of only a
        // header goes to respondError.
        reply("A5E1B0");
        reply("A5F0");
        assertEquals(Arrays.asList("none A5E1B0", "error A5F0"), calls);
        calls.clear();
        cmd.setIBleRespondCallback(null);
        // With no listener the reply is parsed without any callback and without throwing.
        reply("A5F3302A47");
        assertEquals(Collections.emptyList(), calls);
    }

    private List<String> lnbText() {
        List<String> out = new ArrayList<>();
        for (LNBFromMachineEntity l : lnbs) {
            out.add(l.getLnb() + " " + l.getPosition() + " " + l.getSatDbId());
        }
        return out;
    }

    private static List<String> tpText(List<TP260TransponderEntity> list) {
        List<String> out = new ArrayList<>();
        for (TP260TransponderEntity t : list) {
            out.add(t.getPolarization() + " " + t.getTwentytwoK() + " " + t.getIF() + " " + t.getSymbol() + " "
                    + t.getPosition());
        }
        return out;
    }

    /**
     * A copy is kept so the recorded list does not change if the caller goes on to reuse or modify
     * its own list.
     */
    @Override public void bleDataSetFail(int type, List<?> failData) { fails.add(new ArrayList<>(failData)); }
    /**
     * The overload without data is not recorded, so fails holds only the calls that have data.
     */
    @Override public void bleDataSetFail(int type) { }
    @Override public void respondTest(String v) { calls.add("test " + v); }
    @Override public void respondChipId(String v) { calls.add("chip " + v); }
    @Override public void respondError(String v) { calls.add("error " + v); }
    @Override public void respondTpOnlyOne(String v) { calls.add("one " + v); }
    @Override public void respondStatusEnterMore(long cn, long level, long mer, long ber) {
        calls.add("more " + cn + " " + level + " " + mer + " " + ber);
    }
    @Override public void respondStatus(int level, int strength, int quality) {
        calls.add("status " + level + " " + strength + " " + quality);
    }
    @Override public void respondTpChange(String v) { calls.add("change " + v); }
    @Override public void respondEnterMore(boolean b) { calls.add("enter"); }
    @Override public void respondExitMore(boolean b) { calls.add("exit"); }
    @Override public void respondRecoveryDevice(String v) { calls.add("reset " + v); }
    @Override public void respondBuzzer(String v) { calls.add("buzzer " + v); }
    @Override public void respondBuzzerGetStatus(String v) { calls.add("buzzerStatus " + v); }
    @Override public void respondLNB260(int p, List<LNBFromMachineEntity> l) { calls.add("lnb260 " + p); lnbs = l; }
    @Override public void respondTP260(int p, List<TP260TransponderEntity> l) { calls.add("tp260 " + p); tps = l; }
    @Override public void respondSendLNB(String v) { calls.add("sendLnb " + v); }
    @Override public void respondFindData270(int p, TP260TransponderEntity e) { calls.add("find270 " + p); found = e; }
    @Override public void respondNoRequest(String v) { calls.add("none " + v); }
}
