/*
 * Builds drop-down list popups, anchored below a TextView, for choosing a satellite, a transponder
 * or an LNB type. Each show method inflates the same layout_popuwindow layout and fills its
 * popuwindow_list ListView through a type-specific adapter. Picking a row writes a display string
 * into the anchor view, reports the row index through ItemClickCallBack and dismisses the popup;
 * the transponder list also reports long presses. A new popup is created on every call and none is
 * kept, so the anchor TextView and the caller's callback are the only state involved.
 */
package com.lormerio.sateliteone4sf.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.adapter.MyBaseAdapterForPopLnbType;
import com.lormerio.sateliteone4sf.adapter.MyBaseAdapterForPopSat;
import com.lormerio.sateliteone4sf.adapter.MyBaseAdapterForPopTp;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;
import com.lormerio.sateliteone4sf.util.Utils;

import java.util.List;

@SuppressLint("InflateParams")
public class CustomPopuWindow {

    /**
     * Receives selections from the popups, where position is the row index in the shown list. The
     * tag is the caller's own tag for satellites, the anchor's Integer tag or 0 for transponders,
     * and always 0 for LNB types and long presses.
     */
    public interface ItemClickCallBack {
        void satelliteClick(int position, int tag);
        void tpClick(int position, int tag);
        void lnbTypeClick(int position, int tag);
        void tpClickLong(int position, int tag);
    }

    /**
     * Shows the satellite list at full width under valuesView; tag is handed back unchanged to
     * satelliteClick together with the clicked position.
     */
    public static void showPopuWindow(final Context context, final List<DbSatEntity> list, final int tag,final TextView valuesView, final ItemClickCallBack itemClickCallBack) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popuwindow, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a non-null background lets a touch outside
        // the popup, or the back key, dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView listview = contentView.findViewById(R.id.popuwindow_list);
        listview.setAdapter(new MyBaseAdapterForPopSat(context, list));
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The name is read first, but the callback runs before setText, so the callback
                // still sees the previous text in valuesView.
                String satName = list.get(position).getName();
                itemClickCallBack.satelliteClick(position, tag);
                valuesView.setText(satName);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.showAsDropDown(valuesView, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Shows the transponder list below valuesView, sized to that view's current width; each row's
     * label comes from Utils.getTpString for the clicked entry.
     */
    public static void showPopuTpWindow(final Context context, final List<DbTransponderEntity> list, final String value,
                                        final TextView valuesView, final ItemClickCallBack itemClickCallBack) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popuwindow,null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView listView = contentView.findViewById(R.id.popuwindow_list);
        listView.setAdapter(new MyBaseAdapterForPopTp(context, list));
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Unlike the satellite popup, the text is updated before the callback, so the
                // callback already sees the chosen transponder.
                valuesView.setText(Utils.getTpString(context,list.get(position)));
                Object tag = valuesView.getTag();
                // The slot comes from the anchor's tag: no tag reports slot 0, and a tag of 2
                // reports tpClick(position, 2); a tag that is not an Integer makes the cast throw.
                if(Utils.isNull(tag)){
                    itemClickCallBack.tpClick(position,0);
                }else {
                    int slot = (Integer) valuesView.getTag();
                    itemClickCallBack.tpClick(position,slot);
                }
                mPopupWindow.dismiss();
            }

        });
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Long presses always report tag 0 and leave the popup open; returning false
                // leaves the event unconsumed, so the row's normal click can also run when the
                // finger lifts.
                itemClickCallBack.tpClickLong(position, 0);
                return false;
            }
        });
        mPopupWindow.setWidth(valuesView.getWidth());
        mPopupWindow.showAsDropDown(valuesView, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }
    /**
     * Shows the LNB type names from lnbType below valuesView, at that view's width; picking one
     * copies the string into valuesView and reports its index with tag 0.
     */
    public static void showPopuLNBTypeWindow(final Context context, final String[] lnbType, final String value,
                                             final TextView valuesView, final ItemClickCallBack itemClickCallBack) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popuwindow, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView listView = contentView.findViewById(R.id.popuwindow_list);
        listView.setAdapter(new MyBaseAdapterForPopLnbType(context, lnbType));
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                valuesView.setText(lnbType[position]);
                itemClickCallBack.lnbTypeClick(position, 0);
                mPopupWindow.dismiss();
            }

        });
        mPopupWindow.setWidth(valuesView.getWidth());
        mPopupWindow.showAsDropDown(valuesView, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }


}
