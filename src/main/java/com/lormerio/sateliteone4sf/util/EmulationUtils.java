package com.lormerio.sateliteone4sf.util;

import android.content.Context;

import com.lormerio.sateliteone4sf.R;

import java.util.Locale;

/**
 * Dish pointing maths (azimuth, elevation, LNB skew) and display strings for the emulation page.
 */
public class EmulationUtils {
    /**
     * Saved in place of a coordinate while no position has been stored yet.
     */
    private static final float NO_POSITION = -101010.0F;
    /**
     * Earth radius divided by the geostationary orbit radius (6378 km / 42164 km).
     */
    private static final double EARTH_TO_ORBIT_RATIO = 0.1512;
    private static final String DEGREE = "\u00B0";
    private static final String SP_LONGITUDE = "sp_longitude";

    /**
     * Dish azimuth toward a geostationary satellite, in degrees clockwise from true north, 0..360.
     *
     * @param siteLongitude site longitude in degrees, east positive
     * @param siteLatitude  site latitude in degrees, north positive
     * @param satLongitude  satellite longitude in tenths of a degree, east positive (130 = 13.0E)
     */
    public static double getAzimuthData(double siteLongitude, double siteLatitude, double satLongitude) {
        double delta = Math.toRadians(satLongitude / 10.0 - siteLongitude);
        double phi = Math.toRadians(siteLatitude);
        double azimuth = Math.toDegrees(Math.atan2(Math.sin(delta), -Math.sin(phi) * Math.cos(delta)));
        // atan2 gives -180..180; move the western half to 180..360.
        if (azimuth < 0) {
            azimuth += 360.0;
        }
        return azimuth;
    }

    /**
     * Dish elevation toward a geostationary satellite, in degrees above the horizon (negative when
     * the satellite is below it).
     *
     * @param siteLongitude site longitude in degrees, east positive
     * @param siteLatitude  site latitude in degrees, north positive
     * @param satLongitude  satellite longitude in tenths of a degree, east positive
     */
    public static double getElevationData(double siteLongitude, double siteLatitude, double satLongitude) {
        double delta = Math.toRadians(satLongitude / 10.0 - siteLongitude);
        double phi = Math.toRadians(siteLatitude);
        double c = Math.cos(delta) * Math.cos(phi);
        // atan2(y, x) with x >= 0 equals atan(y / x), and gives 90 instead of dividing by zero
        // when the satellite is straight overhead (c == 1).
        double x = Math.sqrt(Math.max(0.0, 1.0 - c * c));
        return Math.toDegrees(Math.atan2(c - EARTH_TO_ORBIT_RATIO, x));
    }

    /**
     * Latitude as shown on the page, e.g. "22.54°N"; "" for the no-position sentinel.
     */
    public static String getLatitudeShowStr(double latitude) {
        if (latitude == NO_POSITION) {
            return "";
        }
        return formatCoordinate(latitude) + Utils.getLatitudePositionStr(latitude);
    }

    /**
     * Longitude as shown on the page, e.g. "113.95°E" or "5.00°W"; "" for the no-position sentinel.
     */
    public static String getLongitudeShowStr(double longitude) {
        if (longitude == NO_POSITION) {
            return "";
        }
        return formatCoordinate(longitude) + Utils.getLongitudePositionStr(longitude);
    }

    /**
     * Polarisation (LNB skew) angle as text, e.g. "-12.3°". The site longitude is read from the
     * saved "sp_longitude".
     *
     * @param latitude     site latitude in whole degrees, north positive
     * @param satLongitude satellite longitude in tenths of a degree, east positive
     */
    public static String getPolAngleDataShowStr(Context context, int latitude, int satLongitude) {
        float siteLongitude = MySharePre.getSharePreFloat(SP_LONGITUDE, 0F);
        double delta = Math.toRadians(satLongitude / 10.0 - siteLongitude);
        double sinDelta = Math.sin(delta);
        double tanPhi = Math.tan(Math.toRadians(latitude));
        double skew;
        if (tanPhi == 0.0) {
            // On the equator the skew is a quarter turn, its side given by the satellite's side.
            skew = sinDelta < 0 ? -90.0 : 90.0;
        } else {
            skew = Math.toDegrees(Math.atan(sinDelta / tanPhi));
        }
        // Locale.US keeps the decimal point the same as in the coordinates.
        return String.format(Locale.US, context.getString(R.string.emu_pol_angle), skew);
    }

    /**
     * Absolute value with two decimals and a degree sign, e.g. "5.00°".
     */
    private static String formatCoordinate(double value) {
        return String.format(Locale.US, "%.2f", Math.abs(value)) + DEGREE;
    }
}
