/*
 * Drives the satellite-finding page: while the page is shown it polls the device for signal status
 * over Bluetooth, draws the returned power and quality bars, and sends the chosen satellite and TP
 * to the device. A Timer thread only queues MSG_REQUEST_STATUS on mHandler, and the polling,
 * sending and UI work runs in handleMessage. After a TP is sent, isSendingData pauses polling for
 * 500 ms. Device replies and connection events arrive through the respond* and connect callbacks,
 * which post to the same Handler. The chosen satellite and TP positions are kept in shared
 * preferences, and the add/edit dialog writes TPs to the database.
 */
package com.lormerio.sateliteone4sf.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adialogjar.dialog.DialogParent;
import com.example.adialogjar.dialog.DialogSatMore;
import com.example.adialogjar.dialog.DialogTpEdit;
import com.example.adialogjar.imple.IBtnCallBack;
import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.bluetooth.util.DataSwitchUtils;
import com.lormerio.sateliteone4sf.bluetooth.util.UtilsBlue;
import com.lormerio.sateliteone4sf.control.ControlBleCommand;
import com.lormerio.sateliteone4sf.customview.CustomPopuWindow;
import com.lormerio.sateliteone4sf.customview.Sen5Custom_ProgressBar;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;
import com.lormerio.sateliteone4sf.entity.TP260TransponderEntity;
import com.lormerio.sateliteone4sf.event.TpEvent;
import com.lormerio.sateliteone4sf.imple.IBleConnect;
import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.MySharePre;
import com.lormerio.sateliteone4sf.util.SPutil;
import com.lormerio.sateliteone4sf.util.Utils;
import com.lormerio.sateliteone4sf.util.UtilsDTV;
import com.lormerio.sateliteone4sf.util.UtilsInstallation;
import com.lormerio.sateliteone4sf.util.UtilsMachineMode;
import com.lormerio.sateliteone4sf.util.UtilsMoreData;
import com.lormerio.sateliteone4sf.util.UtilsParseMachine;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class FragmentFind extends FragmentParent implements Handler.Callback, View.OnClickListener
        , CustomPopuWindow.ItemClickCallBack, IBleConnect {


    private static final String TAG = "FragmentFind";
    /**
     * Message codes handled by mHandler. The Timer posts only MSG_REQUEST_STATUS, and
     * closeSendA5F3 removes only that code from the queue.
     */
    private static final int MSG_REQUEST_STATUS = 0;
    private static final int MSG_REFRESH_STATUS_UI = 1;
    private static final int CANCEL_SEND = 2;
    private static final int CANCEL_TOAST = 3;
    private static final int MSG_REQUEST_SET_ONE = 4;
    private static final int MSG_SET_MORE_VALUE = 5;
    private static final int MSG_START_A5F3_TIMER = 6;
    private Handler mHandler;
    private TextView mFind_tv_satellite_value;
    private TextView mFind_tv_lnbfreq_value;
    private TextView mFind_tv_transponder_value;
    private Sen5Custom_ProgressBar mProgress_power;
    private Sen5Custom_ProgressBar mProgress_quality;
    private TextView mTv_power;
    private TextView mTv_quality;
    private Button mBtn_send;
    private Button mBtn_read;
    private Button mBtn_more;
    private Button mBtn_Edit_TP;
    private Button mBtn_Add_TP;
    private Toast mMakeToast;
    private List<DbTransponderEntity> mTsListBySateNode;
    private DbSatEntity mSatEntitySelect;
    private DbTransponderEntity mDbTransponderEntity;
    private String mRequestTpOnlyOne;
    /**
     * Non-null exactly while polling is scheduled. sendA5F3 builds a timer only when this is null,
     * so repeated calls never stack timers.
     */
    private Timer mTimer;
    /**
     * Held in handleMessage while isSendingData is checked before a poll or set for a send.
     */
    private Object sendLock = new Object();
    /**
     * True from a TP send until CANCEL_SEND arrives 500 ms later. While it is true, polls are
     * skipped and the Send button only shows a wait toast.
     */
    private boolean isSendingData;
    private int handleCycle;
    private DialogSatMore mDialogSatMore;
    /**
     * One reused array holding level, BER and snr in that order. It is handed to every
     * MSG_REFRESH_STATUS_UI message.
     */
    private int[] status = new int[3];
    private boolean enterMore = false;
    private boolean isVisible;
    /**
     * Holds cn, level, mer and ber in that order, which is the order MSG_SET_MORE_VALUE reads
     * them.
     */
    private long[] moreValues = new long[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainActivity.setIBleConnect(this);
        DLog.d(TAG, "------------- Find onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Leaving the page stops polling. Returning restarts it and, on 270D-mode machines, clicks
        // Read so the device reports its current find data. The null check covers calls that
        // arrive before initView has built the button.
        if (!isVisibleToUser) {
            closeSendA5F3();
        } else {
            sendA5F3();
            if (mBtn_read!=null&& UtilsMachineMode.getIF270DMode()){
                mBtn_read.performClick();
            }
        }
        DLog.e("------------------ FragmentFind setUserVisibleHint = " + isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d(TAG, "------------- Find onCreate");

        mHandler = new Handler(this);
        // setUserVisibleHint can run before onCreate and start a timer while mHandler is still
        // null. This cancels such a timer, so polling waits for the next sendA5F3.
        closeSendA5F3();
    }


    @Override
    public void onResume() {
        super.onResume();
        DLog.d(TAG, "------------- Find onResume ");
    }


    /**
     * Stops polling in both places it lives: the queued requests and the timer. mTimer is nulled
     * because a cancelled java.util.Timer cannot be scheduled again, so sendA5F3 needs to build a
     * fresh one.
     */
    private void closeSendA5F3() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REQUEST_STATUS);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    /**
     * The timer first fires after 3000 ms and then every 2000 ms. Each tick queues a status
     * request 2000 ms later, so the first request goes out about 5 s after start. During a send, a
     * tick first drops any pending request, so the new one replaces it instead of adding to it.
     */
    private void sendA5F3() {
        DLog.e("------------------ FragmentFind isVisible = " + isVisible);

        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        if (isSendingData) {
                            mHandler.removeMessages(MSG_REQUEST_STATUS);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_STATUS, 2000);
                    }
                }
            }, 3000, 2000);
        }
        // If the activity is on any page other than position 0, the timer just made is cancelled
        // at once, so polling only runs while the first page is current.
        if (mMainActivity != null && mMainActivity.getCurrentPagePosition() != 0) {
            closeSendA5F3();
        }
    }

    @Override
    protected void initData() {
        // Returns until initView has set the views.
        if (mFind_tv_satellite_value == null) return;
        sendA5F3();
        // Position 11 is used on first run. KEEP_SAVED_TP tells satelliteClick to keep the stored
        // TP position instead of resetting it to 0.
        int satPosition = MySharePre.getSharePreInt("find_sat_position", 11);
        if (mSateListFromDB != null) {
            String satName = mSateListFromDB.get(satPosition).getName();
            mFind_tv_satellite_value.setText(satName);
        }
        satelliteClick(satPosition, KEEP_SAVED_TP);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_find, container, false);
        DLog.d(TAG, "------------- Find initView ");
        mFind_tv_satellite_value = view.findViewById(R.id.find_tv_satellite_value);
        mFind_tv_satellite_value.setOnClickListener(this);
        mFind_tv_lnbfreq_value = view.findViewById(R.id.find_tv_lnbfreq_value);
        mFind_tv_lnbfreq_value.setOnClickListener(this);
        mFind_tv_transponder_value = view.findViewById(R.id.find_tv_transponder_value);
        mFind_tv_transponder_value.setOnClickListener(this);

        mProgress_power = view.findViewById(R.id.find_progress_power);
        mProgress_quality = view.findViewById(R.id.find_progress_quality);

        mTv_power = view.findViewById(R.id.find_tv_power);
        mTv_quality = view.findViewById(R.id.find_tv_quality);

        mBtn_send = view.findViewById(R.id.find_btn_send);
        mBtn_send.setOnClickListener(this);
        mBtn_read = view.findViewById(R.id.find_btn_read);
        mBtn_read.setOnClickListener(this);
        mBtn_more = view.findViewById(R.id.find_btn_more);
        mBtn_more.setOnClickListener(this);
        mBtn_Edit_TP = view.findViewById(R.id.find_btn_edit_tp);
        mBtn_Edit_TP.setOnClickListener(this);
        mBtn_Add_TP = view.findViewById(R.id.find_btn_add_tp);
        mBtn_Add_TP.setOnClickListener(this);

        // The Read button is only useful in 270D mode, where it asks the device for its find data.
        if (!UtilsMachineMode.getIF270DMode()){
            mBtn_read.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Runs on the thread that built mHandler in onCreate, which is the main thread, so the UI
     * updates here are safe to make directly.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_MORE_VALUE:
                // objs is the shared moreValues array. str_ber must be formatted from the raw BER before
                // showBerIndex overwrites objs[3] in place with the bar value (7 as its second
                // argument).
                long[] objs = (long[]) msg.obj;
                if (mDialogSatMore != null && mDialogSatMore.isShowing()) {
                    String str_cn = UtilsMoreData.showCN(objs[0]);
                    String str_level = UtilsMoreData.showLevel(objs[1]);
                    String str_mer = UtilsMoreData.showMer(objs[2]);
                    String str_ber = UtilsMoreData.showBer(objs[3]);
                    objs[3] = UtilsMoreData.showBerIndex(objs[3], 7);
                    mDialogSatMore.setTVValue(str_cn, str_level, str_mer, str_ber);
                    mDialogSatMore.setPGValue(objs[0], objs[1], objs[2], objs[3]);
                }
                break;
            case MSG_START_A5F3_TIMER:
                // A start queued by a reply or connect around onDestroy makes no timer once the
                // page is gone.
                if (isAdded()) sendA5F3();
                break;
            // While a TP send is in flight the poll is skipped, so no status request goes out in
            // the 500 ms send window.
            case MSG_REQUEST_STATUS:
                synchronized (sendLock) {
                    if (!isSendingData) {
                        String a5F3CommandRequestStatus = ControlBleCommand.getInstance().requestStatus();
                        UtilsBlue.setDataToBle(mMainActivity, a5F3CommandRequestStatus);
                    }
                }
                break;
            case CANCEL_SEND:
                isSendingData = false;
                break;
            case MSG_REFRESH_STATUS_UI:

                // A status reply can come in before initView has built the bars.
                if (mProgress_power == null) return true;
                int[] msgs = (int[]) msg.obj;
                // Power comes from index 1 through getStrength, and quality from index 2 shown as
                // a raw percent. Index 0 is not shown.
                int strength = UtilsMoreData.getStrength(msgs[1]);
                mProgress_power.setProgress(strength);
                mProgress_quality.setProgress(msgs[2]);
                mTv_power.setText(strength + "%");
                mTv_quality.setText(msgs[2] + "%");
                break;
            case CANCEL_TOAST:
                if (mMakeToast != null) {
                    mMakeToast.cancel();
                }
                break;
            // Needs both a selected satellite and a selected TP. Either one missing shows a toast
            // and nothing is sent.
            case MSG_REQUEST_SET_ONE:
                if (Utils.isNull(mSatEntitySelect)) {
                    Utils.makeToast(mMainActivity, "No Select Sat").show();
                    return true;
                }
                if (mDbTransponderEntity == null) {
                    Utils.makeToast(mMainActivity, R.string.no_tp_data).show();
                    return true;
                }
                mRequestTpOnlyOne = ControlBleCommand.getInstance().requestTpOnlyOne(mDbTransponderEntity, mSatEntitySelect);
                // If building the command fails, the handler stops here and isSendingData is left
                // as it was.
                if (ControlBleCommand.checkCommandFail(mRequestTpOnlyOne)) return true;

                // In 270D mode the command is extended with "00", then the satellite database id
                // and the LNB value, each converted by ten2sixteen and padded by appendStrLen to
                // length 4, then "FF".
                if (UtilsMachineMode.getIF270DMode()){
                    mRequestTpOnlyOne += "00";
                    String satNum = DataSwitchUtils.ten2sixteen(mSatEntitySelect.getDbId());
                    DLog.e("----------find send data 270d mSatEntitySelect.getDbId() = " + mSatEntitySelect.getDbId());
                    String satNum4 = DataSwitchUtils.appendStrLen(satNum,4);
                    mRequestTpOnlyOne += satNum4;
                    int sendDataLNB = UtilsDTV.getSendDataLNB(mDbTransponderEntity,mSatEntitySelect);
                    DLog.e("----------find send data 270d sendDataLNB = " + sendDataLNB);
                    String sendDataLNB4 = DataSwitchUtils.appendStrLen(DataSwitchUtils.ten2sixteen(sendDataLNB),4);
                    mRequestTpOnlyOne += sendDataLNB4;
                    mRequestTpOnlyOne += "FF";
                }
                isSendingData = true;
                // Sets the send flag, queues CANCEL_SEND for 500 ms later, writes the command and
                // drops pending polls, so no status request goes out right after the send. The
                // timer queues new polls on its next tick.
                synchronized (sendLock) {
                    isSendingData = true;
                    mHandler.sendEmptyMessageDelayed(CANCEL_SEND, 500);
                    DLog.e("--------------send find data OK");
                    UtilsBlue.setDataToBle(mMainActivity, mRequestTpOnlyOne);/*Set one TP*/
                    mHandler.removeMessages(MSG_REQUEST_STATUS);
                }

                break;
            case 10000:
                Random random = new Random();
                long cn = random.nextInt(400);
                long level = random.nextInt(1000);
                long mer = random.nextInt(400);
                long ber = random.nextInt(99 - 1) + 1;
                long berIndex = random.nextInt(9);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(ber);
                for (int i = 0; i < berIndex; i++) {
                    stringBuffer.append(0);
                }
                respondStatusEnterMore(cn, level, mer, Long.parseLong(stringBuffer.toString()));
                break;
        }
        // Keeps handleCycle cycling through 10, 20, …, 100. Messages that return true above leave it
        // unchanged.
        if (handleCycle >= 100) {
            handleCycle = 0;
        }
        handleCycle += 10;
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sends the enter-more command and shows the dialog with blank values and a BER bar of
            // 7. Cancelling the dialog sends the exit-more command and nulls the dialog, so the
            // next click builds a new one.
            case R.id.find_btn_more:
                String satMoreCommand = ControlBleCommand.getInstance().requestEnterMore();
                if (mDialogSatMore == null) {
                    mDialogSatMore = new DialogSatMore(mMainActivity);
                }
                UtilsBlue.setDataToBle(mMainActivity, satMoreCommand);/*进入more*/

                mDialogSatMore.show();
                mDialogSatMore.setTVValue(null, null, null, ">" + mMainActivity.getString(R.string.ber_value));
                mDialogSatMore.setPGValue(0, 0, 0, 7);
                mDialogSatMore.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        String satMoreCommand = ControlBleCommand.getInstance().requestExitMore();
                        UtilsBlue.setDataToBle(mMainActivity, satMoreCommand);/*退出more*/
                        mDialogSatMore = null;
                    }
                });
                break;
            case R.id.find_btn_send:
                DLog.e("--------------send find data");
                // Pending polls are cleared first. If a send is still within its 500 ms window, a
                // wait toast shows for 500 ms and nothing is sent.
                mHandler.removeMessages(MSG_REQUEST_STATUS);
                if (isSendingData) {
                    mMakeToast = Utils.makeToast(mMainActivity, R.string.wait_send);
                    mMakeToast.show();
                    mHandler.sendEmptyMessageDelayed(CANCEL_TOAST, 500);
                    return;
                }
                mHandler.sendEmptyMessage(MSG_REQUEST_SET_ONE);
                break;
            case R.id.find_btn_read:
                String a5F2CommandFindData = ControlBleCommand.getInstance().requestFindData();
                UtilsBlue.setDataToBle(mMainActivity, a5F2CommandFindData);
                break;
            case R.id.find_tv_lnbfreq_value:
                // The popup gets this fragment as its ItemClickCallBack, with "0" as the selected
                // value.
                CustomPopuWindow.showPopuLNBTypeWindow(mMainActivity, mLnb_types, "0", mFind_tv_lnbfreq_value, this);
                break;
            case R.id.find_tv_satellite_value:
                DLog.d(TAG, "-----------------sateListFromDB = " + mSateListFromDB.size());
                CustomPopuWindow.showPopuWindow(mMainActivity, mSateListFromDB, 0, mFind_tv_satellite_value, this);
                break;
            case R.id.find_tv_transponder_value:
                showTpWindow(mTsListBySateNode, mFind_tv_transponder_value);
                break;
            case R.id.find_btn_add_tp:
                showDialogTpEdit(0);
                break;
            case R.id.find_btn_edit_tp:
                showDialogTpEdit(1);
                break;
        }
    }

    /**
     * A null list shows the no-data toast. An empty but non-null list still opens the popup.
     */
    private void showTpWindow(List<DbTransponderEntity> tpList, View view) {
        if (tpList != null) {
            CustomPopuWindow.showPopuTpWindow(mMainActivity, tpList, "TPAA", (TextView) view, this);
        } else {
            Utils.makeToast(mMainActivity, R.string.no_tp_data).show();
        }
    }

    /**
     * A user choice (any type except KEEP_SAVED_TP) resets the stored TP position to 0. A position
     * past the end of the list skips every view update but is still stored.
     */
    @Override
    public void satelliteClick(int postion, int type) {
        if (type != KEEP_SAVED_TP) {
            MySharePre.setSharePreInt("find_tp_position", 0);
        }

        if (mSateListFromDB != null && mSateListFromDB.size() > postion) {
            mSatEntitySelect = mSateListFromDB.get(postion);
            mTsListBySateNode = myDatabasesHelper2.getTsListBySateNode(mSatEntitySelect, 10);

            // Falls back to 96 when nothing is stored, and any index past the end becomes 0. For
            // example, with 20 TPs and nothing stored, 96 ≥ 20 gives index 0.
            int index = MySharePre.getSharePreInt("find_tp_position", 96);
            if (mTsListBySateNode != null && mTsListBySateNode.size() > 0) {
                if (index >= mTsListBySateNode.size()) {
                    index = 0;
                }
                mDbTransponderEntity = mTsListBySateNode.get(index);
                String tpString = Utils.getTpString(mMainActivity, mDbTransponderEntity);
                mFind_tv_transponder_value.setText(tpString);
            } else {
                // The previous satellite's TP is no longer the selected one.
                mDbTransponderEntity = null;
                mFind_tv_transponder_value.setText(R.string.none);
            }

            String lnbTypeString = Utils.getLnbTypeString(mMainActivity, mSatEntitySelect);
            getLNBPosition(lnbTypeString);
            mFind_tv_lnbfreq_value.setText(lnbTypeString);
        }
        MySharePre.setSharePreInt("find_sat_position", postion);
    }

    /**
     * The position indexes mTsListBySateNode, which is the list showTpWindow displays. It is
     * stored so that initData restores the same TP.
     */
    @Override
    public void tpClick(int postion, int type) {
        mDbTransponderEntity = mTsListBySateNode.get(postion);
        MySharePre.setSharePreInt("find_tp_position", postion);
    }

    @Override
    public void tpClickLong(int postion, int type) {

    }

    @Override
    public void lnbTypeClick(int postion, int type) {
        UtilsInstallation.setLnbType(mSatEntitySelect, postion, null, myDatabasesHelper2);
    }


    /**
     * Copies the reply into the shared status array and queues a UI refresh. Because the array is
     * reused, a message still queued when a newer reply arrives shows the newer values.
     */
    @Override
    public void respondStatus(int level, int BER, int snr) {
        super.respondStatus(level, BER, snr);
        status[0] = level;
        status[1] = BER;
        status[2] = snr;
        Message message = mHandler.obtainMessage();
        message.obj = status;
        message.what = MSG_REFRESH_STATUS_UI;
        mHandler.sendMessageDelayed(message, 0);
    }

    /**
     * Stops the timer. Status requests already queued on mHandler are left in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Handles the device's find data. The work is posted to mHandler so that view changes run on
     * its thread. The device's TP becomes the selected one, so Send and Edit act on it.
     */
    @Override
    public void respondFindData270(int position, TP260TransponderEntity tp260TransponderEntity) {
        super.respondFindData270(position, tp260TransponderEntity);
        DLog.d("-------------respondFindData270");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tp260TransponderEntity == null) return;
                if (mFind_tv_satellite_value == null) return;
                mDbTransponderEntity = tp260TransponderEntity;
                // getLnb must hold a decimal integer, or parseInt throws. The frequency is worked
                // out from the IF and LNB values by IFToFre.
                int lnbFre = Integer.parseInt(tp260TransponderEntity.getLnb());
                int ifFreq = tp260TransponderEntity.getIF();
                int freq = UtilsParseMachine.IFToFre(ifFreq, lnbFre);
                // Frequencies are stored in thousandths of the dialog units, e.g. 11700 becomes
                // 11700000. showDialogTpEdit divides by 1000 to match.
                tp260TransponderEntity.setFrequency(freq * 1000);
                String tpString = Utils.getTpString(mMainActivity,tp260TransponderEntity);
                int indexOf = mSateListFromDB.indexOf(tp260TransponderEntity);
                // Only when indexOf finds the entity does this switch the selected satellite,
                // reload its TP list, store both positions and post a TpEvent carrying the
                // position. The LNB and TP labels are updated either way.
                if (indexOf>=0) {
                    DbSatEntity dbSatEntity = mSateListFromDB.get(indexOf);
                    mDbTransponderEntity.setDbId(indexOf);
                    mSatEntitySelect = dbSatEntity;
                    mTsListBySateNode = myDatabasesHelper2.getTsListBySateNode(mSatEntitySelect, 10);
                    String sateName = dbSatEntity.getName();
                    mFind_tv_satellite_value.setText(sateName);
                    MySharePre.setSharePreInt("find_sat_position",indexOf);
                    Log.i(TAG, "run: "+position);
                    SPutil.save(mMainActivity,"tp_position",position);
                    TpEvent event = new TpEvent();
                    event.position = position;
                    EventBus.getDefault().post(event);
                }
                mFind_tv_lnbfreq_value.setText(tp260TransponderEntity.getLnb());
                mFind_tv_transponder_value.setText(tpString);
            }
        });

    }

    /**
     * Receives the more-mode readings and queues them for the dialog.
     */
    @Override
    public void respondStatusEnterMore(long cn, long level, long mer, long ber) {
        moreValues[0] = cn;
        moreValues[1] = level;
        moreValues[2] = mer;
        moreValues[3] = ber;
        DLog.d("--------- respondStatusEnterMore  = " + cn + "::" + level + "::" + mer + "::" + ber);
        Message message = mHandler.obtainMessage();
        message.obj = moreValues;
        message.what = MSG_SET_MORE_VALUE;
        // moreValues is one reused array, so a queued message always reads the newest values. Dropping
        // older queued messages leaves one refresh per batch of readings.
        mHandler.removeMessages(MSG_SET_MORE_VALUE);//取消之前的 更新最新的
        mHandler.sendMessageDelayed(message, 0);
    }

    @Override
    public void respondEnterMore(boolean isSuccess) {
    }

    @Override
    public void respondExitMore(boolean isSuccess) {

    }


    /**
     * After the test reply, 270D-mode machines are asked for their find data, and polling restarts
     * 500 ms later through MSG_START_A5F3_TIMER. A non-null mBtn_send shows the views exist.
     */
    @Override
    public void respondTest(String data) {
        super.respondTest(data);
        DLog.d("--------- IBleConnectCallback  = " + mBtn_send );
        DLog.d("--------- IBleConnectCallback  = " + UtilsMachineMode.getIF270DMode());
        if (mBtn_send!=null&& UtilsMachineMode.getIF270DMode()){
            String a5F2CommandFindData = ControlBleCommand.getInstance().requestFindData();
            UtilsBlue.setDataToBle(mMainActivity, a5F2CommandFindData);
        }
        mHandler.sendEmptyMessageDelayed(MSG_START_A5F3_TIMER,500);
    }

    /**
     * On connect, 270D-mode machines are asked for their find data, isVisible is set true, and
     * polling restarts 500 ms later.
     */
    @Override
    public void IBleConnectCallback() {
        if (mBtn_send!=null&& UtilsMachineMode.getIF270DMode()){
            String a5F2CommandFindData = ControlBleCommand.getInstance().requestFindData();
            UtilsBlue.setDataToBle(mMainActivity, a5F2CommandFindData);
        }
        isVisible = true;
        mHandler.sendEmptyMessageDelayed(MSG_START_A5F3_TIMER,500);
    }

    /**
     * Stops polling and redraws the bars from zeroed status, so quality reads 0% after a
     * disconnect.
     */
    @Override
    public void IBleDisConnectCallback() {
        closeSendA5F3();
        status[0] = 0;
        status[1] = 0;
        status[2] = 0;
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.obj = status;
            message.what = MSG_REFRESH_STATUS_UI;
            mHandler.sendMessageDelayed(message, 0);
        }
    }

    /**
     * Mode 0 adds a TP and mode 1 edits the selected one. The dialog works in units 1000 times
     * smaller than stored values, so a stored symbol rate of 27500000 shows as 27500.
     */
    public void showDialogTpEdit(final int mode_Add_Edit) {
        final DialogTpEdit dialogTpEdit = new DialogTpEdit(mMainActivity,mode_Add_Edit);
        switch (mode_Add_Edit) {
            case 0:
                dialogTpEdit.setTitle(R.string.add);
                break;
            case 1:
                // A satellite without TPs leaves nothing selected to edit.
                if (mDbTransponderEntity == null) {
                    Utils.makeToast(mMainActivity, R.string.no_tp_data).show();
                    return;
                }
                dialogTpEdit.setTitle(R.string.edit_tp);
                dialogTpEdit.setFre(String.valueOf(mDbTransponderEntity.getFrequency() / 1000));
                dialogTpEdit.setPol(UtilsDTV.getPolToUI(mDbTransponderEntity));
                dialogTpEdit.setSym(String.valueOf(mDbTransponderEntity.getSymbol() / 1000));
                break;

            default:
                break;
        }
        dialogTpEdit.setDividerbg(R.color.color_sf4000_bg);
        dialogTpEdit.setBtnBackground(R.drawable.selector_btn);
        dialogTpEdit.show();
        dialogTpEdit.setBtnChooseListener(new IBtnCallBack() {
            @Override
            public void onClickOK(DialogParent dialogParent) {
                // Dialog values are scaled back up by 1000. The symbol check uses dialog units.
                // getTsId returns -1 when this satellite has no TP with the same frequency, symbol
                // rate and polarisation, and any other result is rejected as a duplicate.
                int frequency = dialogTpEdit.getFre() * 1000;
                int polar = dialogTpEdit.getPol();
                // The database keeps polarisation swapped against the entity (see
                // MyDatabasesHelper.getTsListBySateNode).
                int dbPolar = polar == 0 ? 1 : 0;
                int symbolRate = dialogTpEdit.getSym() * 1000;

                if (!UtilsDTV.checkSymbol(symbolRate / 1000)) {
                    Utils.makeToast(mMainActivity, R.string.symbol_rate_is_error)
                            .show();
                    return;
                }

                int sameTpId = myDatabasesHelper2.getTsId(mSatEntitySelect.getDbId(),
                        frequency, symbolRate, dbPolar);

                if (sameTpId != -1) {
                    Utils.makeToast(mMainActivity, R.string.tp_exist).show();
                    return;
                }

                ContentValues values = new ContentValues();
                values.put("freq", frequency);
                values.put("polar", dbPolar);
                values.put("symb", symbolRate);

                switch (mode_Add_Edit) {
                    case 0:
                        // The new entity goes to addTpData together with the current lists. Its
                        // database id is then read back with the same lookup used for the
                        // duplicate check.
                        DbTransponderEntity addedTp = new DbTransponderEntity();
                        addedTp.setFrequency(frequency);
                        addedTp.setPolarization(polar);
                        addedTp.setSymbol(symbolRate);
                        addedTp.setSatId(mSatEntitySelect.getDbId());
                        myDatabasesHelper2.addTpData(mSatEntitySelect, values, addedTp,
                                mTsListBySateNode, mSateListFromDB);
                        addedTp.setDbId(myDatabasesHelper2.getTsId(mSatEntitySelect.getDbId(),
                                frequency, symbolRate, dbPolar));
                        Utils.makeToast(mMainActivity, R.string.success).show();
                        break;
                    case 1:

                        // The in-memory TP is updated first. editTpData returns a row count, and
                        // only a count above zero redraws the TP label.
                        mDbTransponderEntity.setFrequency(frequency);
                        mDbTransponderEntity.setPolarization(polar);
                        mDbTransponderEntity.setSymbol(symbolRate);

                        int count = myDatabasesHelper2.editTpData(mDbTransponderEntity.getDbId(), values);

                        if (count > 0) {
                            Utils.makeToast(mMainActivity, R.string.success).show();

                            String newTp = Utils.getTpString(mMainActivity, mDbTransponderEntity);
                            mFind_tv_transponder_value.setText(newTp);
                        } else {
                            Utils.makeToast(mMainActivity, R.string.fail).show();
                        }
                        break;

                    default:
                        break;
                }
                // The dialog closes only here. The early returns above leave it open so the user
                // can correct the values.
                dialogParent.cancel();
            }

            @Override
            public void onClickCancel(DialogParent dialogParent) {
                dialogParent.cancel();
            }
        });
    }

    /**
     * Every connection change, whether connect is true or false, sends a test request through
     * sendRequestTest.
     */
    @Override
    public void bleConnect(boolean connect) {
        DLog.e("-------------bleConnect" + connect);
        DLog.e("-------------bleConnect" + connect);
        sendRequestTest(mMainActivity);
    }
}
