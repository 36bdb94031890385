/*
 * Checks that ControlATpDataSave keeps per-satellite TP positions, the current satellite and each
 * slot's satellite id in the "sateliteone4sf" SharedPreferences. DEFAULT_GET_CURRENT_SAT redirects
 * a call to the slot last passed to setCurrentSat. The expected defaults rely on a fresh
 * Robolectric application for each test.
 */
package com.lormerio.sateliteone4sf;

import android.content.Context;

import com.lormerio.sateliteone4sf.control.ControlATpDataSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.lormerio.sateliteone4sf.control.ControlATpDataSave.DEFAULT_GET_CURRENT_SAT;
import static com.lormerio.sateliteone4sf.control.ControlATpDataSave.getTPSettingTpPosition;
import static com.lormerio.sateliteone4sf.control.ControlATpDataSave.setTPSettingTpPosition;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TpSlotSaveTest {

    private static Map<String, ?> stored() {
        // Copies the map so a snapshot keeps its contents after later writes.
        return new HashMap<>(RuntimeEnvironment.getApplication()
                .getSharedPreferences("sateliteone4sf", Context.MODE_PRIVATE).getAll());
    }

    @Test
    public void tpSlotsAreKeptPerSatellite() {
        setTPSettingTpPosition(0, 5, 6, 7, 8);
        // A value of -111 leaves that position as it was, so slot 7 keeps its defaults 1 and 4
        // there.
        setTPSettingTpPosition(7, -111, 40, -111, 41);
        assertArrayEquals(new int[]{5, 6, 7, 8}, getTPSettingTpPosition(0));
        assertArrayEquals(new int[]{1, 40, 4, 41}, getTPSettingTpPosition(7));
        assertArrayEquals(new int[]{2, 4, 87, 82}, getTPSettingTpPosition(1));

        ControlATpDataSave.setCurrentSat(7);
        // With current satellite 7, the two-argument form sets only index 2 to 77.
        setTPSettingTpPosition(DEFAULT_GET_CURRENT_SAT, 2, 77);
        assertArrayEquals(new int[]{1, 40, 77, 41}, getTPSettingTpPosition(DEFAULT_GET_CURRENT_SAT));

        Map<String, ?> before = stored();
        // Slots 8 and -1 are out of range, so nothing is written, and reading slot 8 gives four
        // zeros.
        setTPSettingTpPosition(8, 1, 2, 3, 4);
        setTPSettingTpPosition(-1, 1, 2, 3, 4);
        assertEquals(before, stored());
        assertArrayEquals(new int[4], getTPSettingTpPosition(8));
    }

    @Test
    public void currentSatelliteIsSavedOneBased() {
        assertEquals(0, ControlATpDataSave.getCurrentSat());
        ControlATpDataSave.setCurrentSat(2);
        // Slot 2 is stored as two-digit text one higher, "03", and reads back as 2.
        assertEquals("03", stored().get("what_sat"));
        assertEquals(2, ControlATpDataSave.getCurrentSat());
        ControlATpDataSave.setCurrentSat(9);
        assertEquals(9, ControlATpDataSave.getCurrentSat());
    }

    @Test
    public void slotSatelliteIdsDefaultUntilSaved() {
        int[] defaults = {11, 9, 258, 3, 32, 10, 14, 19};
        for (int i = 0; i < 8; i++) {
            assertEquals(defaults[i], ControlATpDataSave.getCurrentSat_SatId(i));
        }
        ControlATpDataSave.setSaveCurrentSat_SatId(3, 120);
        ControlATpDataSave.setCurrentSat(5);
        // After setCurrentSat(5), this write lands on slot 5 and leaves slot 3's 120 untouched.
        ControlATpDataSave.setSaveCurrentSat_SatId(DEFAULT_GET_CURRENT_SAT, 200);
        assertEquals(120, ControlATpDataSave.getCurrentSat_SatId(3));
        assertEquals(200, ControlATpDataSave.getCurrentSat_SatId(5));
        assertEquals(200, ControlATpDataSave.getCurrentSat_SatId(DEFAULT_GET_CURRENT_SAT));
        assertEquals(9, ControlATpDataSave.getCurrentSat_SatId(1));
    }
}
