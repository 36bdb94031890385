/*
 * Base fragment that routes view creation and data loading to subclass initView and initData,
 * loads the satellite list and LNB type names, and gives default handlers for Bluetooth responses.
 * When it becomes visible, it reloads the list, registers itself as the response and failure
 * callback on the shared ControlBleCommand instance, and calls initData. onResume also calls
 * initData, so subclasses must tolerate repeated calls. Most handlers hide the progress indicator
 * with a fixed code or show a success or failure toast, and subclasses override only the responses
 * they use.
 */
package com.lormerio.sateliteone4sf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormerio.sateliteone4sf.MainActivity;
import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.bluetooth.util.UtilsBlue;
import com.lormerio.sateliteone4sf.control.ControlBleCommand;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.LNBFromMachineEntity;
import com.lormerio.sateliteone4sf.entity.TP260TransponderEntity;
import com.lormerio.sateliteone4sf.imple.IBleRespond;
import com.lormerio.sateliteone4sf.imple.IFail;
import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.MyDatabasesHelper;
import com.lormerio.sateliteone4sf.util.MySharePre;
import com.lormerio.sateliteone4sf.util.Utils;

import java.util.List;

/**
 * 实现底层蓝牙响应的所有接口，如果有需要使用其接口， 重写其方法即可
 */
public abstract class FragmentParent extends Fragment implements IBleRespond, IFail.IBleDataFailCallback {
    protected final int KEEP_SAVED_TP = -1009;
    protected final static int MSG_FREED_SEND_BTN = 2;
    /**
     * Derived as 3 so it stays distinct from MSG_FREED_SEND_BTN.
     */
    protected final static int MSG_DISMISS_TOAST = MSG_FREED_SEND_BTN + 1;

    private View mMainView;
    protected MainActivity mMainActivity;
    /**
     * Fragment visible 状态
     */
    public boolean mIsVisibleToUser;

    /**
     * Static, so the flag is shared by every fragment. Any respondTest call sets it, including one
     * with an empty value.
     */
    public static boolean REQUEST_MACHINE_SUCCESS;

    protected MyDatabasesHelper myDatabasesHelper2;
    protected List<DbSatEntity> mSateListFromDB;
    // LNB 类型列表
    protected String[] mLnb_types;

    /**
     * Defaults to 1. respondTest sets it to 8 for the 260B and 270D device types.
     */
    protected int mShowSatNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = initView(inflater, container);
        return mMainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMainActivity is already set here because the framework calls onAttach before onCreate.
        // With a null helper, the list stays null, and subclasses check for that.
        myDatabasesHelper2 = mMainActivity.getMyDatabasesHelper();
        if (myDatabasesHelper2 != null)
            mSateListFromDB = myDatabasesHelper2.getSateListFromDB(0);

