/*
 * Drives the Find page of the main screen against the finder object from the base class, then
 * checks what the screen shows, what the SQLite tables hold and which commands the finder
 * received. Each test links with a model code, clicks views and picks popup rows. It then compares
 * the results with values the helpers at the bottom read straight from sat_para_table and
 * ts_table. record and tp rebuild the expected TP command from a ts_table row. last and sends
 * filter the finder's received list by command prefix, so counts taken before an action can be
 * compared with counts taken after it.
 */
package com.lormerio.sateliteone4sf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adialogjar.dialog.DialogSatMore;
import com.example.adialogjar.dialog.DialogTpEdit;
import com.lormerio.sateliteone4sf.adapter.MyAdapterSat;
import com.lormerio.sateliteone4sf.customview.Sen5Custom_ProgressBar;
import com.lormerio.sateliteone4sf.fragment.FragmentTPSetting260;
import com.lormerio.sateliteone4sf.util.SPutil;
import com.lormerio.sateliteone4sf.util.UtilsMoreData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPageTest extends AppTestBase {

    @Test
    public void popupsChooseSatelliteAndTpAndLnbTypeIsSaved() {
        startLinked("250B");
        click(R.id.find_tv_satellite_value);
        // Popup row 3 is checked against the satellite whose db_id is 3, so this relies on popup
        // positions matching sat_para_table db_id values.
        pickFromPopup(3);
        assertEquals(satName(3), text(R.id.find_tv_satellite_value));
        // Both local oscillator frequencies of satellite 3 are shown with thousands separators and
        // joined by a slash.
        assertEquals("9,750/10,600", text(R.id.find_tv_lnbfreq_value));

        click(R.id.find_tv_transponder_value);
        // The TP popup lists exactly the ts_table rows of satellite 3.
        assertEquals(count(3), popupList().getCount());
        // Read the row text from the popup's own adapter before picking, so the expected value is
        // the one the page offered.
        String row5 = (String) popupList().getAdapter().getItem(5);
        pickFromPopup(5);
        assertEquals(row5, text(R.id.find_tv_transponder_value));
        click(R.id.find_btn_send);
        // On a 250B link the TP command is A5F2 followed only by the eight hex digits that record
        // builds; compare the 270D test, where a tail follows.
        assertEquals("A5F2" + record(3, 5), last("A5F2"));

        click(R.id.find_tv_lnbfreq_value);
        pickFromPopup(2);
        assertEquals("9,750", text(R.id.find_tv_lnbfreq_value));
        // Picking LNB row 2 shows a single value and stores 9750 in both lof_lo and lof_hi of
        // satellite 3.
        assertEquals("9750/9750", query("SELECT lof_lo || '/' || lof_hi FROM sat_para_table WHERE db_id = ?", 3));
    }

    @Test
    public void pollingFillsPowerAndQualityAndDisconnectZeroesThem() throws Exception {
        startLinked("250B");
        click(R.id.find_btn_send);
        // The real-time sleep and then the looper idle both have to pass before the A5F3 poll and
        // its drawn reply can be checked.
        Thread.sleep(3500);
        idle(2100);
        assertTrue(finder.received().contains("A5F3"));
        // Power is shown after getStrength adds its range offset, while quality is shown as
        // received.
        int power = UtilsMoreData.getStrength(finder.strength);
        assertEquals(power + "%", text(R.id.find_tv_power));
        assertEquals(finder.quality + "%", text(R.id.find_tv_quality));
        // A delta of 0 makes the progress bars match the shown percentages exactly.
        assertEquals(power, bar(R.id.find_progress_power), 0);
        assertEquals(finder.quality, bar(R.id.find_progress_quality), 0);

        // After the link drops, both texts and bars fall back to zero within 600 ms.
        finder.dropLink();
        idle(600);
        assertEquals("0%", text(R.id.find_tv_power));
        assertEquals("0%", text(R.id.find_tv_quality));
        assertEquals(0, bar(R.id.find_progress_power), 0);
    }

    @Test
    public void sendGivesTpWith270DTailAndRefusesASecondPressWithin500ms() {
        startLinked("270D");
        click(R.id.find_tv_satellite_value);
        pickFromPopup(11);
        click(R.id.find_tv_transponder_value);
        pickFromPopup(0);
        click(R.id.find_btn_send);
        // On a 270D link the same eight-digit record is followed by a fixed twelve-hex-digit tail.
        assertEquals("A5F2" + record(11, 0) + "00000B2616FF", last("A5F2"));
        assertEquals(app.getString(R.string.success), toast());

        // A second press right away only shows wait_send, and the A5F2 count stays at 1.
        click(R.id.find_btn_send);
        assertEquals(app.getString(R.string.wait_send), toast());
        assertEquals(1, sends("A5F2"));
        // Once 500 ms have passed, a press is accepted again and a second A5F2 goes out.
        idle(500);
        click(R.id.find_btn_send);
        assertEquals(2, sends("A5F2"));
    }

    @Test
    public void moreDialogShowsCnLevelMerBerAndCancelLeavesMoreMode() throws Exception {
        startLinked("250B");
        click(R.id.find_btn_send);
        click(R.id.find_btn_more);
        // Opening More sends one A5F5.
        assertEquals(1, sends("A5F5"));
        DialogSatMore more = dialog();
        Thread.sleep(3500);
        idle(2100);
        // These are the finder's replies as the UtilsMoreData formatters render them, for example
        // tenths of a dB for C/N, as MoreDataDisplayTest shows.
        assertEquals("9.6dB", text(more.findViewById(R.id.tv_cn)));
        assertEquals("73.5dBuV", text(more.findViewById(R.id.tv_level)));
        assertEquals("11.8dB", text(more.findViewById(R.id.tv_mer)));
        assertEquals("2.30E-4", text(more.findViewById(R.id.tv_ber)));

        // Cancelling sends one A5F6 and closes the dialog.
        more.cancel();
        idle(100);
        assertEquals(1, sends("A5F6"));
        assertFalse(more.isShowing());
    }

    @Test
    public void addTpChecksSymbolRateAndDuplicatesAndEditUpdatesTheRow() {
        startLinked("250B");
        // The TP text has the form freq/pol/sym, so field 1 is the polarisation as displayed.
        String pol = text(R.id.find_tv_transponder_value).split("/")[1];
        // The page starts on satellite 11 at TP position 96. shown holds that row's kHz frequency,
        // polar, symbol rate and db_id.
        int[] shown = tp(11, 96);
        int rows = count(11);
        click(R.id.find_btn_add_tp);
        DialogTpEdit add = dialog();
        // The dialog takes MHz, so the kHz value is divided by 1000.
        add.setFre(String.valueOf(shown[0] / 1000));
        // The polarisation field is toggled until it matches the page, so the next entries
        // duplicate the displayed TP.
        if (!pol.equals(text(add.findViewById(R.id.dialog_addtp_tv_pol)))) {
            add.findViewById(R.id.dialog_addtp_tv_pol).performClick();
        }
        // 999 and 45001 are both refused and the dialog stays open, while 1000 and 45000 are
        // accepted further down.
        for (String symbol : new String[]{"999", "45001"}) {
            add.setSym(symbol);
            ok(add);
            assertEquals(app.getString(R.string.symbol_rate_is_error), toast());
            assertTrue(add.isShowing());
        }
        // The same frequency, polarisation and symbol rate as an existing row give tp_exist and
        // add no row.
        add.setSym(String.valueOf(shown[2] / 1000));
        ok(add);
        assertEquals(app.getString(R.string.tp_exist), toast());
        assertEquals(rows, count(11));

        add.setFre("12345");
        add.setSym("45000");
        ok(add);
        assertFalse(add.isShowing());
        assertEquals(rows + 1, count(11));
        // 12345 MHz and 45000 kilosymbols are stored as 12345000 and 45000000, with the stored
        // polar of row 96.
        assertEquals(shown[1] + "/45000000", query("SELECT polar || '/' || symb FROM ts_table"
                + " WHERE db_sat_para_id = ? AND freq = ?", 11, 12345000));

        // Edit acts on the TP still displayed, whose db_id is shown[3].
        click(R.id.find_btn_edit_tp);
        DialogTpEdit edit = dialog();
        edit.setFre("10720");
        edit.setSym("1000");
        ok(edit);
        assertEquals(app.getString(R.string.success), toast());
        // The display groups digits: 10720 becomes "10,720" and 1000 becomes "1,000".
        assertEquals("10,720/" + pol + "/1,000", text(R.id.find_tv_transponder_value));
        assertEquals("10720000/" + shown[1] + "/1000000", query("SELECT freq || '/' || polar || '/' || symb"
                + " FROM ts_table WHERE db_id = ?", shown[3]));
    }

    @Test
    public void editAndSendSayNoTpForASatelliteWithoutTps() {
        startLinked("250B");
        // All TPs of satellite 7 are removed directly in the database, behind the page's back.
        db().delete("ts_table", "db_sat_para_id = ?", new String[]{"7"});
        click(R.id.find_tv_satellite_value);
        pickFromPopup(7);
        assertNoTpToEditOrSend();
        // The screen is recreated to check that a restart lands on the same empty satellite and
        // behaves the same.
        controller.pause().stop().destroy();
        startMain(new Intent(app, MainActivity.class));
        assertNoTpToEditOrSend();
    }

    /**
     * With no TP, the transponder shows none, edit and send both toast no_tp_data, and send adds
     * no A5F2.
     */
    private void assertNoTpToEditOrSend() {
        assertEquals(app.getString(R.string.none), text(R.id.find_tv_transponder_value));
        click(R.id.find_btn_edit_tp);
        assertEquals(app.getString(R.string.no_tp_data), toast());
        int sent = sends("A5F2");
        click(R.id.find_btn_send);
        assertEquals(app.getString(R.string.no_tp_data), toast());
        assertEquals(sent, sends("A5F2"));
    }

    /** The finder is given a TP here and slot 3 on the TP260 page; showing Find reads it too. */
    @Test
    public void readAndFinderReportSetSatelliteLnbAndTpAndSelectTheSlot() {
        startLinked("270D");
        click(R.id.find_tv_satellite_value);
        pickFromPopup(3);
        click(R.id.find_tv_transponder_value);
        pickFromPopup(5);
        String tp = text(R.id.find_tv_transponder_value);
        click(R.id.find_btn_send);
        // On a 270D link, page two is FragmentTPSetting260, which is found among the added
        // fragments.
        click(R.id.btn_bottom_two);
        View tp260 = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentTPSetting260 && f.isAdded()).findFirst().get().getView();
        GridView grid = tp260.findViewById(R.id.tpsetting_gv);
        shadowOf(grid).performItemClick(2);
        idle(500);
        tp260.findViewById(R.id.tp_setting_tv_satellite_value).performClick();
        pickFromPopup(7);
        tp260.findViewById(R.id.tpsetting_btn).performClick();
        idle(1000);
        // This click on slot 0 is what the checks after returning to Find expect to be undone.
        shadowOf(grid).performItemClick(0);
        idle(100);

        click(R.id.btn_bottom_one);
        // Back on Find, the grid selection is index 2 again and tp_position holds 3.
        assertEquals(2, ((MyAdapterSat) grid.getAdapter()).getSelect());
        assertEquals(3, SPutil.getInt(app, "tp_position", -1));
        click(R.id.find_tv_satellite_value);
        // Moving to satellite row 0 first makes it visible when a read restores satellite 3.
        pickFromPopup(0);
        int reads = sends("A5C4");
        click(R.id.find_btn_read);
        // Each press of Read sends exactly one A5C4.
        assertEquals(reads + 1, sends("A5C4"));
        assertShows(satName(3), "9750", tp);
        click(R.id.find_tv_satellite_value);
        pickFromPopup(0);
        // An unreported-for report from the finder has the same effect as Read.
        finder.report();
        idle(100);
        assertShows(satName(3), "9750", tp);
    }

    private void assertShows(String satellite, String lnb, String tp) {
        assertEquals(satellite, text(R.id.find_tv_satellite_value));
        // Commas are stripped, so "9,750" compares equal to "9750".
        assertEquals(lnb, text(R.id.find_tv_lnbfreq_value).replace(",", ""));
        assertEquals(tp, text(R.id.find_tv_transponder_value));
    }

    private String last(String code) {
        // reduce keeps the later element each time, giving the last matching command, or null if
        // none matched.
        return finder.received().stream().filter(c -> c.startsWith(code)).reduce((a, b) -> b).orElse(null);
    }

    private int sends(String code) {
        return (int) finder.received().stream().filter(c -> c.startsWith(code)).count();
    }

    private ListView popupList() {
        // Takes the list from the most recently shown popup window.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popuwindow_list);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returned as a float so it can be compared with a delta of 0.
     */
    private float bar(int id) {
        return ((Sen5Custom_ProgressBar) main.findViewById(id)).getProgress();
    }

    private void ok(DialogTpEdit dialog) {
        dialog.findViewById(R.id.dialog_addtp_ok).performClick();
        // Idling 100 ms lets the toast and any dismissal happen before the caller checks them.
        idle(100);
    }

    private SQLiteDatabase db() {
        return main.getMyDatabasesHelper().getWritableDatabase();
    }

    /**
     * Each argument is bound as its String.valueOf text. Only the first column of the first row is
     * returned, or null when there are no rows, and the cursor is closed by try-with-resources.
     */
    private String query(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        try (Cursor c = db().rawQuery(sql, values)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private String satName(int satDbId) {
        return query("SELECT sat_name FROM sat_para_table WHERE db_id = ?", satDbId);
    }

    private int count(int satDbId) {
        // count(*) always yields one row, so parseInt never gets null.
        return Integer.parseInt(query("SELECT count(*) FROM ts_table WHERE db_sat_para_id = ?", satDbId));
    }

    /** freq, polar, symb and db_id of a satellite's TP at this list position. */
    private int[] tp(int satDbId, int position) {
        try (Cursor c = db().rawQuery("SELECT freq, polar, symb, db_id FROM ts_table"
                + " WHERE db_sat_para_id = ?", new String[]{String.valueOf(satDbId)})) {
            c.moveToPosition(position);
            return new int[]{c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3)};
        }
    }

    /** The TP record for a 9750/10600 satellite: polarisation, 22k, IF, then ksym. */
    private String record(int satDbId, int position) {
        int[] tp = tp(satDbId, position);
        // Integer division drops the kHz remainder.
        int mhz = tp[0] / 1000;
        boolean high = mhz >= 11700;
        // Bit 15 is set when polar is 0 and bit 14 in the high band; the low bits hold the IF. For
        // 11747 MHz with polar 0 this is 0x8000 | 0x4000 | 1147 = 0xC47B.
        int head = (1 - tp[1]) << 15 | (high ? 1 << 14 : 0) | (mhz - (high ? 10600 : 9750));
        // Each field is four uppercase hex digits, zero padded.
        return String.format("%04X%04X", head, tp[2] / 1000);
    }
}
