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
 * names, the TPs and the cells of the satellite slot grid.
 */
public class MyBaseAdapterForPopLnbType extends BaseAdapter {
    private final Context mContext;
    private final String[] mItems;
    private final int mLayoutId;

    public MyBaseAdapterForPopLnbType(Context context, String[] items) {
        this(context, items, R.layout.item_pop);
    }

    /**
     * @param layoutId a layout that is a single TextView
     */
    protected MyBaseAdapterForPopLnbType(Context context, String[] items, int layoutId) {
        mContext = context;
        mItems = items;
        mLayoutId = layoutId;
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
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        ((TextView) convertView).setText(mItems[position]);
        return convertView;
    }
}