        mLnb_types = getResources().getStringArray(R.array.lnb_type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a MainActivity. Any other host throws ClassCastException
        // here.
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (myDatabasesHelper2 != null)
                mSateListFromDB = myDatabasesHelper2.getSateListFromDB(0);

            // The controller is a single shared instance, so the most recently shown fragment
            // receives all responses.
            ControlBleCommand.getInstance().setIBleRespondCallback(this);
            ControlBleCommand.getInstance().setIFailBleDataCallback(this);
            initData();
        }
        mIsVisibleToUser = isVisibleToUser;
        DLog.e("------------------setUserVisibleHint = " + isVisibleToUser);
    }

    /**
     * 这里是处理逻辑
     */
    protected abstract void initData();

    protected abstract View initView(LayoutInflater inflater, ViewGroup parent);

    /**
     * 蓝牙连接
     *
     * @param connect
     */
    public abstract void bleConnect(boolean connect);

    @Override
    public void respondEnterMore(boolean isSetMoreMode) {
        // nothing to do
    }

    @Override
    public void respondExitMore(boolean isSetMoreMode) {
        // nothing to do
    }

    /**
     * 通电测试返回数据
     */
    @Override
    public void respondTest(String values) {

        REQUEST_MACHINE_SUCCESS = true;
        DLog.e("-----------------values Text = " + values);
        // The progress indicator is hidden before the checks, so even a short or empty reply
        // clears it.
        mMainActivity.hideProgressbar(MSG_FREED_SEND_BTN);
        if (TextUtils.isEmpty(values))
            return;
        if (values.length() < 8)
            return;
        int mode = 0;
        // Characters 4 to 7 hold the device type. A reply of length 10 with "270D" at that
        // position goes through the 260B/270D branch (UI 3, mode 3), and the next check then
        // overrides it to UI 4 and mode 4.
        String machineType = values.substring(4, 8);
        DLog.e("-----------------values Text substring = " + machineType);
        if ("260A".equals(machineType.toUpperCase())) {
            mMainActivity.changeToMachineUI(2);
            mode = 2;
            mShowSatNum = 1;
        } else if ("260B".equals(machineType.toUpperCase()) || "270D".equals(machineType.toUpperCase())) {
            mMainActivity.changeToMachineUI(3);
            mode = 3;
            mShowSatNum = 8;
        } else if ("250B".equals(machineType.toUpperCase())) {
            // 250B only records mode 1 and leaves the UI and satellite count unchanged. An
            // unrecognized type stores mode 0.
            mode = 1;
        }

        if ("270D".equals(machineType.toUpperCase())) {
            mMainActivity.changeToMachineUI(4);
            mode = 4;
            mShowSatNum = 8;
        }
        DLog.e("-----------------values Text = " + mode);
        MySharePre.setSharePreInt("machine_mode", mode);
    }

    @Override
    public void respondBuzzerGetStatus(String values) {
        // nothing to do
    }

    @Override
    public void respondBuzzer(String values) {
        // nothing to do
    }

    @Override
    public void respondChipId(String values) {
        // nothing to do
    }

    @Override
    public void respondTpOnlyOne(String values) {
        // The reply is compared case-insensitively to a fixed success code. Any other value,
        // including null, shows the failure toast.
        if ("A5F2B0".equalsIgnoreCase(values)) {
            Utils.makeToast(mMainActivity, R.string.success).show();
        } else {
            Utils.makeToast(mMainActivity, R.string.fail).show();
        }
        mMainActivity.hideProgressbar(3);
    }

    @Override
    public void respondTpChange(final String values) {
        // The handler is posted to the root view so the toast and UI work run on the main thread.
        // It relies on onCreateView having set mMainView.
        mMainView.post(new Runnable() {

            @Override
            public void run() {
                DLog.e("---------------respondTpChange = " + values);

                boolean isSuccess = "A5F4B0".equalsIgnoreCase(values);
                if (isSuccess) {
                    // A successful transponder change is followed by a resend. In this base class
                    // that is a no-op that returns false, unless a subclass overrides it.
                    resendTpOnlyOne();
                } else {
                    Utils.makeToast(mMainActivity, R.string.fail).show();
                }

                mMainActivity.hideProgressbar(1);

            }
        });

    }

    protected boolean resendTpOnlyOne() {
        return false;
    }

    @Override
    public void respondStatus(int level, int strength, int quality) {

    }

    @Override
    public void respondRecoveryDevice(String response) {
        // do nothing
    }

    @Override
    public void respondStatusEnterMore(long cn, long level, long mer, long ber) {
        // do nothing
    }

    @Override
    public void respondSendLNB(String values) {
        // The reply is only logged. A success toast is shown whether or not it contains "B0".
        if (!TextUtils.isEmpty(values) && values.toUpperCase().contains("B0")) {
            DLog.e("---------------respondSendLNB = " + values);
        }
        showToastOnMainThread();
    }

    @Override
    public void respondError(String errorMsg) {
        mMainActivity.hideProgressbar(4);
        Utils.makeToast(mMainActivity, "errorMsg[ " + errorMsg + " ]").show();
    }

    @Override
    public void respondNoRequest(String values) {
        mMainActivity.hideProgressbar(5);
    }

    @Override
    public void bleDataSetFail(int type, List<?> failData) {
        if (failData == null || failData.size() == 0)
            return;

        // Only type 0 adds the "TP [ " prefix and the entries. For failData [3, 5], the toast
        // reads "TP [ 3\t5\t ] " followed by the mismatch text. Other types show only " ] " and
        // that text.
        StringBuffer msg = new StringBuffer();
        switch (type) {
            case 0:
                msg.append("TP [ ");
                for (int i = 0; i < failData.size(); i++) {
                    msg.append(failData.get(i));
                    msg.append("\t");
                }
                break;

        }
        Utils.makeToast(mMainActivity,
                msg.toString() + " ] " + mMainActivity.getString(R.string.tp_donot_match))
                .show();
    }

    protected <T extends View> T findView(int viewResID) {
        // Returns null when called before onCreateView has stored the root view.
        return findView(mMainView, viewResID);
    }

    protected <T extends View> T findView(View parent, int viewResID) {
        if (parent != null) {
            // The result is cast to whatever view type the caller's assignment infers, so a wrong
            // ID or type fails at the assignment.
            return parent.findViewById(viewResID);
        }
        return null;
    }

    @Override
    public void respondTP260(final int position, List<TP260TransponderEntity> list) {
        mMainActivity.hideProgressbar(6);
    }

    @Override
    public void respondLNB260(int position, List<LNBFromMachineEntity> list) {
        showToastOnMainThread();
    }

    @Override
    public void respondFindData270(int position, TP260TransponderEntity tp260TransponderEntity) {
        showToastOnMainThread();
    }


    @Override
    public void bleDataSetFail(int type) {

    }

    protected void sendRequestTest(MainActivity activity) {
        mMainActivity.showProgressbar(1);
        UtilsBlue.setDataToBle(activity, ControlBleCommand.getInstance().requestTest());
    }

    /**
     * Returns the index of the first case-insensitive match in the lnb_type array. It falls back
     * to 1 when the array is null or nothing matches, so a lookup of "xyz" gives 1, just like a
     * real match at index 1.
     */
    public int getLNBPosition(String lnbStr) {
        if (mLnb_types == null)
            return 1;
        for (int i = 0; i < mLnb_types.length; i++) {
            if (mLnb_types[i].equalsIgnoreCase(lnbStr)) {
                return i;
            }
        }
        return 1;
    }

    private void showToastOnMainThread() {
        // No toast is shown when the fragment has no activity. runOnUiThread lets callers on any
        // thread use it.
        if (mMainActivity != null) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.makeToast(mMainActivity, R.string.success).show();
                }
            });
        }
    }
}
