/*
 * Edits the transponder (TP) settings of eight satellite slots, four TPs each, and syncs them with
 * a machine over Bluetooth. Reading runs as a chain of delayed handler messages: refreshPositionUI
 * selects the slot saved in preferences and posts MSG_SEND_GET_LNB, respondLNB260 stores the
 * slot's LNB values and satellite db ids and posts MSG_SEND_GET_TP, and respondTP260 merges the
 * TPs and posts MSG_SET_TP_DATA_TO_UI to redraw the four rows. Saving sends the slot's LNBs from
 * the button, and respondSendLNB sends the TPs once the reply contains B0. Every step shares
 * mListSat, indexed by the grid adapter's selection, and mListTPUIData, indexed by the row tag 0
 * to 3.
 */
package com.lormerio.sateliteone4sf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.adialogjar.dialog.DialogParent;
import com.example.adialogjar.dialog.DialogTpEdit;
import com.example.adialogjar.imple.IBtnCallBack;
import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.adapter.MyAdapterSat;
import com.lormerio.sateliteone4sf.bluetooth.util.DataSwitchUtils;
import com.lormerio.sateliteone4sf.bluetooth.util.UtilsBlue;
import com.lormerio.sateliteone4sf.control.ControlATpDataSave;
import com.lormerio.sateliteone4sf.control.ControlBleCommand;
import com.lormerio.sateliteone4sf.customview.CustomPopuWindow;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.LNBFromMachineEntity;
import com.lormerio.sateliteone4sf.entity.TP260TransponderEntity;
import com.lormerio.sateliteone4sf.entity.TPSettingUI260Entity;
import com.lormerio.sateliteone4sf.event.TpEvent;
import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.SPutil;
import com.lormerio.sateliteone4sf.util.Utils;
import com.lormerio.sateliteone4sf.util.UtilsDTV;
import com.lormerio.sateliteone4sf.util.UtilsMachineMode;
import com.lormerio.sateliteone4sf.util.UtilsParseMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTPSetting260 extends FragmentParent implements View.OnClickListener, CustomPopuWindow.ItemClickCallBack, Handler.Callback {

	/**
	 * Row tags: each of the four TP rows and its two text views carry one of these, and the same
	 * number is the TP index inside a slot list and in mListTPUIData.
	 */
	private static final String TAG = "FragmentTPSetting260";
	private static final int TAG_ZERO = 0;
	private static final int TAG_ONE = 1;
	private static final int TAG_TWO = 2;
	private static final int TAG_THREE = 3;
	public static final boolean NEW_ADD_SAT_UI = true;
	/**
	 * Message codes handled in handleMessage; most are posted with a short delay so a Bluetooth
	 * request goes out after the current callback returns.
	 */
	private static final int MSG_SEND_GET_LNB = 0;
	private static final int MSG_SEND_SET_LNB = 1;
	private static final int MSG_SEND_GET_TP = 2;
	private static final int MSG_SEND_SET_TP = 3;
	private static final int MSG_SET_TP_DATA_TO_UI = 4;
	private static final int MSG_DELAY_REFRESH = 5;

	private TextView mTp_setting_tv_satellite_value;

	private Button mBtnTpsetting_btn;
	private Button mBtnTpsetting_btn_two;
	private GridView mTPsetting_gv;

	/**
	 * Cache of eight slots, each with four TP entities, built by initListSatData; the outer index
	 * is the grid selection, which is one less than the satellite number put into commands.
	 */
	private List<List<TP260TransponderEntity>> mListSat = new ArrayList<>();

	private TextView mTp_settings_tp_one;
	private TextView mTp_settings_Lnb_one;
	private TextView mTp_settings_tp_two;
	private TextView mTp_settings_Lnb_two;
	private TextView mTp_settings_tp_three;
	private TextView mTp_settings_Lnb_three;
	private TextView mTp_settings_tp_four;
	private TextView mTp_settings_Lnb_four;
	/**
	 * Row views in TAG order, so entry i shows TP i of the selected slot.
	 */
	private List<TPSettingUI260Entity> mListTPUIData = new ArrayList<>();
	private MyAdapterSat mMyAdapterSat;
	/**
	 * Built in onCreate with this fragment as callback, so every message and posted Runnable runs
	 * on the thread that created the fragment.
	 */
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void satelliteClick(int position, int tag) {
		DbSatEntity satEntity = mSateListFromDB.get(position);
		int dbId = satEntity.getDbId();
		//选择卫星后同步到所有相应TP中
		List<TP260TransponderEntity> selectSatDataList = getSelectSatDataList();
		if (selectSatDataList != null) {
			int size = selectSatDataList.size();
			for (int i = 0; i < size; i++) {
				TP260TransponderEntity tpEntity = selectSatDataList.get(i);
				tpEntity.setBoxSatDbId(dbId);
			}
		}
	}

	/**
	 * 获取选中卫星对应的TP260 List
	 */
	private List<TP260TransponderEntity> getSelectSatDataList() {
		List<TP260TransponderEntity> list = null;
		List<List<TP260TransponderEntity>> listSat = mListSat;
		if (listSat != null) {
			if (mMyAdapterSat != null) {
				int select = mMyAdapterSat.getSelect();
				list = listSat.get(select);
			} else {
				DLog.e(TAG + "  mMyAdapterSat == null");
			}

		} else {
			DLog.e(TAG + " mListSat == null");
		}
		return list;
	}

	@Override
	public void lnbTypeClick(int position, int tag) {
		DLog.e("-----------------lnb choose = " + mLnb_types[position]);
	}

	/**
	 * Also loads mLnb_types, which the dialog popup and the default LNB depend on. Must run before
	 * any response callback, since those index straight into the eight lists created here.
	 */
	private void initListSatData() {
		mLnb_types = getResources().getStringArray(R.array.lnb_type_260x);
		mListSat.clear();
		for (int i = 0; i < 8; i++) {
			List<TP260TransponderEntity> list260TPEntity = new ArrayList<>();
			for (int j = 0; j < 4; j++) {
				TP260TransponderEntity tP260TransponderEntity = new TP260TransponderEntity();
				//默认lnb为第一项
				tP260TransponderEntity.setLnb(mLnb_types[0]);
				list260TPEntity.add(tP260TransponderEntity);
			}
			mListSat.add(list260TPEntity);
		}
	}


	/**
	 * Pairs each row's TP and LNB views in tag order; must run after initView has found the views,
	 * or the entries hold nulls.
	 */
	private void addListTPUIData() {
		mListTPUIData.clear();
		TPSettingUI260Entity tpsetting0Entity = new TPSettingUI260Entity();
		tpsetting0Entity.setTvLNB(mTp_settings_Lnb_one);
		tpsetting0Entity.setTvTP(mTp_settings_tp_one);
		mListTPUIData.add(tpsetting0Entity);

		TPSettingUI260Entity tpsetting1Entity = new TPSettingUI260Entity();
		tpsetting1Entity.setTvLNB(mTp_settings_Lnb_two);
		tpsetting1Entity.setTvTP(mTp_settings_tp_two);
		mListTPUIData.add(tpsetting1Entity);

		TPSettingUI260Entity tpsetting2Entity = new TPSettingUI260Entity();
		tpsetting2Entity.setTvLNB(mTp_settings_Lnb_three);
		tpsetting2Entity.setTvTP(mTp_settings_tp_three);
		mListTPUIData.add(tpsetting2Entity);

		TPSettingUI260Entity tpsetting3Entity = new TPSettingUI260Entity();
		tpsetting3Entity.setTvLNB(mTp_settings_Lnb_four);
		tpsetting3Entity.setTvTP(mTp_settings_tp_four);
		mListTPUIData.add(tpsetting3Entity);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.layout_tp_setting_two_six_zero, container, false);
		initListSatData();
		mTp_setting_tv_satellite_value = view.findViewById(R.id.tp_setting_tv_satellite_value);

		mTp_setting_tv_satellite_value.setOnClickListener(this);

		mBtnTpsetting_btn = view.findViewById(R.id.tpsetting_btn);
		mBtnTpsetting_btn_two = view.findViewById(R.id.tpsetting_btn_two);
		mBtnTpsetting_btn.setOnClickListener(this);
		mBtnTpsetting_btn_two.setOnClickListener(this);
		//四个TPitem的初始化
		View tpitem0 = view.findViewById(R.id.tp_setting_tpitem_zero);
		tpitem0.setTag(TAG_ZERO);
		tpitem0.setOnClickListener(this);

		mTp_settings_tp_one = tpitem0.findViewById(R.id.tp_settings_tp_one);
		mTp_settings_Lnb_one = tpitem0.findViewById(R.id.tp_setting_lnb_itemtp);
		mTp_settings_tp_one.setTag(TAG_ZERO);
		mTp_settings_Lnb_one.setTag(TAG_ZERO);
		((TextView) tpitem0.findViewById(R.id.tp_settings_tp_title)).setText(R.string.tp_one);

		View tpitem1 = view.findViewById(R.id.tp_setting_tpitem_one);
		tpitem1.setTag(TAG_ONE);
		tpitem1.setOnClickListener(this);

		mTp_settings_tp_two = tpitem1.findViewById(R.id.tp_settings_tp_one);
		mTp_settings_Lnb_two = tpitem1.findViewById(R.id.tp_setting_lnb_itemtp);
		mTp_settings_tp_two.setTag(TAG_ONE);
		mTp_settings_Lnb_two.setTag(TAG_ONE);
		((TextView) tpitem1.findViewById(R.id.tp_settings_tp_title)).setText(R.string.tp_two);

		View tpitem2 = view.findViewById(R.id.tp_setting_tpitem_two);
		tpitem2.setTag(TAG_TWO);
		tpitem2.setOnClickListener(this);

		mTp_settings_tp_three = tpitem2.findViewById(R.id.tp_settings_tp_one);
		mTp_settings_Lnb_three = tpitem2.findViewById(R.id.tp_setting_lnb_itemtp);
		mTp_settings_tp_three.setTag(TAG_TWO);
		mTp_settings_Lnb_three.setTag(TAG_TWO);
		((TextView) tpitem2.findViewById(R.id.tp_settings_tp_title)).setText(R.string.tp_three);

		View tpitem3 = view.findViewById(R.id.tp_setting_tpitem_three);
		tpitem3.setTag(TAG_THREE);
		tpitem3.setOnClickListener(this);

		mTp_settings_tp_four = tpitem3.findViewById(R.id.tp_settings_tp_one);
		mTp_settings_Lnb_four = tpitem3.findViewById(R.id.tp_setting_lnb_itemtp);
		mTp_settings_tp_four.setTag(TAG_THREE);
		mTp_settings_Lnb_four.setTag(TAG_THREE);
		((TextView) tpitem3.findViewById(R.id.tp_settings_tp_title)).setText(R.string.tp_four);

		addListTPUIData();
		// The grid lists the slot names; selection starts at slot 0 until refreshPositionUI
		// applies the stored position.
		mTPsetting_gv = findView(view, R.id.tpsetting_gv);
		List<String> list = Arrays.asList(mMainActivity.getResources().getStringArray(R.array.array_sat_name));
		mMyAdapterSat = new MyAdapterSat(mMainActivity, list);
		mTPsetting_gv.setAdapter(mMyAdapterSat);
		mTPsetting_gv.setOnItemClickListener(new MyOnItemClickListener());
		ControlATpDataSave.getCurrentSat();
		mMyAdapterSat.setSelect(0);
		return view;
	}

	@Override
	protected void initData() {
		int currentPagePosition = mMainActivity.getCurrentPagePosition();
		DLog.e("---------------------currentPagePosition = " + currentPagePosition);
		if (currentPagePosition == 1) {
			sendGetLnb();
		}
		if (mTPsetting_gv != null) {
			if (UtilsMachineMode.showSetTPSatUI()) {
				mTPsetting_gv.setVisibility(View.VISIBLE);
			} else {
				mTPsetting_gv.setVisibility(View.GONE);
			}
		}

		refreshPositionUI();
		mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, 1000);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(TpEvent tpEvent) {
		refreshPositionUI();
	}

	@Override
	public void respondStatus(int bleStatus, int machineStatus, int testDataStatus) {
		super.respondStatus(bleStatus, machineStatus, testDataStatus);
		int currentPagePosition = mMainActivity.getCurrentPagePosition();
		DLog.e("---------------------currentPagePosition0 = " + currentPagePosition);
		if (currentPagePosition == 1) {
			sendGetLnb();
		}

	}

	/**
	 * Shows the selected slot from the cache alone, without asking the machine: the satellite name
	 * comes from its first TP, then TP i goes to row i, so a slot list must not hold more than the
	 * four rows.
	 */
	private void setSatDataToUI() {
		if (mMyAdapterSat != null) {
			int select = mMyAdapterSat.getSelect();
			List<TP260TransponderEntity> list = mListSat.get(select);
			DLog.e("-----------------setSatDataToUI select = " + select + " list = " + list.size());
			int size = list.size();
			if (size > 0) {
				setSatName(list.get(0));
			}
			for (int i = 0; i < size; i++) {
				setTPDataToUIShow(mListTPUIData.get(i), list.get(i));
			}
		} else {
			DLog.e("-----------------setSatDataToUI mMyAdapterSat null= ");
		}
	}

	@Override
	public void respondTest(String value) {
		super.respondTest(value);
		DLog.e("-----------------values Text = " + value);
	}

	@Override
	public void respondSendLNB(String value) {
		DLog.e("---------------respondSendLNB = " + value);
		if (!TextUtils.isEmpty(value) && value.toUpperCase().contains("B0")) {
			mHandler.sendEmptyMessageDelayed(MSG_SEND_SET_TP, 10);
		}


	}

	@Override
	public void respondLNB260(int mySatelliteNum, List<LNBFromMachineEntity> list) {
		super.respondLNB260(mySatelliteNum, list);
		DLog.e("---------------respondLNB260 indexSat = " + mySatelliteNum);
		List<TP260TransponderEntity> mList = mListSat.get(mySatelliteNum);
		for (int i = 0; i < list.size(); i++) {
			String lnb = list.get(i).getLnb();
			int position = list.get(i).getPosition();
			int satDbId = list.get(i).getSatDbId();
			TP260TransponderEntity tP260TransponderEntity = mList.get(i);
			tP260TransponderEntity.setLnb(lnb);
			//这里设置对应xxx.db中的id
			tP260TransponderEntity.setBoxSatDbId(satDbId);
			DLog.e("---------------tpsetting_btn Parse Parent GET LNB = " + lnb + " position = " + position + "  satDbId = " + satDbId);
		}
		//延迟一点再发送请求TP
		mHandler.sendEmptyMessageDelayed(MSG_SEND_GET_TP, 10);
	}

	@Override
	public void respondTP260(int mySatelliteNum, List<TP260TransponderEntity> list) {
		super.respondTP260(mySatelliteNum, list);
		DLog.e("---------------respondTP260 indexSat = " + mySatelliteNum);
		List<TP260TransponderEntity> listSat260 = mListSat.get(mySatelliteNum);
		for (int i = 0; i < list.size(); i++) {
			TP260TransponderEntity tP260Trans = list.get(i);
			//添加之前保存的lnb数据
			tP260Trans.setLnb(listSat260.get(i).getLnb());
			tP260Trans.setFrequency(UtilsParseMachine.IFToFre(tP260Trans.getIF(), Integer.parseInt(listSat260.get(i).getLnb())) * 1000);
			tP260Trans.setBoxSatDbId(listSat260.get(i).getBoxSatDbId());
			listSat260.set(i, tP260Trans);
			DLog.e("---------------tpsetting_btn Parse Parent GET TP = " + tP260Trans.toString());
		}
		//延迟一点再更新数据
		mHandler.sendEmptyMessageDelayed(MSG_SET_TP_DATA_TO_UI, 350);
	}

	@Override
	public void bleConnect(boolean isConnect) {
		DLog.e("-------------bleConnect" + isConnect + "  mBtnTpsetting_btn = " + (mBtnTpsetting_btn != null));
		if (isConnect || mBtnTpsetting_btn != null) {
			sendRequestTest(mMainActivity);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String send = "";
		switch (msg.what) {
			case MSG_SEND_GET_LNB:
				int mySatelliteNum = mMyAdapterSat.getSelect() + 1;
				send = ControlBleCommand.getInstance().getLNB260DataFromMachine(mySatelliteNum);
				UtilsBlue.setDataToBle(mMainActivity, send);
				break;
			// No action is taken for this code; the LNB write is sent directly from onClick.
			case MSG_SEND_SET_LNB:
				break;
			case MSG_SEND_SET_TP:
				send = ControlBleCommand.getInstance().requestChangeTp(String.valueOf(mMyAdapterSat.getSelect() + 1), mListSat.get(mMyAdapterSat.getSelect())) + "FF";
				UtilsBlue.setDataToBle(mMainActivity, send);
				break;
			case MSG_SEND_GET_TP:
				send = ControlBleCommand.getInstance().getTP260DataFromMachine(mMyAdapterSat.getSelect() + 1);
				UtilsBlue.setDataToBle(mMainActivity, send);
				break;
			case MSG_SET_TP_DATA_TO_UI:
				setSatDataToUI();
				Utils.makeToast(mMainActivity, R.string.success).show();
				break;
			case MSG_DELAY_REFRESH:
				refreshPositionUI();
				break;
		}
		return false;
	}

	/**
	 * The preference holds a 1-based slot number with default 1; a stored 3 selects grid index 2.
	 * The cached rows are drawn at once, and the LNB request only goes out 10 ms later, so fresh
	 * values replace them when the response chain ends.
	 */
	public void refreshPositionUI() {
		//首先获取TP位置
		int position = SPutil.getInt(mMainActivity, "tp_position", 1);
		mMyAdapterSat.setSelect(position - 1);
		//发送刷新数据
		sendGetLnb();
		setSatDataToUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tp_setting_lnb_itemtp:
			case R.id.tp_setting_tpitem_zero:
			case R.id.tp_setting_tpitem_one:
			case R.id.tp_setting_tpitem_two:
			case R.id.tp_setting_tpitem_three:
			case R.id.tp_settings_tp_one:
				Integer tag = (Integer) v.getTag();
				switch (tag) {
					case TAG_ZERO:
						showDialogTpEdit(tag, 2);
						break;
					case TAG_ONE:
						showDialogTpEdit(tag, 2);
						break;
					case TAG_TWO:
						showDialogTpEdit(tag, 2);
						break;
					case TAG_THREE:
						showDialogTpEdit(tag, 2);
						break;
				}
				break;
			case R.id.tp_setting_tv_satellite_value:
				CustomPopuWindow.showPopuWindow(getActivity(), mSateListFromDB, 0, mTp_setting_tv_satellite_value, this);
				break;
			// First half of a save: shows the progress bar and sends the selected slot's LNB data;
			// the TP data goes out later from respondSendLNB.
			case R.id.tpsetting_btn:
				mMainActivity.showProgressbar(3);
				int mySatelliteNumLNB = mMyAdapterSat.getSelect() + 1;
				String lnb260SendData = ControlBleCommand.getInstance().getLNB260SendData(String.valueOf(mySatelliteNumLNB), mListSat.get(mMyAdapterSat.getSelect()), "FF");
				DLog.e("---------------tpsetting_btn LNB Send = " + lnb260SendData);
				UtilsBlue.setDataToBle(mMainActivity, lnb260SendData);
				//测试能否获取到LNB的数据
				List<LNBFromMachineEntity> lnblist = ControlBleCommand.getInstance().parseLNBList260DataFromMachine(lnb260SendData);
				int size = lnblist.size();
				for (int i = 0; i < size; i++) {
					DLog.e("---------------tpsetting_btn Parse GET LNB = " + lnblist.get(i).getLnb() + " position = " + lnblist.get(i).getPosition());
				}
				int mySatelliteNumTP = mMyAdapterSat.getSelect() + 1;
				String send = ControlBleCommand.getInstance().requestChangeTp(String.valueOf(mySatelliteNumTP), mListSat.get(mMyAdapterSat.getSelect())) + "FF";
				DLog.e("---------------tpsetting_btn TP Send = " + send);
				List<TP260TransponderEntity> tplist = ControlBleCommand.getInstance().parseTPList260DataFromMachine(send + "FF");
				int sizeTp = tplist.size();
				for (int i = 0; i < sizeTp; i++) {
					TP260TransponderEntity tpEntity = tplist.get(i);
					//添加之前保存的lnb数据
					tpEntity.setLnb(lnblist.get(i).getLnb());
					tpEntity.setFrequency(UtilsParseMachine.IFToFre(tpEntity.getIF(), Integer.parseInt(lnblist.get(i).getLnb())));
					DLog.e("---------------tpsetting_btn Parse GET TP = " + tpEntity.toString());
				}
				break;
			default:
				break;
		}
	}


	/**
	 * 此处使用刷新卫星进行发送数据
	 */
	@Override
	protected boolean resendTpOnlyOne() {
		/*依据当前选择的卫星获取对应的tp信息然后进行发送*/
		//依据tp信息找到对应数据的卫星信息
		List<TP260TransponderEntity> tpList = mListSat.get(mMyAdapterSat.getSelect());
		TP260TransponderEntity tP260Trans = tpList.get(0);
		int indexOf = mSateListFromDB.indexOf(tP260Trans);
		DbSatEntity satEntity = mSateListFromDB.get(indexOf);
		String mRequestTpOnlyOne = ControlBleCommand.getInstance().requestTpOnlyOne(tP260Trans, satEntity);
		DLog.e("----------find send data mRequestTpOnlyOne" + mRequestTpOnlyOne);
		//270D模式需要在发送数据末尾增加:SatDbId高八位,对应卫星的dbId,LNB高八位,对应查找到的卫星LNB，ff
		if (UtilsMachineMode.getIF270DMode()) {
			//使用盒子卫星创建的dbId
			String satDbIdSixteen = DataSwitchUtils.ten2sixteen(satEntity.getDbId());
			DLog.e("----------find send data 270d mSatEntitySelect.getDbId() = " + satEntity.getDbId());
			String dbLenSixteen = DataSwitchUtils.appendStrLen(satDbIdSixteen, 4);
			mRequestTpOnlyOne = mRequestTpOnlyOne + "00" + dbLenSixteen;
			//LNB高八位
			int sendDataLNB = UtilsDTV.getSendDataLNB(tP260Trans, satEntity);
			DLog.e("----------find send data 270d sendDataLNB = " + sendDataLNB);
			String lnbLenSixteen = DataSwitchUtils.appendStrLen(DataSwitchUtils.ten2sixteen(sendDataLNB), 4);
			mRequestTpOnlyOne = mRequestTpOnlyOne + lnbLenSixteen + "FF";
		}
		synchronized (mRequestTpOnlyOne) {
			mHandler.sendEmptyMessageDelayed(MSG_SEND_GET_TP, 500);
			DLog.e("--------------send find data OK");
			UtilsBlue.setDataToBle(mMainActivity, mRequestTpOnlyOne);
		}
		return true;

	}

	/**
	 * The 10 ms delay defers the request until the current call returns, so a caller can redraw
	 * from the cache first.
	 */
	private void sendGetLnb() {
		mHandler.sendEmptyMessageDelayed(MSG_SEND_GET_LNB, 10);
	}


	/**
	 * dialogTag 0 is add and 1 is edit, both without LNB; 2 is edit with the LNB picker prefilled
	 * from TP tag of the selected slot. This fragment only passes 2.
	 */
	public void showDialogTpEdit(int tag, int dialogTag) {
		DialogTpEdit dialog = new DialogTpEdit(mMainActivity, dialogTag);
		switch (dialogTag) {
			case 0:
				dialog.setTitle(R.string.add);
				dialog.setLNBLayoutVisibility(View.GONE);
				break;
			case 1:
				dialog.setTitle(R.string.edit_tp);
				dialog.setLNBLayoutVisibility(View.GONE);
				break;
			case 2:
				dialog.setTitle(R.string.edit_tp);
				dialog.setLNBImg(R.drawable.btn_browser_down);
				dialog.setLNBLayoutVisibility(View.VISIBLE);
				initDialogSatData(dialog, tag);
				dialog.setLNBClickListener(new DialogTpEdit.ILNBCalback() {
					@Override
					public void click(View v) {
						CustomPopuWindow.showPopuLNBTypeWindow(getActivity(), mLnb_types, "0", (TextView) v, FragmentTPSetting260.this);
					}
				});
				break;
		}
		dialog.setDividerbg(R.color.color_sf4000_bg);
		dialog.setBtnBackground(R.drawable.selector_btn);
		dialog.show();
		dialog.setBtnChooseListener(new IBtnCallBack() {
			@Override
			public void onClickOK(DialogParent baseDialog) {
				DialogTpEdit dialogTpEdit = (DialogTpEdit) baseDialog;
				// The dialog works in units 1000 times larger than stored: an entered 11000 is
				// stored as 11000000, and both checks below divide by 1000 again.
				int fre = dialogTpEdit.getFre() * 1000;
				int pol = dialogTpEdit.getPol();
				int sym = dialogTpEdit.getSym() * 1000;
				String lnb = ((TextView) dialogTpEdit.getLNBTextView()).getText().toString();
				if (!TextUtils.isEmpty(lnb)) {
					//删除,符号
					lnb = lnb.replaceAll(",", "");
				}
				//判断transponder中的symbol
				if (!UtilsDTV.checkSymbol(sym / 1000)) {
					Utils.makeToast(mMainActivity, R.string.symbol_rate_is_error).show();
					return;
				}


				// An empty or non-numeric LNB makes parseInt throw; the exception is caught and
				// checkFre stays false, so the frequency error is shown.
				boolean checkFre = false;
				try {
					//判断transponder中的fre
					checkFre = UtilsDTV.checkTPByLNB(fre / 1000, Integer.parseInt(lnb));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (!checkFre) {
					Utils.makeToast(mMainActivity, R.string.frequency_rate_is_error).show();
					return;
				}
				// The edited TP replaces the one at this tag in the cache, keeping its satellite
				// db id; it reaches the machine only with the next save.
				TP260TransponderEntity edt_260 = new TP260TransponderEntity();
				edt_260.setPolarization(pol);
				edt_260.setFrequency(fre);
				edt_260.setSymbol(sym);
				edt_260.setLnb(lnb);
				int boxSatDbId = mListSat.get(mMyAdapterSat.getSelect()).get(tag).getBoxSatDbId();
				DLog.d("----------------boxSatDbId = " + boxSatDbId);
				edt_260.setBoxSatDbId(boxSatDbId);
				mListSat.get(mMyAdapterSat.getSelect()).set(tag, edt_260);
				setTPDataToUIShow(mListTPUIData.get(tag), edt_260);
				baseDialog.cancel();

			}

			@Override
			public void onClickCancel(DialogParent baseDialog) {
				baseDialog.cancel();
			}
		});
	}

	/**
	 * Posts the text updates through mHandler so callers on any thread can redraw a row.
	 */
	private synchronized void setTPDataToUIShow(final TPSettingUI260Entity tpSettingUI260Entity, final TP260TransponderEntity tp260TransponderEntity) {
		DLog.e("-----------------setSatDataToUI select TP= ");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String tpString = Utils.getTpString(mMainActivity, tp260TransponderEntity);
				DLog.e("-----------------setSatDataToUI select TP= tpString = " + tpString);
				tpSettingUI260Entity.tvTP.setText("" + tpString);
				tpSettingUI260Entity.tvLNB.setText("" + tp260TransponderEntity.getLnb());
				DLog.e("-----------------setSatDataToUI select TP= " + tpString + " list LNB= " + tp260TransponderEntity.getLnb());
			}
		});
	}

	/**
	 * indexOf matches the transponder against the satellite entries through their equals; no
	 * match, a null argument or no satellite list shows the none string, and exceptions are
	 * printed rather than thrown.
	 */
	private void setSatName(final TP260TransponderEntity tp260TransponderEntity) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (tp260TransponderEntity != null && mSateListFromDB != null) {
						//对先前传递过来的卫星id(tp260TransponderEntity.getBoxSatDbId())进行解析并set
						int indexOf = mSateListFromDB.indexOf(tp260TransponderEntity);
						if (indexOf >= 0) {
							DbSatEntity dbSatEntity = mSateListFromDB.get(indexOf);
							mTp_setting_tv_satellite_value.setText(dbSatEntity.getName());
						} else {
							mTp_setting_tv_satellite_value.setText(getString(R.string.none));
						}
					} else {
						mTp_setting_tv_satellite_value.setText(getString(R.string.none));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				DLog.e("-----------------setSatDataToUI setSatName  = " + tp260TransponderEntity);
			}
		});
	}

	/**
	 * 设置dialog的数据
	 *
	 * @param tag 0~3 项
	 */
	private void initDialogSatData(DialogParent dialog, int tag) {
		TP260TransponderEntity tp260_transponder_entity = mListSat.get(mMyAdapterSat.getSelect()).get(tag);
		DialogTpEdit dialogTpEdit = (DialogTpEdit) dialog;
		//lnb
		dialogTpEdit.setLNBText(tp260_transponder_entity.getLnb());
		//frequency -int(要除以1000)
		int fre = tp260_transponder_entity.getFrequency() / 1000;
		if (fre != 0) {
			dialogTpEdit.setFre(String.valueOf(fre));
		}
		//symbolRate -int(要除以1000)
		int sym = tp260_transponder_entity.getSymbol() / 1000;
		if (sym != 0) {
			dialogTpEdit.setSym(String.valueOf(sym));
		}
		//polarisation
		int polToUI = UtilsDTV.getPolToUI(tp260_transponder_entity);
		dialogTpEdit.setPol(polToUI);
	}

	@Override
	public void tpClick(int position, int tag) {
	}

	@Override
	public void tpClickLong(int position, int tag) {
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Stores the tapped slot as current; the machine is asked again only when the selection
		 * changes, but the rows are always redrawn from the cache right away.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DLog.e("----------------------arg2 =" + position);
			ControlATpDataSave.setCurrentSat(position);
			if (position != mMyAdapterSat.getSelect()) {
				mMyAdapterSat.setSelect(position);
				sendGetLnb();
			}
			setSatDataToUI();
		}
	}


}
