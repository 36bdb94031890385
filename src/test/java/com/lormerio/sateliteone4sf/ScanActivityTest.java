/*
 * Covers the scan screen: a found finder appears once in the list, and tapping it stores its
 * address and opens the main screen. It also covers a disabled adapter, the permission request
 * made before any scan, and a stored address that skips scanning.
 */
package com.lormerio.sateliteone4sf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lormerio.sateliteone4sf.util.MySharePre;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanActivityTest extends AppTestBase {

    @Test
    public void tapOnFoundFinderRemembersItAndOpensMainScreen() {
        finder("270D");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        finder.advertise();
        // Two advertisements from one device give a single list row.
        finder.advertise();
        idle(100);
        ListView list = scan.findViewById(R.id.scan_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(ADDRESS, ((TextView) list.getChildAt(0).findViewById(R.id.item_scan_address)).getText());

        // The tap stores the address, starts MainActivity and finishes the scan screen.
        shadowOf(list).performItemClick(0);

        assertEquals(ADDRESS, MySharePre.getSharePreString("bond_blue_address", "0"));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        startMain(next);
        // Starting the main screen with that intent makes A5F0 the first command the finder gets.
        assertEquals("A5F0", finder.received().get(0));
    }

    @Test
    public void withBluetoothOffItSaysSoAndDoesNotScan() {
        finder("270D");
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Robolectric.buildActivity(ScanActivity.class).setup();
        assertEquals(app.getString(R.string.blue_no_enable), toast());
        // With the adapter off, a toast appears and no LE scan callback is registered.
        assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void asksForScanPermissionsBeforeScanning() {
        // Built directly instead of through finder(...). No scan has started, and BLUETOOTH_SCAN
        // is among the requested permissions.
        new finder.FinderStandIn(app, "270D", "SatFinder", ADDRESS);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertTrue(java.util.Arrays.asList(shadowOf(scan).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.BLUETOOTH_SCAN));
    }

    @Test
    public void rememberedFinderGoesStraightToMainScreen() {
        finder("270D");
        MySharePre.setSharePreString("bond_blue_address", ADDRESS);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        // With a stored address, the main screen is started and the scan list layout is never set.
        assertNull(scan.findViewById(R.id.scan_list));
    }
}
