/*
 * Popup adapter whose rows are the names of the given satellites, copied once into an array when
 * built, so later changes to the list are not shown.
 */
package com.lormerio.sateliteone4sf.adapter;

import android.content.Context;

import com.lormerio.sateliteone4sf.entity.DbSatEntity;

import java.util.List;

/**
 * Popup rows of the satellite names.
 */
public class MyBaseAdapterForPopSat extends MyBaseAdapterForPopLnbType {

    public MyBaseAdapterForPopSat(Context context, List<DbSatEntity> list) {
        super(context, names(list));
    }

    private static String[] names(List<DbSatEntity> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        return names;
    }
}
