/*
 * Runs the screen where the user picks a satellite, its LNB type and up to four transponders, then
 * hands the choice to UtilsBlue.setDataToBle as one command string. initData reads the saved
 * satellite index and passes it to satelliteClick. satelliteClick loads that satellite's
 * transponder list, restores the saved list position of each slot into mMapTp and the four slot
 * labels. The popup callbacks tpClick, lnbTypeClick and satelliteClick update that state, and the
 * send button builds the command from mMapTp and the selected satellite. A Handler tied to this
 * fragment clears the send lock and toast, and reveals the satellite grid after a 250B test reply.
 */
package com.lormerio.sateliteone4sf.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adialogjar.dialog.DialogParent;
import com.example.adialogjar.dialog.DialogQuery;
import com.example.adialogjar.imple.IBtnCallBack;
import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.adapter.MyAdapterSat;
import com.lormerio.sateliteone4sf.bluetooth.util.DataSwitchUtils;
import com.lormerio.sateliteone4sf.bluetooth.util.UtilsBlue;
import com.lormerio.sateliteone4sf.control.ControlATpDataSave;
import com.lormerio.sateliteone4sf.control.ControlBleCommand;
import com.lormerio.sateliteone4sf.customview.CustomPopuWindow;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;
import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.MySharePre;
import com.lormerio.sateliteone4sf.util.UtilCRC8;
import com.lormerio.sateliteone4sf.util.Utils;
import com.lormerio.sateliteone4sf.util.UtilsDTV;
import com.lormerio.sateliteone4sf.util.UtilsInstallation;
import com.lormerio.sateliteone4sf.util.UtilsMachineMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, popup item callback and Handler callback, so taps, popup picks
 * and delayed messages all land in methods of this one instance.
 */
public class FragmentTPSetting extends FragmentParent implements View.OnClickListener, CustomPopuWindow.ItemClickCallBack ,Handler.Callback {
	
	private static final String TAG =FragmentTPSetting.class.getSimpleName();
	private static final boolean Debug=false;
	private TextView mTp_settings_satellite_one;
	private TextView mTp_settings_lnb;

