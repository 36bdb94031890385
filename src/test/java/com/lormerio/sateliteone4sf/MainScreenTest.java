/*
 * Checks the main screen's shell: bottom buttons and swipes move the pager, the title, the button
 * colours and the sliding marker together. Bluetooth tests drop and restore the finder's link and
 * watch the title icon, the toasts, GATT connection counts and the threads left after destruction.
 * Other tests start with the adapter off, and a 270D model reply swaps page two for
 * FragmentTPSetting260.
 */
package com.lormerio.sateliteone4sf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;

import com.lormerio.sateliteone4sf.adapter.MyPageAdapter;
import com.lormerio.sateliteone4sf.fragment.FragmentTPSetting260;
import com.lormerio.sateliteone4sf.util.MySharePre;

import org.junit.Test;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    @Test
    public void bottomButtonsAndSwipeSwitchPagesTitleTabAndMarker() {
        startLinked("250B");
        ViewPager pager = main.findViewById(R.id.viewPager);
        android.view.View marker = main.findViewById(R.id.anim_tv_bottom_one);

        click(R.id.btn_bottom_three);
        idle(300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Settings", text(R.id.tv_title_text));
        // The selected button's text turns white (0xffffffff) and the others stay black
        // (0xff000000).
        assertEquals(0xffffffff, ((Button) main.findViewById(R.id.btn_bottom_three)).getCurrentTextColor());
        assertEquals(0xff000000, ((Button) main.findViewById(R.id.btn_bottom_one)).getCurrentTextColor());
        // The marker moves by page index times its own width, within half a pixel.
        assertEquals(2f * marker.getWidth(), marker.getTranslationX(), 0.5f);

        // A swipe through setCurrentItem updates the title, colours and marker just as a button
        // does.
        pager.setCurrentItem(1);
        idle(300);
        assertEquals("TP setting", text(R.id.tv_title_text));
        assertEquals(0xffffffff, ((Button) main.findViewById(R.id.btn_bottom_two)).getCurrentTextColor());
        assertEquals(1f * marker.getWidth(), marker.getTranslationX(), 0.5f);
    }

    @Test
    public void linksUpDropsAndReconnects() throws Exception {
        startLinked("250B");
        ImageView icon = main.findViewById(R.id.btn_title_one);
        assertEquals(R.drawable.btn_bluetooth_active, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Connect", toast());
        // Once linked, the write characteristic is the one with UUID_KEY_WRITE_NEW.
        assertEquals(MainActivity.UUID_KEY_WRITE_NEW, main.getGattCharacteristicWrite().getUuid().toString());

        finder.dropLink();
        idle(600);
        assertEquals(R.drawable.btn_bluetooth_inactive, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("DisConnect", toast());

        // Reconnection happens in real time, so a real sleep comes before idling the looper.
        Thread.sleep(2600);
        idle(1500);
        assertEquals(R.drawable.btn_bluetooth_active, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Connect", toast());
    }

    @Test
    public void aFinderThatStaysOffIsRetriedEvery10sNotOnEachFailure() throws Exception {
        startLinked("250B");
        // With the finder switched off, every reconnect attempt fails.
        finder.switchedOff = true;
        finder.dropLink();
        idle(600);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(2600);
            idle(600);
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // After about 6.4 s only two GATT objects exist for the device, so failures do not each
        // start a new connection.
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
    }

    @Test
    public void closingTheScreenEndsItsReconnectThreads() throws Exception {
        // A snapshot is taken first, so only threads started by this test are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        startLinked("250B");
        controller.pause().stop().destroy();
        controller = null;
        idle(600);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            // Each new readmsg or Timer thread gets up to 1 s to end and must then be dead.
            if (!before.contains(thread) && (name.equals("readmsg") || name.startsWith("Timer"))) {
                thread.join(1000);
                assertFalse(name, thread.isAlive());
            }
        }
    }

    @Test
    public void bluetoothOffSaysSoThenAdapterOnConnects() throws Exception {
        // The finder is set up without linking. The stored bond address makes the main screen
        // connect straight away once it can.
        finder("250B");
        MySharePre.setSharePreString("bond_blue_address", ADDRESS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        startMain(new Intent(app, MainActivity.class));
        assertEquals(app.getString(R.string.blue_no_enable), toast());
        click(R.id.btn_bottom_three);
        // While the adapter is off nothing is sent, even after switching pages.
        assertTrue(finder.received().isEmpty());

        shadowOf(adapter).setEnabled(true);
        // A STATE_ON broadcast starts the connection, and the first command sent is A5F0.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(1100);
        Thread.sleep(500);
        idle(1500);
        assertEquals("A5F0", finder.received().get(0));
    }

    @Test
    public void modelReplySavesModeAndSwapsPageOne() {
        startLinked("270D");
        // A 270D reply stores machine_mode 4, and page one of the adapter becomes
        // FragmentTPSetting260.
        assertEquals(4, MySharePre.getSharePreInt("machine_mode", -1));
        MyPageAdapter pages = (MyPageAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        assertTrue(pages.getItem(1) instanceof FragmentTPSetting260);
        click(R.id.btn_bottom_two);
        assertTrue(main.findViewById(R.id.tp_setting_tv_satellite_value).isShown());
    }
}
