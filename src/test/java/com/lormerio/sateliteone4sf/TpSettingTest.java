/*
 * Drives the TP setting page of a linked finder through its grid, popups and dialogs, for model
 * 250B (FragmentTPSetting) and model 270D (FragmentTPSetting260). It checks the shown text, rows
 * in the app database, toasts and the exact commands the finder receives. openPage must run first,
 * because every other helper reads the page view it stores. sentSince compares only the commands
 * sent after an index taken before an action, so earlier traffic from linking is ignored.
 */
package com.lormerio.sateliteone4sf;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adialogjar.dialog.DialogTpEdit;
import com.lormerio.sateliteone4sf.fragment.FragmentTPSetting;
import com.lormerio.sateliteone4sf.fragment.FragmentTPSetting260;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TpSettingTest extends AppTestBase {
    /**
     * Row views in display order, so row and tp take indexes 0..3.
     */
    private static final int[] ROWS = {R.id.tp_setting_tpitem_zero, R.id.tp_setting_tpitem_one,
            R.id.tp_setting_tpitem_two, R.id.tp_setting_tpitem_three};
    /**
     * Set by openPage; it stays null if no added fragment of the wanted type is found, and the
     * helpers then fail on it.
     */
    private View page;

    /** The TP setting page of this finder model, shown. */
    private void openPage(String model, Class<? extends Fragment> type) {
        startLinked(model);
        click(R.id.btn_bottom_two);
        idle(1500);
        // When several fragments match, the last one in the manager's list wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                page = f.getView();
            }
        }
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        // The idle lets work posted by the click run before the next assertion.
        idle(100);
    }

    private String pageText(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private TextView row(int row, int id) {
        return page.findViewById(ROWS[row]).findViewById(id);
    }

    private String tp(int row) {
        return row(row, R.id.tp_settings_tp_one).getText().toString();
    }

    private void pickGridCell(int cell) {
        // Clicks the grid cell through the Robolectric shadow, then idles long enough for the page
        // to reload that cell.
        shadowOf((GridView) page.findViewById(R.id.tpsetting_gv)).performItemClick(cell);
        idle(1500);
    }

    private int count(String sql, String... args) {
        // The query must yield one numeric column, which count(*) always does. The cursor closes
        // even when an assertion throws.
        try (Cursor c = main.getMyDatabasesHelper().getWritableDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private List<String> sentSince(int from) {
        // A view on the live list; from must not exceed its current size.
        return finder.received().subList(from, finder.received().size());
    }

    @Test
    public void satelliteTpSlotsAndLnbAreKeptPerGridCell() {
        openPage("250B", FragmentTPSetting.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tpsetting_gv).getVisibility());
        assertEquals("Sat 13.0E", pageText(R.id.tp_settings_satellite_one));

        tap(R.id.tp_settings_satellite_one);
        pickFromPopup(3);
        assertEquals("Sat 28.2E", pageText(R.id.tp_settings_satellite_one));
        assertEquals("10,714/H/22,000", tp(0));
        assertEquals("11,044/V/30,000", tp(3));
        row(1, R.id.tp_settings_tp_one).performClick();
        pickFromPopup(5);
        tap(R.id.tp_settings_lnb);
        pickFromPopup(3);
        // LNB popup item 3 stores 10600 as both the low and high LOF of satellite row 3.
        assertEquals(1, count("select count(*) from sat_para_table where db_id = ?"
                + " and lof_lo = ? and lof_hi = ?", "3", "10600", "10600"));

        // Leaving cell 0 and coming back restores its satellite, row 1 TP and LNB, so these are
        // held per cell rather than on the page.
        pickGridCell(1);
        assertEquals("Sat 19.2E", pageText(R.id.tp_settings_satellite_one));
        pickGridCell(0);
        assertEquals("Sat 28.2E", pageText(R.id.tp_settings_satellite_one));
        assertEquals("11,082/V/27,500", tp(1));
        assertEquals("10,600", pageText(R.id.tp_settings_lnb));
    }

    @Test
    public void longPressInTpPopupDeletesTheTpEvenWhenASlotHoldsTheLastTp() {
        openPage("250B", FragmentTPSetting.class);
        pickGridCell(4);
        tap(R.id.tp_settings_satellite_one);
        pickFromPopup(7);
        assertEquals("Sat 21.5E", pageText(R.id.tp_settings_satellite_one));
        row(2, R.id.tp_settings_tp_one).performClick();
        pickFromPopup(6);
        String second = tp(1);

        row(0, R.id.tp_settings_tp_one).performClick();
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popuwindow_list);
        // The row 0 popup lists the TP shown in row 1 at position 1, and that is the one
        // long-pressed for deletion.
        assertEquals(second, list.getAdapter().getItem(1));
        Object third = list.getAdapter().getItem(2);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        idle(100);
        assertEquals(main.getString(R.string.delete), ((TextView) dialog()
                .findViewById(com.example.adialogjar.R.id.dialog_query_title)).getText());

        dialog().findViewById(com.example.adialogjar.R.id.dialog_query_ok).performClick();
        idle(100);
        // Confirming leaves six TPs for satellite 7. Row 1 then shows the entry that followed the
        // deleted one, and rows 0 and 2 show the same TP.
        assertEquals(6, count("select count(*) from ts_table where db_sat_para_id = ?", "7"));
        assertFalse(dialog().isShowing());
        assertEquals(third, tp(1));
        assertEquals(tp(0), tp(2));
    }

    @Test
    public void sendWritesTheSlotsFourTpsOnceAndRefusesTpsOutsideTheLnb() {
        openPage("250B", FragmentTPSetting.class);
        int from = finder.received().size();
        tap(R.id.tpsetting_btn);
        idle(200);
        // A second tap right after the first is refused with the wait toast, and exactly one
        // command goes out.
        assertNotEquals(main.getString(R.string.fail), toast());
        tap(R.id.tpsetting_btn);
        assertEquals(main.getString(R.string.wait_send), toast());
        assertEquals(List.of("A5F40105C96B6C06F974CC475D55F0C7966B6CFF"), sentSince(from));

        idle(500);
        // After LNB popup item 0, no new command is sent, and the toast that starts with the TP
        // list shows the refusal.
        tap(R.id.tp_settings_lnb);
        pickFromPopup(0);
        tap(R.id.tpsetting_btn);
        idle(300);
        assertEquals(1, sentSince(from).size());
        assertTrue(toast(), toast().startsWith("TP [ 1\t2\t3\t4\t ]"));
    }

    /** Edits row 1 of the shown slot: LNB from the popup, then frequency and symbol rate. */
    private DialogTpEdit editRow(int lnbPosition, String fre, String sym) {
        // Always edits the first row. The LNB is picked before the fields are typed, and the
        // dialog is returned so callers can check whether it stayed open.
        tap(ROWS[0]);
        DialogTpEdit edit = dialog();
        edit.findViewById(com.example.adialogjar.R.id.dialog_lnb_ll).performClick();
        idle(100);
        pickFromPopup(lnbPosition);
        ((TextView) edit.findViewById(com.example.adialogjar.R.id.dialog_addtp_et_fre))
                .setText(fre);
        ((TextView) edit.findViewById(com.example.adialogjar.R.id.dialog_addtp_et_sym))
                .setText(sym);
        edit.findViewById(com.example.adialogjar.R.id.dialog_addtp_ok).performClick();
        idle(100);
        return edit;
    }

    @Test
    public void tp260RowEditChecksSymbolRateAndFrequencyAgainstLnb() {
        openPage("270D", FragmentTPSetting260.class);
        // A rate of 500 ksym keeps the dialog open with the symbol error. Then 3800 MHz, which
        // does not fit the LNB shown as 9750, keeps it open with the frequency error.
        DialogTpEdit edit = editRow(2, "11747", "500");
        assertEquals(main.getString(R.string.symbol_rate_is_error), toast());
        assertTrue(edit.isShowing());
        edit.cancel();
        edit = editRow(2, "3800", "27500");
        assertEquals(main.getString(R.string.frequency_rate_is_error), toast());
        assertTrue(edit.isShowing());
        edit.cancel();

        edit = editRow(2, "11747", "27500");
        assertFalse(edit.isShowing());
        assertEquals("11,747/V/27,500", tp(0));
        assertEquals("9750", row(0, R.id.tp_setting_lnb_itemtp).getText().toString());
        tap(R.id.tp_setting_tv_satellite_value);
        pickFromPopup(11);
        assertEquals("Sat 13.0E", pageText(R.id.tp_setting_tv_satellite_value));
    }

    @Test
    public void tp260WriteSendsLnbsThenTpsThenTunesTheFirstTpAndReadsBack() {
        openPage("270D", FragmentTPSetting260.class);
        editRow(2, "11747", "27500");
        tap(R.id.tp_setting_tv_satellite_value);
        pickFromPopup(11);
        int from = finder.received().size();
        tap(R.id.tpsetting_btn);
        idle(2000);
        // Four commands in order: slot LNBs, slot TPs, tuning of the first TP and a slot
        // read-back. The 2000 ms idle gives the chain time to finish.
        assertEquals(List.of("A5C1012616000000000000000BFF",
                "A5F40147CD6B6C000000000000000000000000FF",
                "A5F2447B6B6C00000B2968FF", "A5C301"), sentSince(from));
        assertEquals(main.getString(R.string.success), toast());
        assertEquals("11,747/V/27,500", tp(0));
    }

    @Test
    public void tp260ReadsTheSlotBackFromTheFinder() {
        openPage("270D", FragmentTPSetting260.class);
        editRow(2, "11747", "27500");
        tap(R.id.tp_setting_tv_satellite_value);
        pickFromPopup(11);
        tap(R.id.tpsetting_btn);
        idle(2000);
        // This edit is only local; it is not written to the finder.
        editRow(3, "12100", "22000");
        assertEquals("12,100/V/22,000", tp(0));

        pickGridCell(1);
        int from = finder.received().size();
        pickGridCell(0);
        // Returning to cell 0 sends two reads, and the page then shows the finder's stored values,
        // replacing the unsent 12100 edit.
        assertEquals(List.of("A5C201", "A5C301"), sentSince(from));
        assertEquals("Sat 13.0E", pageText(R.id.tp_setting_tv_satellite_value));
        assertEquals("11,747/V/27,500", tp(0));
        assertEquals("9750", row(0, R.id.tp_setting_lnb_itemtp).getText().toString());
    }
}
