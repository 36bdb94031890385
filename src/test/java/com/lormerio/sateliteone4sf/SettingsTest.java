/*
 * Opens the settings page over a 270D link and checks each row: the buzzer switch follows the
 * finder's reply and sends its on/off commands, and change device closes the GATT, clears the
 * stored finder and opens the scan screen later. Factory reset waits for the finder's reply before
 * confirming, and the version row and link rows react to presses. The helpers confirm and buzzerOn
 * click through a query dialog and read the switch state by reflection.
 */
package com.lormerio.sateliteone4sf;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import com.lormerio.sateliteone4sf.control.ControlBleCommand;
import com.lormerio.sateliteone4sf.util.MySharePre;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    private void openSettings() {
        startLinked("270D");
        click(R.id.btn_bottom_three);
        idle(300);
    }

    private boolean buzzerOn() {
        // Reads the switch's private mChecked field through reflection.
        return ReflectionHelpers.getField(main.findViewById(R.id.switch_buzzer), "mChecked");
    }

    /**
     * Clicks the row, presses OK on the query dialog that opens and returns the dialog for later
     * checks.
     */
    private Dialog confirm(int rowId) {
        click(rowId);
        Dialog query = dialog();
        query.findViewById(com.example.adialogjar.R.id.dialog_query_ok).performClick();
        return query;
    }

    @Test
    public void buzzerSwitchShowsTheFindersStateAndSetsIt() {
        openSettings();
        // Opening settings queries the buzzer with A5F9, and the finder's reply turns the switch
        // on.
        assertEquals("A5F9", lastCommand());
        assertTrue(buzzerOn());

        click(R.id.switch_buzzer);
        assertFalse(buzzerOn());
        // Switching off sends A5F801 and switching on sends A5F800.
        assertEquals("A5F801", lastCommand());
        click(R.id.switch_buzzer);
        assertEquals("A5F800", lastCommand());
        assertTrue(buzzerOn());
        assertNotEquals(main.getString(R.string.fail), toast());

        // A response injected straight into ControlBleCommand with B1 as its third byte makes the
        // page toast fail.
        ControlBleCommand.getInstance().setBleRespondData(new byte[]{(byte) 0xA5, (byte) 0xF8, (byte) 0xB1});
        idle(100);
        assertEquals(main.getString(R.string.fail), toast());
    }

    @Test
    public void changeDeviceDropsTheLinkForgetsTheFinderAndOpensScanAfterADelay() {
        openSettings();
        BluetoothGatt gatt = main.getBLE().getBluetoothGatt();
        confirm(R.id.settings_one);
        // After 900 ms the GATT is closed, the bond address reads as "0" and machine_mode is gone,
        // but no activity has started yet.
        idle(900);
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals("0", MySharePre.getSharePreString("bond_blue_address", "0"));
        assertEquals(-1, MySharePre.getSharePreInt("machine_mode", -1));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // Another 300 ms later the scan screen is started and the main screen finishes.
        idle(300);
        assertEquals(ScanActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void factoryResetSendsA5F7AndConfirmsOnB0() {
        openSettings();
        Dialog query = confirm(R.id.settings_recovery_device);
        // The dialog stays open until the finder's reply is processed.
        assertTrue(query.isShowing());
        idle(100);
        assertEquals("A5F7", lastCommand());
        assertEquals(main.getString(R.string.recovery_success), toast());
        // After idling, A5F7 was the last command, recovery_success was shown and the dialog has
        // closed.
        assertFalse(query.isShowing());
    }

    @Test
    public void versionLongPressAndHelpAndVideoLinks() {
        openSettings();
        assertEquals("Version 1.0", text(R.id.settings_two));
        // A long press swaps the short version text for the full one.
        main.findViewById(R.id.settings_two).performLongClick();
        assertEquals("Version 1.0.08", text(R.id.settings_two));

        int[] rows = {R.id.settings_help, R.id.settings_video};
        String[] urls = {"https://brand-one.example/qr/100524?manual",
                "https://brand-two.example/qr/100524?video"};
        // Each link row starts an ACTION_VIEW intent with its own URL.
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }
}
