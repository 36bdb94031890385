package com.lormerio.sateliteone4sf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormerio.sateliteone4sf.R;

/**
 * Rows of a popup list, one text each: the LNB types, and through the subclasses the satellite
 * names and the TPs.
 */
public class MyBaseAdapterForPopLnbType extends BaseAdapter {
    private final Context mContext;
    private final String[] mItems;

    public MyBaseAdapterForPopLnbType(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_pop_tv)).setText(mItems[position]);
        return convertView;
    }
}
