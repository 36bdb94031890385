/*
 * Exercises MyDatabasesHelper directly against the bundled satellite data: the satellite list,
 * cached transponder lists with their polarisation mapping, adding, editing, looking up and
 * deleting TPs, and renaming a satellite. The last test also checks which MySharePre values
 * survive building the helper and what a cleared "bb" flag does on the next build.
 */
package com.lormerio.sateliteone4sf;

import android.app.Application;
import android.content.ContentValues;

import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;
import com.lormerio.sateliteone4sf.util.MyDatabasesHelper;
import com.lormerio.sateliteone4sf.util.MySharePre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SatelliteDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * freq is in kHz and symb in symbols per second, matching the stored ts_table columns.
     */
    private static ContentValues tpRow(int khz, int polar, int sps) {
        ContentValues v = new ContentValues();
        v.put("freq", khz);
        v.put("polar", polar);
        v.put("symb", sps);
        return v;
    }

    /**
     * The list is fetched fresh on each call, so renamed values show up.
     */
    private static String name(MyDatabasesHelper db, int position) {
        return db.getSateListFromDB(0).get(position).getName();
    }

    @Test
    public void satelliteListCarriesDbIdNameAndLofs() {
        List<DbSatEntity> sats = new MyDatabasesHelper(app).getSateListFromDB(0);
        // 260 satellites are listed, and list index 11 has db_id 11.
        assertEquals(260, sats.size());
        DbSatEntity s = sats.get(11);
        assertEquals("11 Sat 13.0E 9750 10600", s.getDbId() + " " + s.getName() + " " + s.getLoLOF() + " " + s.getHiLOF());
        s = sats.get(48);
        assertEquals("48 Sat 20.8W 5150 5150", s.getDbId() + " " + s.getName() + " " + s.getLoLOF() + " " + s.getHiLOF());
    }

    @Test
    public void transpondersSwapPolarisationAndAreCached() {
        MyDatabasesHelper db = new MyDatabasesHelper(app);
        DbSatEntity s = db.getSateListFromDB(0).get(11);
        List<DbTransponderEntity> tps = db.getTsListBySateNode(s, 11);
        assertEquals(100, tps.size());
        DbTransponderEntity first = tps.get(0);
        DbTransponderEntity second = tps.get(1);
        // Stored polar 0 is reported as 1 by the entity, since getTsId finds 215 only with polar
        // 0.
        assertEquals("215 10719000 1 27500000", first.getDbId() + " " + first.getFrequency() + " " + first.getPolarization() + " " + first.getSymbol());
        assertEquals("216 10737000 0 22000000", second.getDbId() + " " + second.getFrequency() + " " + second.getPolarization() + " " + second.getSymbol());
        db.deleteTs(215);
        // Deleting a row does not refresh the list: the same cached object comes back for the
        // satellite.
        assertSame(tps, db.getTsListBySateNode(s, 11));
    }

    @Test
    public void addedTpIsFoundByStoredPolarThenEditedAndDeleted() {
        MyDatabasesHelper db = new MyDatabasesHelper(app);
        DbSatEntity s = db.getSateListFromDB(0).get(11);
        // getTsId matches the stored polar and returns -1 when nothing matches.
        assertEquals(215, db.getTsId(11, 10719000, 27500000, 0));
        assertEquals(-1, db.getTsId(11, 10719000, 27500000, 1));

        DbTransponderEntity added = new DbTransponderEntity();
        List<DbTransponderEntity> shown = new ArrayList<>(db.getTsListBySateNode(s, 11));
        // The helper appends the entity to the given list and makes that list the satellite's
        // transponder list.
        db.addTpData(s, tpRow(12345000, 1, 27500000), added, shown, null);
        assertSame(shown, s.transponder);
        assertSame(added, shown.get(100));
        // Polar 1 passed in is found with 1, so added rows are stored as given, not swapped.
        int id = db.getTsId(11, 12345000, 27500000, 1);
        assertTrue(id >= 0);
        assertEquals(-1, db.getTsId(11, 12345000, 27500000, 0));
        // The lookup is limited to the satellite id.
        assertEquals(-1, db.getTsId(10, 12345000, 27500000, 1));

        // editTpData and deleteTs return the number of rows changed, which is 0 for a missing id.
        assertEquals(1, db.editTpData(id, tpRow(12346000, 0, 30000000)));
        assertEquals(id, db.getTsId(11, 12346000, 30000000, 0));
        assertEquals(0, db.editTpData(99999, tpRow(12346000, 0, 30000000)));
        assertEquals(1, db.deleteTs(id));
        assertEquals(0, db.deleteTs(id));
        assertEquals(-1, db.getTsId(11, 12346000, 30000000, 0));
    }

    @Test
    public void copyKeepsOnlyBondAddressAndAClearedFlagReplacesEdits() {
        MySharePre.setSharePreString("bond_blue_address", "C4:7F:51:00:2A:10");
        MySharePre.setSharePreString("machine_mode", "270D");
        // Building the helper leaves bond_blue_address in place but removes machine_mode, so the
        // "gone" default comes back.
        MyDatabasesHelper db = new MyDatabasesHelper(app);
        assertEquals("C4:7F:51:00:2A:10", MySharePre.getSharePreString("bond_blue_address", null));
        assertEquals("gone", MySharePre.getSharePreString("machine_mode", "gone"));

        ContentValues v = new ContentValues();
        v.put("sat_name", "My 13E");
        // editSateData returns false for a db_id that does not exist.
        assertTrue(db.editSateData(11, v));
        assertFalse(db.editSateData(999, v));
        assertEquals("My 13E", name(db, 11));

        // After closing, clearing "bb" and building a new helper, the edited name is gone and "bb"
        // reads true.
        db.getWritableDatabase().close();
        MySharePre.setSharePreBoolean("bb", false);
        db = new MyDatabasesHelper(app);
        assertEquals("Sat 13.0E", name(db, 11));
        assertTrue(MySharePre.getSharePreBoolean("bb", false));
    }
}
