package com.lormerio.sateliteone4sf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormerio.sateliteone4sf.R;

import java.util.List;

/**
 * Cells of the satellite slot grid; the selected slot has its own colour.
 */
public class MyAdapterSat extends BaseAdapter {
    private final Context mContext;
    private final List<String> mNames;
    private int mSelect;

    public MyAdapterSat(Context context, List<String> names) {
        mContext = context;
        mNames = names;
    }

    public void setSelect(int select) {
        mSelect = select;
        notifyDataSetChanged();
    }

    public int getSelect() {
        return mSelect;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sat_grid, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_sat_tv);
        name.setText(mNames.get(position));
        name.setBackgroundResource(position == mSelect ? R.color.color_sat_select
                : R.color.color_sat_normal);
        return convertView;
    }
}
