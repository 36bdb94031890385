package com.lormerio.sateliteone4sf.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Rotate animations for the compass, the azimuth pointer and the elevation pointers of the
 * emulation page.
 */
public class EmulationAnimUtils {
    private static final long DURATION_MS = 200;

    /**
     * Turns the compass card against the heading, so its north stays on true north.
     *
     * @return the end angle, -heading
     */
    public static float startCompassZimuth(ImageView compass, float preDegree, float heading) {
        return rotate(compass, preDegree, -heading);
    }

    /**
     * Turns the pointer to the target azimuth relative to the device heading.
     *
     * @return the end angle, azimuth - heading
     */
    public static float startCompassZimuthPoint(ImageView pointer, float preDegree, float heading, double azimuth) {
        return rotate(pointer, preDegree, (float) (azimuth - heading));
    }

    /**
     * Turns the elevation pointer with the device tilt (values[1], the pitch of the orientation
     * sensor). The pitch is negative while the top edge is raised from flat, and a negative view
     * rotation is counterclockwise, so the raw value turns the pointer up as the top edge goes up.
     *
     * @return the end angle, tilt
     */
    public static float startElevationPointAnim(ImageView pointer, float preDegree, float tilt) {
        return rotate(pointer, preDegree, tilt);
    }

    /**
     * Turns the target marker to the computed elevation, as -elevation: the pitch the device reads
     * when its top edge is raised by the elevation angle, so the live pointer lines up with it.
     *
     * @return the end angle, -elevation
     */
    public static float startElevationGoodPointAnim(ImageView pointer, float preDegree, float elevation) {
        return rotate(pointer, preDegree, -elevation);
    }

    /**
     * Rotates the view about its centre from fromDegree the shorter way round to an angle equal to
     * toDegree modulo 360, and returns toDegree.
     */
    private static float rotate(ImageView view, float fromDegree, float toDegree) {
        // Brings the turn into -180..180, so 350 -> 10 turns 20 degrees, not -340.
        float diff = (toDegree - fromDegree) % 360F;
        if (diff > 180F) {
            diff -= 360F;
        } else if (diff < -180F) {
            diff += 360F;
        }
        RotateAnimation animation = new RotateAnimation(fromDegree, fromDegree + diff,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(DURATION_MS);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        return toDegree;
    }
}