	private Button mBtnTpsetting_btn;
	private Button mBtnTpsetting_btn_two;
	/**
	 * Transponders of the selected satellite, or null when the database returned none; popups and
	 * tpClick index into it by list position.
	 */
	private List<DbTransponderEntity>mTsListBySateNode_one;
	private DbSatEntity mSatEntitySelect_one;
	/**
	 * Maps slot index 0 to 3 to the transponder chosen for it, with null for an empty slot; it is
	 * rebuilt by satelliteClick and passed whole to requestChangeTp.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, DbTransponderEntity> mMapTp = new HashMap<>();
	//tp list
	private TextView mTp_settings_tp_one;
	private TextView mTp_settings_tp_two;
	private TextView mTp_settings_tp_three;
	private TextView mTp_settings_tp_four;
	/**
	 * Saved list position per slot, read back in satelliteClick; entry i is read for each slot i
	 * below min(list size, 4).
	 */
	private int[] mTPFourSaveData;
	private GridView mTPsetting_gv;
	private MyAdapterSat mMyAdapterSat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "------------- TPSetting onCreate");
		super.onCreate(savedInstanceState);
		// The Handler routes its messages to handleMessage below, so the send lock, the toast and
		// the grid are changed on the thread that created it.
		mHandler=new Handler(this);

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		DLog.e("------------------FragmentTPSetting setUserVisibleHint = "+ isVisibleToUser);
		// Each time the page becomes visible a test request goes out; its reply reaches
		// respondTest, which may reveal the grid.
		if(isVisibleToUser){
			sendRequestTest(mMainActivity);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.e(TAG, "------------- TPSetting onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.e(TAG, "------------- TPSetting onResume");
		super.onResume();
	}

	@Override
	protected void initData() {

		int sat = ControlATpDataSave.getCurrentSat_SatId(ControlATpDataSave.DEFAULT_GET_CURRENT_SAT);
		// Returns before anything else if the views are not built yet, since every step below
		// writes to them.
		if(mTp_settings_satellite_one==null)return;

		if (mTPsetting_gv != null) {
			// The grid is shown only when the machine mode allows it, and hidden otherwise, even
			// if a 250B reply showed it earlier.
			if (UtilsMachineMode.showSetTPSatUI()) {
				mTPsetting_gv.setVisibility(View.VISIBLE);
			} else {
				mTPsetting_gv.setVisibility(View.GONE);
			}
		}
		if (mSateListFromDB != null) {
			// The saved index is used directly as a list index, so an index past the end of
			// mSateListFromDB throws.
			String name = mSateListFromDB.get(sat).getName();
			mTp_settings_satellite_one.setText(name);
		}
		// KEEP_SAVED_TP keeps the stored slot positions instead of resetting them to 0,1,2,3.
		satelliteClick(sat, KEEP_SAVED_TP);

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View inflate = inflater.inflate(R.layout.layout_tp_setting, container, false);

		mBtnTpsetting_btn = inflate.findViewById(R.id.tpsetting_btn);
		mBtnTpsetting_btn_two = inflate.findViewById(R.id.tpsetting_btn_two);
		mBtnTpsetting_btn.setOnClickListener(this);
		mBtnTpsetting_btn_two.setOnClickListener(this);

		mTp_settings_satellite_one = inflate.findViewById(R.id.tp_settings_satellite_one);
		// onClick opens the satellite popup only while the tag equals TAG_ZERO.
		mTp_settings_satellite_one.setTag(TAG_ZERO);

		mTp_settings_satellite_one.setOnClickListener(this);
		mTp_settings_lnb = inflate.findViewById(R.id.tp_settings_lnb);
		mTp_settings_lnb.setTag(TAG_ZERO);
		mTp_settings_lnb.setOnClickListener(this);

		View tp_setting_tpitem_zero = inflate.findViewById(R.id.tp_setting_tpitem_zero);
		// All four slot layouts reuse the id tp_settings_tp_one, so every slot reaches the same
		// onClick case and is told apart by its tag 0 to 3.
		mTp_settings_tp_one = tp_setting_tpitem_zero.findViewById(R.id.tp_settings_tp_one);
		mTp_settings_tp_one.setTag(TAG_ZERO);
		mTp_settings_tp_one.setOnClickListener(this);
		TextView titleOne = tp_setting_tpitem_zero.findViewById(R.id.tp_settings_tp_title);
		titleOne.setText(R.string.tp_one);

		View tp_setting_tpitem_one = inflate.findViewById(R.id.tp_setting_tpitem_one);
		mTp_settings_tp_two = tp_setting_tpitem_one.findViewById(R.id.tp_settings_tp_one);
		mTp_settings_tp_two.setTag(TAG_ONE);
		mTp_settings_tp_two.setOnClickListener(this);
		TextView titleTwo = tp_setting_tpitem_one.findViewById(R.id.tp_settings_tp_title);
		titleTwo.setText(R.string.tp_two);

		View tp_setting_tpitem_two = inflate.findViewById(R.id.tp_setting_tpitem_two);
		mTp_settings_tp_three = tp_setting_tpitem_two.findViewById(R.id.tp_settings_tp_one);
		mTp_settings_tp_three.setTag(TAG_TWO);
		mTp_settings_tp_three.setOnClickListener(this);
		TextView titleThree = tp_setting_tpitem_two.findViewById(R.id.tp_settings_tp_title);
		titleThree.setText(R.string.tp_three);


		View tp_setting_tpitem_three = inflate.findViewById(R.id.tp_setting_tpitem_three);
		mTp_settings_tp_four = tp_setting_tpitem_three.findViewById(R.id.tp_settings_tp_one);
		mTp_settings_tp_four.setTag(TAG_THREE);
		mTp_settings_tp_four.setOnClickListener(this);
		TextView titleFour = tp_setting_tpitem_three.findViewById(R.id.tp_settings_tp_title);
		titleFour.setText(R.string.tp_four);

		// Cleared first so a rebuilt view does not keep old TextViews; list order equals slot
		// index, which satelliteClick relies on.
		mTPListTV.clear();
		mTPListTV.add(mTp_settings_tp_one);
		mTPListTV.add(mTp_settings_tp_two);
		mTPListTV.add(mTp_settings_tp_three);
		mTPListTV.add(mTp_settings_tp_four);

		//SAT setting
		mTPsetting_gv = inflate.findViewById(R.id.tpsetting_gv);
		// Starts hidden; initData or MSG_SHOW_GridView makes it visible.
		mTPsetting_gv.setVisibility(View.GONE);
		List<String> datas = Arrays.asList(mMainActivity.getResources().getStringArray(R.array.array_sat_name));
		mMyAdapterSat = new MyAdapterSat(mMainActivity, datas);
		mTPsetting_gv.setAdapter(mMyAdapterSat);
		mTPsetting_gv.setOnItemClickListener(new MyOnItemClickListener());
		int currentSat = ControlATpDataSave.getCurrentSat();
		mMyAdapterSat.setSelect(currentSat);
		return inflate;

	}

	/**
	 * A grid tap stores the tapped position as the current satellite, highlights it and reruns
	 * initData to refresh the name and slots.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DLog.e(TAG,"----------------------arg2 ="+position);
			ControlATpDataSave.setCurrentSat(position);
			mMyAdapterSat.setSelect(position);
			initData();
		}
	}


	@Override
	public void respondTest(String values) {
		super.respondTest(values);
		DLog.e("-----------------values Text = "+values);
		if(TextUtils.isEmpty(values))return;
		if(values.length()<8)return;
		// Characters 4 to 7 of the reply hold its type; when they read 250B in any letter case,
		// the grid is shown 100 ms later. Replies shorter than 8 characters are ignored.
		String mTypeStr = values.substring(4,8);
		if(mTypeStr.toUpperCase().equals("250B")){
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_GridView,100);
		}
	}

	@Override
	public void respondChipId(String values) {
		super.respondChipId(values);
		DLog.e("-----------------values ChipId = "+values);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tpsetting_btn:
				// isSendingData blocks repeat taps for 500 ms; the wait toast is cancelled by
				// MSG_CANCEL_TOAST after the same delay.
				if (isSendingData) {
					mMakeToast = Utils.makeToast(getActivity(), R.string.wait_send);
					mMakeToast.show();
					mHandler.sendEmptyMessageDelayed(MSG_CANCEL_TOAST, 500);
					return;
				}
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Satellite number comes from shared preferences under "what_sat", defaulting to
				// "01".
				String satNumber = MySharePre.getSharePreString("what_sat", "01");
				String requestChangeTp = ControlBleCommand.getInstance().requestChangeTp(satNumber,mMapTp,mSatEntitySelect_one);

				// A failed build returns before the lock is set, so the user can retry at once.
				if (ControlBleCommand.checkCommandFail(requestChangeTp)) return;

				// The unlock message and the flag both run on the Handler's thread, so the message
				// cannot fire between these two lines.
				mHandler.sendEmptyMessageDelayed(MSG_CANCEL_SEND, 500);
				isSendingData = true;
				DLog.e("------------requestChangeTp = "+requestChangeTp);
				// CRC8 of a fixed sample frame, logged for debugging only
				String value = "0105dd0ab5854c0e068549098a049c0ab5";
				byte[] payloadBytes = DataSwitchUtils.hexStringToBytes(value);
				byte[] frameBytes = new byte[]{(byte) 0xA5, (byte) 0xF4, (byte) 0x01, (byte) 0x05,
						(byte) 0xDD, (byte) 0x0A, (byte) 0xB5, (byte) 0x85, (byte) 0x4C,
						(byte) 0x0E, (byte) 0x06, (byte) 0x85, (byte) 0x49, (byte) 0x09,
						(byte) 0x8A, (byte) 0x04, (byte) 0x9C, (byte) 0x0A, (byte) 0xB5};
				byte frameCrc = UtilCRC8.calcCrc8(frameBytes);
				byte payloadCrc = UtilCRC8.calcCrc8(payloadBytes);
				DLog.e("------------requestChangeTp calcCrc8 = " + frameCrc +"::  "+Integer.toHexString(frameCrc & 0xff));
				DLog.e("------------requestChangeTp calcCrc81 = " + payloadCrc+"::  "+Integer.toHexString(payloadCrc & 0xff));
				// Only requestChangeTp with "FF" appended is handed over; the CRC values above are
				// not part of it.
				UtilsBlue.setDataToBle(mMainActivity, requestChangeTp + "FF");
				break;

			case R.id.tp_settings_lnb:
				// Tags were stored as int values in initView, so the cast unboxes them.
				int lnbTag = (int) v.getTag();
				if (lnbTag == TAG_ZERO) {
					CustomPopuWindow.showPopuLNBTypeWindow(getActivity(), mLnb_types,"0", mTp_settings_lnb, this);
				}

				break;

			case R.id.tp_settings_satellite_one:
				int satelliteTag = (int) v.getTag();
				if (satelliteTag == TAG_ZERO) {
					CustomPopuWindow.showPopuWindow(getActivity(), mSateListFromDB, satelliteTag,(TextView)v, this);
				}
				break;
			case R.id.tp_settings_tp_one:
				int tpTag = (int) v.getTag();
				// Every slot tag opens the same transponder list against the tapped TextView.
				switch (tpTag) {
					case TAG_ZERO :
						showTpWindow(mTsListBySateNode_one,v);
						break;
					case TAG_ONE :
						showTpWindow(mTsListBySateNode_one,v);
						break;
					case TAG_TWO :
						showTpWindow(mTsListBySateNode_one,v);
						break;
					case TAG_THREE :
						showTpWindow(mTsListBySateNode_one,v);
						break;
				}
				break;

		}

	}



	private void showTpWindow(List<DbTransponderEntity> tsList, View v) {
		// A null list means no satellite has loaded transponders, so a toast asks the user to
		// select one.
		if (tsList != null) {
			CustomPopuWindow.showPopuTpWindow(getActivity(), tsList, "TPAA", (TextView)v, this);
		} else {
			Utils.makeToast(getActivity(), R.string.select_sat).show();
		}
	}


	@Override
	public void satelliteClick(int position, int itemID) {
		//when click gridview will set TP position is default(FOUR As 0,1,2,3)
		if(itemID!=KEEP_SAVED_TP){
			// A new satellite resets slots 0 to 3 to list positions 0, 1, 2 and 3.
			ControlATpDataSave.setTPSettingTpPosition(ControlATpDataSave.DEFAULT_GET_CURRENT_SAT,0,1,2,3);
		}
		mTPFourSaveData = ControlATpDataSave.getTPSettingTpPosition(ControlATpDataSave.DEFAULT_GET_CURRENT_SAT);
		// Cleared before refilling so no entry of the previous satellite survives.
		mMapTp.clear();
		mSatEntitySelect_one=mSateListFromDB.get(position);
		mTsListBySateNode_one = myDatabasesHelper2.getTsListBySateNode(mSatEntitySelect_one,10);
		//tv set default TP NAME
		if(mTsListBySateNode_one!=null){
			// Example: with 2 transponders and saved positions {3,1,2,3}, slot 0 has index 3,
			// which is not below 2, so it falls back to 0; slot 1 takes index 1; slots 2 and 3
			// show none and map to null.
			int min = Math.min(mTsListBySateNode_one.size(), mTPListTV.size());
			for (int i = 0; i < min; i++) {
				// A saved position outside the freshly loaded list falls back to 0.
				int index = mTPFourSaveData[i];
				if (index >= mTsListBySateNode_one.size()) {
					index = 0;
				}
				DbTransponderEntity node = mTsListBySateNode_one.get(index);
				mMapTp.put(i, node);
				String tpString = Utils.getTpString(getActivity(), node);
				mTPListTV.get(i).setText(tpString);
			}
			//this only run when tpListTV > tsList
			for (int i = min; i < mTPListTV.size(); i++) {
				mTPListTV.get(i).setText(R.string.none);
				mMapTp.put(i,null);
			}
		}else{//reset tp name
			for (int i = 0; i < mTPListTV.size(); i++) {
				mTPListTV.get(i).setText(R.string.none);
				mMapTp.put(i,null);
			}
		}
		String lnbTypeStr = Utils.getLnbTypeString(getActivity(), mSatEntitySelect_one);
		getLNBPosition(lnbTypeStr);
		mTp_settings_lnb.setText(lnbTypeStr);

		// Saved as the current satellite so the next initData reopens it.
		ControlATpDataSave.setSaveCurrentSat_SatId(ControlATpDataSave.DEFAULT_GET_CURRENT_SAT,position);
	}


	@Override
	public void tpClick(int position, int slot) {
		DbTransponderEntity  tsNode = mTsListBySateNode_one.get(position); // get children of sat
		// The frequency is divided by 1000 before the lookup, and a first element of -1 counts as
		// failure; for slot 1 that shows "TP 2 fail", yet the transponder is still stored and
		// persisted.
		int check = UtilsDTV.get22KAndMiddleFre(tsNode.getFrequency()/1000,mSatEntitySelect_one)[0]!=-1? 1:0;
		if(check==0){
			Utils.makeToast(getActivity(), "TP "+(slot+1) + " fail").show();
		}
		mMapTp.put(slot,tsNode);

		// Persists the list position chosen for the slot, so later loads with -1009 restore it.
		ControlATpDataSave.setTPSettingTpPosition(ControlATpDataSave.DEFAULT_GET_CURRENT_SAT,slot,position);

	}

	@Override
	public void lnbTypeClick(int position, int item) {
		// Writes the chosen LNB type for the selected satellite through the database helper; the
		// LNB label is not refreshed here.
		UtilsInstallation.setLnbType(mSatEntitySelect_one,position, null,myDatabasesHelper2);
	}

	@Override
	public void bleConnect(boolean isInBooter) {
		DLog.e("-------------bleConnect"+isInBooter);
		// After a BLE connect the same test request is sent as when the page becomes visible.
		sendRequestTest(mMainActivity);
	}

	@Override
	public void respondEnterMore(boolean value) {

	}

	@Override
	public void respondExitMore(boolean value) {

	}

	@Override
	public void respondStatusEnterMore(long cn, long level, long mer, long ber) {

	}

	private Handler mHandler ;
	private Toast mMakeToast;
	private static final int MSG_CANCEL_SEND = 2;
	private static final int MSG_CANCEL_TOAST = 3;
	private static final int MSG_SHOW_GridView = 101;
	private boolean isSendingData;
	private List<TextView> mTPListTV = new ArrayList<>();
	private static final int TAG_THREE = 3;
	private static final int TAG_TWO = 2;
	private static final int TAG_ONE = 1;
	private static final int TAG_ZERO = 0;
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what){
			case MSG_CANCEL_SEND:
				// Ends the 500 ms send lock set by the send button.
				isSendingData=false;
				break;
			case MSG_CANCEL_TOAST:
				if(mMakeToast!=null){
					mMakeToast.cancel();
				}
				break;
			case MSG_SHOW_GridView:
				if (mTPsetting_gv != null) {
					mTPsetting_gv.setVisibility(View.VISIBLE);
				}
				break;
		}
		return false;
	}

	@Override
	public void tpClickLong(final int position, int slot) {
		DialogQuery dlgQuery=new DialogQuery(mMainActivity);
		dlgQuery.setTitle(R.string.delete);
		dlgQuery.setContentVisibility(View.INVISIBLE);
		dlgQuery.setBtnBackground(R.drawable.selector_btn);
		dlgQuery.show();
		dlgQuery.setBtnChooseListener(new IBtnCallBack() {
			@Override
			public void onClickOK(DialogParent dialogParent) {
				// Deletes by database id of the long-pressed entry; only a result other than -1
				// removes it from the list, closes the dialog and reloads through initData, while
				// a failure leaves the dialog open.
				long row_id = myDatabasesHelper2.deleteTs(mTsListBySateNode_one.get(position).getDbId());
				if(row_id!=-1){
					mTsListBySateNode_one.remove(position);
					dialogParent.cancel();
					initData();
				}
			}

			@Override
			public void onClickCancel(DialogParent dialogParent) {
				// Closes the dialog and leaves the list unchanged.
				dialogParent.cancel();
			}
		});
	}
}
