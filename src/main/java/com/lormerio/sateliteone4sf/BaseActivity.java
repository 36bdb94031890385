/*
 * Base class for activities. onCreate shows a toast and finishes when the device lacks Bluetooth
 * LE, then records the instance in one static list and calls initView. onDestroy takes it out of
 * the list again, and killAllActivity finishes every listed activity.
 */
package com.lormerio.sateliteone4sf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.Utils;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity {

	public static ArrayList<BaseActivity> mListActivity = new ArrayList<BaseActivity>();

	abstract public void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Utils.makeToast(this,
					getResources().getString(R.string.ble_not_supported)).show();
			// finish() does not end this method, so the activity is still added to the list and
			// initView still runs.
			finish();
		}
		addActivity(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}

	public ArrayList<BaseActivity> addActivity(BaseActivity activity) {
		if (mListActivity != null) {
			mListActivity.add(activity);
		}
		return mListActivity;
	}

	public boolean removeActivity(Activity activity) {
		if (mListActivity != null && mListActivity.contains(activity)) {
			// Both branches call finish(); the return value only reports whether the list held the
			// activity.
			boolean remove = mListActivity.remove(activity);
			activity.finish();
			return remove;
		} else {
			activity.finish();
			DLog.e("---------no contains this activity");
			return false;
		}
	}

	/**
	 * finish all activities
	 */
	public void killAllActivity() {
		if (mListActivity != null) {
			// Entries stay in the list here; each one leaves it in its own onDestroy.
			for (Activity activity : mListActivity) {
				activity.finish();
			}
		}
	}
}
