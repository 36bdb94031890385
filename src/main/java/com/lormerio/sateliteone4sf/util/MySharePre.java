/*
 * Keeps the app's settings in one private SharedPreferences file, held in a static field that
 * initMySharePre must set before any getter, setter, removeKey or clearAll runs, since each of
 * them dereferences it. Each setter opens its own editor and commits at once, so values are on
 * disk when the call returns. The key lists give the preference names for the eight satellite
 * slots and their four TP positions each, and clearAll wipes the file but can carry the paired
 * finder's address across.
 */
package com.lormerio.sateliteone4sf.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's settings: one private SharedPreferences file, set up by MyApplication.
 */
public class MySharePre {

    /**
     * Changing this name points every call at a new, empty preferences file, leaving all settings
     * saved so far behind.
     */
    private static final String FILE_NAME = "sateliteone4sf";
    /**
     * The paired finder; kept by clearAll(true).
     */
    private static final String KEY_BOND_ADDRESS = "bond_blue_address";

    /**
     * The satellite chosen for each of the eight satellite slots (ControlATpDataSave).
     */
    public static final ArrayList<String> SatList = new ArrayList<>(Arrays.asList(
            "tpsetting_sat_1", "tpsetting_sat_2", "tpsetting_sat_3", "tpsetting_sat_4",
            "tpsetting_sat_5", "tpsetting_sat_6", "tpsetting_sat_7", "tpsetting_sat_8"));

    /**
     * The four TP positions of each satellite slot, under the keys that
     * ControlATpDataSave.getTPSettingTpPosition reads.
     */
    public static final ArrayList<String> SatTpList_1 = tpKeys("");
    /**
     * Slot 1 uses the bare keys while slots 2 to 8 add "_2" to "_8", so slot 1's first key is
     * "tpsetting_tp_one" and slot 2's is "tpsetting_tp_one_2".
     */
    public static final ArrayList<String> SatTpList_2 = tpKeys("_2");
    public static final ArrayList<String> SatTpList_3 = tpKeys("_3");
    public static final ArrayList<String> SatTpList_4 = tpKeys("_4");
    public static final ArrayList<String> SatTpList_5 = tpKeys("_5");
    public static final ArrayList<String> SatTpList_6 = tpKeys("_6");
    public static final ArrayList<String> SatTpList_7 = tpKeys("_7");
    public static final ArrayList<String> SatTpList_8 = tpKeys("_8");

    /**
     * Null until initMySharePre runs.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * Builds the keys in TP order one, two, three, four with the suffix appended, e.g. "_3" gives
     * "tpsetting_tp_one_3" through "tpsetting_tp_four_3".
     */
    private static ArrayList<String> tpKeys(String suffix) {
        return new ArrayList<>(Arrays.asList("tpsetting_tp_one" + suffix,
                "tpsetting_tp_two" + suffix, "tpsetting_tp_three" + suffix,
                "tpsetting_tp_four" + suffix));
    }

    public static void initMySharePre(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePreString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public static void setSharePreString(String key, String value) {
        // commit() writes synchronously and returns whether it succeeded; that result is dropped
        // here and in the other setters.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static int getSharePreInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public static void setSharePreInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public static boolean getSharePreBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public static void setSharePreBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * SharedPreferences.getFloat throws ClassCastException when the key holds a value of another
     * type, so callers must store this key only through setSharePreFloat.
     */
    public static float getSharePreFloat(String key, float defValue) {
        return mSharedPreferences.getFloat(key, defValue);
    }

    public static void setSharePreFloat(String key, float value) {
        mSharedPreferences.edit().putFloat(key, value).commit();
    }

    public static void removeKey(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    /**
     * Clears every setting; with keepBondAddress the paired finder's address stays.
     */
    public static void clearAll(boolean keepBondAddress) {
        // The address is read before the editor clears, because after commit nothing is left to
        // read it from.
        String address = mSharedPreferences.getString(KEY_BOND_ADDRESS, null);
        // In a SharedPreferences editor, clear() takes effect first at commit whatever the call
        // order, so the put below survives it.
        SharedPreferences.Editor editor = mSharedPreferences.edit().clear();
        // When no address is saved there is nothing to put back, and with keepBondAddress false
        // the address is wiped with everything else.
        if (keepBondAddress && address != null) {
            editor.putString(KEY_BOND_ADDRESS, address);
        }
        editor.commit();
    }
}
