/*
 * Opens the scan screen on Robolectric with the finder object, grants whatever permissions it
 * requested, lets the finder advertise and prints the visible texts of the resulting screen. The
 * model comes from the finder.model system property. Output goes to standard output as a header
 * line followed by one line per non-empty visible text.
 */
package com.lormerio.sateliteone4sf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import finder.FinderStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, its host, with the finder stand-in, and prints what the screen
 * shows. Not a test: run it with `mvn -B test -Dtest=RunApp` (finder model: -Dfinder.model=270D,
 * 260A, 260B or 250B).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // The model defaults to 270D when the property is unset.
        FinderStandIn finder = new FinderStandIn(app, System.getProperty("finder.model", "270D"),
                "SatFinder", "C4:7F:51:00:2A:10");

        // setup takes the activity through create, start and resume, so any permission request has
        // already been made.
        Activity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        // Granting in the shadow application and reporting every permission as granted lets the
        // scan go ahead as if the user allowed it.
        if (request != null) {
            // The user allows what the app asks for.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Advertising after the scan screen is ready lets its scan see the finder, and idling the
        // main looper delivers the result to the list.
        finder.advertise();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("=== " + scan.getClass().getSimpleName() + " ===");
        print(scan.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first, skipping an invisible view together with all its children and
     * printing only non-empty texts.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
