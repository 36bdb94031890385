/*
 * Stores and reads simple values in the private preferences file "SF9003BT"; every method opens it
 * through getPreference, so all keys share that one file.
 */
package com.lormerio.sateliteone4sf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreferences 工具
 */
public class SPutil {

    private final static String FILE_NAME = "SF9003BT";


    /**
     * 保存数据
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean save(Context context, String key, Object value) {
        SharedPreferences.Editor edit = getPreference(context).edit();
        // The exact runtime class decides the type: only String, Integer, Long, Float and Boolean
        // are accepted, any other class throws, and a null value fails at getClass with a
        // NullPointerException. commit writes synchronously and returns whether it succeeded.
        Class<?> clazz = value.getClass();
        if (clazz == String.class) {
            edit.putString(key, (String) value);
        } else if (clazz == Integer.class) {
            edit.putInt(key, (Integer) value);
        } else if (clazz == Long.class) {
            edit.putLong(key, (Long) value);
        } else if (clazz == Float.class) {
            edit.putFloat(key, (Float) value);
        } else if (clazz == Boolean.class) {
            edit.putBoolean(key, (Boolean) value);

        } else {
            throw new IllegalArgumentException("illegal @param value ," +
                    "not supported msgType " + value.getClass());

        }
        return edit.commit();
    }


    /**
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPreference(context).getInt(key, defValue);
    }

    /**
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {
        // Returns null when the key is missing, as getBoolean below returns false.
        return getPreference(context).getString(key, null);
    }

    /**
     * @param context
     * @param key
     * @return
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreference(context).getBoolean(key, false);
    }


    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private SPutil() {
    }
}
