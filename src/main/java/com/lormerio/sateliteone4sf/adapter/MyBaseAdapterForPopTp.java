/*
 * Popup adapter that formats each transponder to text once, when built, with Utils.getTpString;
 * the array keeps the list order, so row i is list element i.
 */
package com.lormerio.sateliteone4sf.adapter;

import android.content.Context;

import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;
import com.lormerio.sateliteone4sf.util.Utils;

import java.util.List;

/**
 * Popup rows of the TPs of a satellite, as Utils.getTpString writes them.
 */
public class MyBaseAdapterForPopTp extends MyBaseAdapterForPopLnbType {

    public MyBaseAdapterForPopTp(Context context, List<DbTransponderEntity> list) {
        super(context, tpStrings(context, list));
    }

    private static String[] tpStrings(Context context, List<DbTransponderEntity> list) {
        String[] tps = new String[list.size()];
        for (int i = 0; i < tps.length; i++) {
            tps[i] = Utils.getTpString(context, list.get(i));
        }
        return tps;
    }
}
