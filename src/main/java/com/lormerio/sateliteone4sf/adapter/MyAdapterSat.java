/*
 * Grid adapter for satellite slots that reuses the single-TextView cells of its base class and
 * colours the one cell whose index is mSelect as selected.
 */
package com.lormerio.sateliteone4sf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lormerio.sateliteone4sf.R;

import java.util.List;

/**
 * Cells of the satellite slot grid; the selected slot has its own colour.
 */
public class MyAdapterSat extends MyBaseAdapterForPopLnbType {
    /**
     * Index of the highlighted cell; it starts at 0, so the first cell is selected until setSelect
     * is called.
     */
    private int mSelect;

    public MyAdapterSat(Context context, List<String> names) {
        super(context, names.toArray(new String[0]), R.layout.item_sat_grid);
    }

    public void setSelect(int select) {
        mSelect = select;
        notifyDataSetChanged();
    }

    public int getSelect() {
        return mSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        cell.setBackgroundResource(position == mSelect ? R.color.color_sat_select
                : R.color.color_sat_normal);
        return cell;
    }
}
