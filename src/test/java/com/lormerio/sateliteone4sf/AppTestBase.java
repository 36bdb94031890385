package com.lormerio.sateliteone4sf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lormerio.sateliteone4sf.util.MySharePre;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import finder.FinderStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would on Robolectric, with the finder stand-in: the launcher forwards to
 * the main screen once a finder is remembered, and the main screen links up with the finder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String ADDRESS = "C4:7F:51:00:2A:10";

    Application app = RuntimeEnvironment.getApplication();
    FinderStandIn finder;
    ActivityController<MainActivity> controller;
    MainActivity main;

    /** A finder of this model, nearby and switched on, with the scan permissions granted. */
    FinderStandIn finder(String model) {
        finder = new FinderStandIn(app, model, "SatFinder", ADDRESS);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        return finder;
    }

    /** Starts the app with this finder remembered and lets the main screen link up with it. */
    MainActivity startLinked(String model) {
        finder(model);
        MySharePre.setSharePreString("bond_blue_address", ADDRESS);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        return startMain(shadowOf(scan).getNextStartedActivity());
    }

    MainActivity startMain(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        idle(2000);
        return main;
    }

    /** Runs the main looper for this much app time, letting other threads catch up. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of the app's latest toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Taps a row of the popup list that is showing. */
    void pickFromPopup(int position) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.popuwindow_list);
        shadowOf(list).performItemClick(position);
        idle(100);
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    String lastCommand() {
        return finder.received().get(finder.received().size() - 1);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle(100);
    }

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }
}
