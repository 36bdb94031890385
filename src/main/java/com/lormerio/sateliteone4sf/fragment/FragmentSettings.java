/*
 * Shows the settings page for a connected Bluetooth LE device and turns user actions into device
 * commands sent through UtilsBlue. The buzzer switch follows a read-then-update loop: becoming
 * visible or resuming sends a status query, respondBuzzerGetStatus stores the two-character code
 * from the reply, and a Handler message applies it to the switch on the main thread. Changing
 * device tears down the link, clears the saved binding, then opens the scan screen after a delay
 * through the same Handler. Recovery and help rows open dialogs or a browser.
 */
package com.lormerio.sateliteone4sf.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.adialogjar.dialog.DialogParent;
import com.example.adialogjar.dialog.DialogQuery;
import com.example.adialogjar.imple.IBtnCallBack;
import com.lormerio.sateliteone4sf.BluetoothLeClass;
import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.ScanActivity;
import com.lormerio.sateliteone4sf.bluetooth.util.UtilsBlue;
import com.lormerio.sateliteone4sf.control.ControlBleCommand;
import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.MySharePre;
import com.lormerio.sateliteone4sf.util.Utils;

public class FragmentSettings extends FragmentParent implements View.OnClickListener,
		View.OnLongClickListener, Handler.Callback,
		com.lormerio.sateliteone4sf.customview.SwitchView.OnChangedListener {
	/**
	 * Message whose obj must be the confirming dialog, which handleMessage dismisses before
	 * opening the scan screen.
	 */
	private static final int MSG_START_TO_SCAN = 0;

	/**
	 * Posted once a buzzer status reply has been parsed into mBuzzerStatus.
	 */
	private static final int MSG_START_BUZZER = 1;
	/**
	 * These two codes are both sent by OnChanged and compared with the parsed status in
	 * handleMessage, so the switch reads back the same values it writes.
	 */
	private static final String BUZZER_OPEN = "00";
	private static final String BUZZER_CLOSE = "01";
	private static final String VERSION_TEST = ".08";
	private TextView mTVSettings_one;
	private TextView mTVSettings_two;
	private TextView mTVSettings_help;
	private TextView mTVSettings_video;
	private TextView mTVSettings_recovery_device;
	private com.lormerio.sateliteone4sf.customview.SwitchView mSwitch_buzzer;

	private Handler mHandler;
	/**
	 * Written by respondBuzzerGetStatus and read in handleMessage; it keeps the last status until
	 * a new reply replaces it.
	 */
	private String mBuzzerStatus;

	/**
	 * Kept as a field so respondRecoveryDevice can cancel the dialog when the device confirms.
	 */
	private DialogQuery mDialogRecovery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created before the parent builds the view and bound to the calling thread's looper, so
		// handleMessage updates views on that thread.
		mHandler = new Handler(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void respondBuzzer(String values) {
		DLog.e("------------------ FragmentSettings values = " + values);

		super.respondBuzzer(values);
		// Only a reply containing B0, in any letter case, counts as success, and that branch does
		// nothing visible; a null, empty or other reply shows a failure toast on the UI thread.
		if (!TextUtils.isEmpty(values) && values.toUpperCase().contains("B0")) {
			mMainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
		} else {
			mMainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Utils.makeToast(mMainActivity, R.string.fail).show();
				}
			});
		}
	}

	@Override
	public void respondBuzzerGetStatus(String values) {
		super.respondBuzzerGetStatus(values);
		DLog.e("------------------ FragmentSettings values = " + values);

		// The length check guards substring(4, 6), which needs at least six characters; for a
		// reply "AABB00CC" the status becomes "00".
		if (!TextUtils.isEmpty(values) && values.length() > 5) {
			mBuzzerStatus = values.substring(4, 6);
			// Removing a queued message first means several quick replies cause only one switch
			// update, using the latest status.
			mHandler.removeMessages(MSG_START_BUZZER);
			mHandler.sendEmptyMessage(MSG_START_BUZZER);
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		DLog.e("------------------ FragmentSettings setUserVisibleHint = "
				+ isVisibleToUser);
		// The query is sent only when the page becomes visible and the activity is attached.
		if (isVisibleToUser) {
			if (mMainActivity == null) {
				return;
			}
			String requestBuzzer = ControlBleCommand.getInstance()
					.requestBuzzerGetStatus();
			UtilsBlue.setDataToBle(mMainActivity, requestBuzzer);
		}
	}

	public void onResume() {
		super.onResume();

		String requestBuzzer = ControlBleCommand.getInstance()
				.requestBuzzerGetStatus();
		UtilsBlue.setDataToBle(mMainActivity, requestBuzzer);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View inflate = inflater.inflate(R.layout.layout_settings, container,
				false);
		mTVSettings_one = inflate.findViewById(R.id.settings_one);
		mTVSettings_two = inflate.findViewById(R.id.settings_two);
		mTVSettings_help = inflate.findViewById(R.id.settings_help);
		mTVSettings_video = inflate
				.findViewById(R.id.settings_video);

		mTVSettings_recovery_device = inflate
				.findViewById(R.id.settings_recovery_device);

		mSwitch_buzzer = inflate
				.findViewById(R.id.switch_buzzer);
		mSwitch_buzzer.setOnChangedListener(this);
		mSwitch_buzzer.set2bluetooth(true);
		// 要显示自己的版本
		mTVSettings_two.setText(Utils.getVersion(mMainActivity));

		mTVSettings_one.setOnClickListener(this);
		mTVSettings_two.setOnLongClickListener(this);
		mTVSettings_recovery_device.setOnClickListener(this);
		mTVSettings_help.setOnClickListener(this);
		mTVSettings_video.setOnClickListener(this);
		return inflate;
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_one:
			DialogQuery dialogQuery = new DialogQuery(getActivity());
			dialogQuery.setBtnBackground(R.drawable.selector_btn);
			dialogQuery.setTitle(R.string.change_device);
			dialogQuery.setDividerbg(R.color.color_sf4000_bg);
			dialogQuery.setContentVisibility(View.INVISIBLE);
			dialogQuery.setBtnChooseListener(new IBtnCallBack() {

				@Override
				public void onClickOK(DialogParent dialog) {
					((DialogQuery) dialog).setOKBtnClickable(false);
					// The command counter and connect flag are reset before the link is dropped;
					// disconnect runs before close, and the saved address becomes "0" while the
					// machine mode key is removed.
					UtilsBlue.COMMAND_COUNTER = 0;
					BluetoothLeClass.ALLOW_CONNECT = false;
					mMainActivity.changeDevice();
					mMainActivity.getBLE().disconnect();
					mMainActivity.getBLE().close();
					MySharePre.setSharePreString("bond_blue_address", "0");
					MySharePre.removeKey("machine_mode");
					// The scan screen opens 1100 ms after the link is closed, and this dialog is
					// dismissed before this activity finishes.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_TO_SCAN, dialog), 1100);
				}

				@Override
				public void onClickCancel(DialogParent dialog) {
					dialog.cancel();
				}
			});

			dialogQuery.show();
			break;
		case R.id.settings_two:
			break;
		case R.id.settings_recovery_device:
			mDialogRecovery = new DialogQuery(getActivity());
			mDialogRecovery.setBtnBackground(R.drawable.selector_btn);
			mDialogRecovery.setTitle(R.string.recovery_device);
			mDialogRecovery.setDividerbg(R.color.color_sf4000_bg);
			mDialogRecovery.setContentVisibility(View.INVISIBLE);
			mDialogRecovery.setBtnChooseListener(new IBtnCallBack() {

				@Override
				public void onClickOK(DialogParent dialog) {
					String requestRecoveryDevice = ControlBleCommand
							.getInstance().requestRecoveryDevice();
					UtilsBlue.setDataToBle(mMainActivity,
							requestRecoveryDevice);
				}

				@Override
				public void onClickCancel(DialogParent dialog) {
					dialog.cancel();
				}
			});

			mDialogRecovery.show();
			break;
		case R.id.settings_help:
			// Both rows hand a fixed web address to openUrl.
			openUrl("https://brand-one.example/qr/100524?manual");
			break;
		case R.id.settings_video:
			openUrl("https://brand-two.example/qr/100524?video");
			break;
		}

	}

	/**
	 * Hands the address to whatever activity handles ACTION_VIEW for that Uri, normally a browser.
	 */
	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	public void respondEnterMore(boolean needEnterIn) {

	}

	@Override
	public void respondStatusEnterMore(long cn,
			long level, long mer, long ber) {

	}

	@Override
	public void respondExitMore(boolean needExitIn) {

	}

	@Override
	public boolean onLongClick(View v) {
		// A long press appends VERSION_TEST to the displayed version; returning false leaves the
		// event unconsumed.
		if (v.getId() == R.id.settings_two) {
			mTVSettings_two.setText(Utils.getVersion(mMainActivity)
					+ VERSION_TEST);
		}

		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START_TO_SCAN:
			((DialogParent) msg.obj).dismiss();
			Utils.startActivity(this.getActivity(), ScanActivity.class);
			mMainActivity.finish();

			break;
		case MSG_START_BUZZER:
			// Status codes other than the two known ones leave the switch as it is.
			if (BUZZER_OPEN.equals(mBuzzerStatus)) {
				mSwitch_buzzer.setChecked(mSwitch_buzzer, true);
			} else if (BUZZER_CLOSE.equals(mBuzzerStatus)) {
				mSwitch_buzzer.setChecked(mSwitch_buzzer, false);
			}
			break;
		}
		// Returning false tells the Handler the message was not fully consumed, which has no
		// further effect here.
		return false;
	}

	@Override
	public void respondRecoveryDevice(String values) {
		super.respondRecoveryDevice(values);
		// Success needs a non-empty reply containing B0; any other reply leaves the recovery
		// dialog open with no message.
		if (!TextUtils.isEmpty(values)) {
			String valueUpperCase = values.toUpperCase();
			if (valueUpperCase.contains("B0")) {
				Utils.makeToast(mMainActivity,
						mMainActivity.getString(R.string.recovery_success))
						.show();
				mDialogRecovery.cancel();
			}
		}
	}

	@Override
	public void OnChanged(View v, boolean checkState) {
		DLog.e("------------------ FragmentSettings checkState = "
				+ checkState);
		// On sends the BUZZER_OPEN code and off sends BUZZER_CLOSE, matching the codes
		// handleMessage reads back.
		if (checkState) {
			String setBuzzerOpen = ControlBleCommand.getInstance()
					.requestBuzzerSet(BUZZER_OPEN);
			UtilsBlue.setDataToBle(mMainActivity, setBuzzerOpen);
		} else {
			String setBuzzerClose = ControlBleCommand.getInstance()
					.requestBuzzerSet(BUZZER_CLOSE);
			UtilsBlue.setDataToBle(mMainActivity, setBuzzerClose);
		}
	}

	@Override
	public void bleConnect(boolean connect) {
		// Connection changes are only logged; this page does not refresh on reconnect.
		DLog.e("-------------bleConnect" + connect);
	}
}
