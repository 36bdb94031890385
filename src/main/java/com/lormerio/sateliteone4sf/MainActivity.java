/*
 * Runs the app's main screen: a three-page ViewPager with a title and bottom buttons, plus a BLE
 * link to the device address stored in preferences. BluetoothLeClass listeners post delayed
 * messages to mHandler on the main thread. There handleMessage shows the wait dialog, updates the
 * Bluetooth icon, calls the IBleConnect listener and, after a disconnect, schedules a Timer that
 * retries the connection. A second handler on a background HandlerThread runs a sleep-and-retry
 * connect loop, started by the bond and adapter-state receivers. After service discovery,
 * displayGattServices stores the read and write characteristics for the getters and enables
 * notifications, whose data goes to ControlBleCommand.
 */
package com.lormerio.sateliteone4sf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adialogjar.dialog.DialogWait;
import com.lormerio.sateliteone4sf.adapter.MyPageAdapter;
import com.lormerio.sateliteone4sf.bluetooth.util.BluetoothUtil;
import com.lormerio.sateliteone4sf.bluetooth.util.DataSwitchUtils;
import com.lormerio.sateliteone4sf.bluetooth.util.UtilsBlue;
import com.lormerio.sateliteone4sf.control.ControlBleCommand;
import com.lormerio.sateliteone4sf.fragment.FragmentFind;
import com.lormerio.sateliteone4sf.fragment.FragmentParent;
import com.lormerio.sateliteone4sf.fragment.FragmentSettings;
import com.lormerio.sateliteone4sf.fragment.FragmentTPSetting;
import com.lormerio.sateliteone4sf.fragment.FragmentTPSetting260;
import com.lormerio.sateliteone4sf.imple.IBleConnect;
import com.lormerio.sateliteone4sf.imple.IChangeDevice;
import com.lormerio.sateliteone4sf.util.AnimTab;
import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.MyDatabasesHelper;
import com.lormerio.sateliteone4sf.util.MySharePre;
import com.lormerio.sateliteone4sf.util.Utils;
import com.lormerio.sateliteone4sf.util.UtilsMachineMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示主界面
 */
public class MainActivity extends FragmentActivity implements Handler.Callback, AnimTab.IAnimation,
        IChangeDevice {
    private static final String TAG = MainActivity.class.getSimpleName();
    //打开是否为模拟器模式
    public static final boolean HAS_emulation = false;

    /**
     * connect_mark is set to GATT_CONNECT once services are discovered and to -1 when the
     * disconnect listener fires.
     */
    private static final int GATT_CONNECT = 0;
    private static final int GATT_DISCONNECT = 1;
    private static final int GATT_DISCOVER_SERVICE = 2;

    //service，主要用于数据收发
    public static final String UUID_KEY_SERVICE_NEW = "0000ff12-0000-1000-8000-00805f9b34fb";
    /**
     * These UUIDs are compared with UUID.toString(), which yields lowercase text, so they must
     * stay lowercase and in full 128-bit form; the read and write ones also serve as keys of
     * mMapCharacteristic.
     */
    public static final String UUID_KEY_WRITE_NEW = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String UUID_KEY_READ_NEW = "0000ff02-0000-1000-8000-00805f9b34fb";
    private static final String UUID_KEY_SERVICE_NEW_READ = "error0000ffe0-0000-1000-8000-00805f9b34fb";

    //发送字符命令时读取字段
    public static final String UUID_KEY_READ_NEW_READ = "0000fff1-0000-1000-8000-00805f9b34fb";

    //定义展示的fragment集合
    private List<FragmentParent> mListFragmentParent;

    //定义展示的fragment title集合
    private List<String> mListTitles;

    //定义viewpager适配器
    private MyPageAdapter mMyPageAdapter;

    /**
     * ViewPager手势事件自定义监听器
     *
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * 通过滑动改变UI的样子
         */
        @Override
        public void onPageSelected(int position) {
            // mPrePagerId still holds the page shown before this one, and startBottomAnim moves it
            // forward, so the tab animation runs from old to new. Example: tapping
            // btn_bottom_three on page 0 leads here with position 2 and runs startAnim(0, 2).
            mCurrentPagerId = position;
            startBottomAnim(mPrePagerId, position);
        }
        
    }

    private TextView mAnim_tv_bottom_one;
    private TextView mtv_title_text;
    private AnimTab mAnimTab;
    private ViewPager mViewPager;
    private ImageView mbtn_title_one;
    private ImageView mbtn_title_two;
    private Button mbtn_bottom_one;
    private Button mbtn_bottom_two;
    private Button mbtn_bottom_two_h;
    private Button btn_bottom_three;

    /**
     * Holds discovered characteristics keyed by lowercase UUID string. displayGattServices fills
     * it for the read and write UUIDs only, and a handled disconnect clears it, so lookups return
     * null while no link is up.
     */
    public HashMap<String, BluetoothGattCharacteristic> mMapCharacteristic = new HashMap<>();
    /**
     * Bottom buttons in page order 0, 1, 2; setUIState colours entry i by comparing i with the
     * page index, which is why the hidden btn_bottom_two_h is left out.
     */
    private ArrayList<Button> mListBtnBottom = new ArrayList<Button>();
    /**
     * The page the tab animation last moved to; only startBottomAnim updates it, and it starts at
     * 0 like the pager.
     */
    private int mPrePagerId;

    private BluetoothLeClass mBLE;
    private BluetoothAdapter mBluetoothAdapter;
    private HandlerThread mHandlerThread;
    private MyDatabasesHelper myDatabasesHelper;

    /**
     * Created in onCreate with this activity as callback, so it is bound to the main thread; every
     * BLE listener posts here, so UI work runs on that thread.
     */
    private Handler mHandler;
    private BroadcastBTBond mBroadcastBTBond;
    private BroadcastBTStatus mBroadcastBTStatus;
    /**
     * Bound to mHandlerThread's looper, so its connect attempts and 5 s sleeps block only that
     * background thread.
     */
    private MyHandlerThread mHandlerReadMsg;
    /**
     * Created lazily in showProgressbar and reused for every later show.
     */
    private DialogWait mProgressDialog = null;

    //连接成功指令
    private static final int MSG_THREAD_CONNECT = 0;
    /**
     * The same codes go to two handlers with different meanings. On mHandler, 0 shows the wait
     * dialog, 1 handles a disconnect and 2 handles discovered services. On mHandlerReadMsg, 0
     * starts a connect attempt and 2 closes the GATT.
     */
    private static final int MSG_THREAD_STOP_SCAN_DEVICE = 1;
    private static final int MSG_THREAD_STOP_BLE = 2;
    private static final int MSG_THREAD_READ_GATT_DATA = 3; // BluetoothGatt
    // 被读取的数据--这个似乎没有用
    private static final int MSG_MAIN_HIDE_WAIT_DIALOG = 4;// 隐藏
    // 正在等待对话框

    private String mAddressConnect;

    /**
     * Non-null while a reconnect task is scheduled. A cancelled Timer cannot take new tasks, so
     * every cancel in this class also nulls the field.
     */
    private Timer mTimer_toConnect;

    //连接状态标记
    private int connect_mark;
    // 读写特征码
    private BluetoothGattCharacteristic mGattCharacteristic_read;
    /**
     * Unlike mMapCharacteristic, this field is not reset on disconnect; it keeps the
     * characteristic from the latest discovery, or null before the first one.
     */
    private BluetoothGattCharacteristic mGattCharacteristic_write;

    //回调类对象
    private IBleConnect mIBleConnect;
    /**
     * Set by closeConnectTimer, and nothing in this class sets it back to false. While it is set,
     * neither the disconnect handler nor a running Timer task starts a connect.
     */
    private boolean isClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);//设置Activity的视察文件

        // 上来首先检测该硬件设备是否支持BLE低功耗蓝牙功能，如不支持则关闭该界面
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {

            // finish() does not end onCreate, so the setup below still runs after this.
            Utils.makeToast(this,
                    getResources().getString(R.string.ble_not_supported)).show();
            finish();
        }

        // The thread must be started before getLooper() is called, because mHandlerReadMsg is
        // built on that looper.
        mHandlerThread = new HandlerThread("readmsg");
        mHandlerThread.start();
        mHandlerReadMsg = new MyHandlerThread(mHandlerThread.getLooper());

        //创建数据库
        myDatabasesHelper = new MyDatabasesHelper(this);

        /* 以下初始化BLE操作 */
        mHandler = new Handler(this);
        mBLE = new BluetoothLeClass(this.getApplicationContext());
        if (mBLE.initialize() == false)
            finish();

        // Address of the bonded device, read only once here; it is "0" when none was saved. A
        // later change to the preference reaches the bond receiver but not this field.
        mAddressConnect = MySharePre.getSharePreString(
                "bond_blue_address", "0");

        // 初始化一个蓝牙BluetoothAdapter
        mBluetoothAdapter = mBLE.getBluetoothAdapter();

        // initView must run before initData, which sets the adapter on mViewPager. Both must run
        // before setUIState(0), which needs the titles and the title view.
        initView();//初始化控件
        initData();//初始化数据
        setUIState(0);

        // 监听蓝牙连接状态是否发生变化
        registerBTStatusReceiver();
        // 监听蓝牙配对状态是否发生改变
        registerBTBondReceiver();


        // The listeners are attached before onResume calls connectBLE, so the first connection
        // already reports back.
        mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
        mBLE.setOnDataAvailableListener(mOnDataAvailable);

        mBLE.setOnConnectListener(mOnConnectListener);
        mBLE.setOnDisconnectListener(mOnDisconnectListener);
    }

    /*
     * 监听蓝牙配对状态是否改变
     */
    private void registerBTBondReceiver() {
        // Only bond-state changes are received; onReceive then filters them to the stored address.
        mBroadcastBTBond = new BroadcastBTBond();
        IntentFilter filterBond = new IntentFilter();
        filterBond
                .addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mBroadcastBTBond, filterBond);
    }

    private void unRegisterBTBondReceiver() {
        if (mBroadcastBTBond != null)
            unregisterReceiver(mBroadcastBTBond);
    }

    /*
     * 添加蓝牙连接状态改变的观察者
     */
    private void registerBTStatusReceiver() {
        // ACL connect and disconnect intents carry no EXTRA_STATE, so onReceive only logs them;
        // only adapter on and off changes affect reconnecting.
        mBroadcastBTStatus = new BroadcastBTStatus();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mBroadcastBTStatus, filter);
    }

    private void unRegisterBTStatusReceiver() {
        if (mBroadcastBTStatus != null)
            unregisterReceiver(mBroadcastBTStatus);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // setUIState indexes these titles by page number, so the array needs at least one entry
        // per fragment added below.
        mListTitles = Arrays.asList(getResources().getStringArray(
                R.array.titles_no_emu));

        FragmentManager fragmentManager = getSupportFragmentManager();//传递Activity的资源管理器

        //将所有需要动态变换的Fragment对象传递给viewpager
        mListFragmentParent = new ArrayList<FragmentParent>();//需要进行展示的FragmentComponent对象集合
        // Page order matters: index 1 is the TP settings page that changeToMachineUI replaces and
        // that MSG_THREAD_STOP_BLE fetches with getItem(1).
        mListFragmentParent.add(new FragmentFind());//添加发现查找fragment
        // The machine mode at startup picks the page-1 variant; changeToMachineUI can swap it
        // later.
        if (UtilsMachineMode.getIF260Mode() || UtilsMachineMode.getIF270DMode()) {
            Log.e(TAG, "initData: fragment tp260 || tp270");
            mListFragmentParent.add(new FragmentTPSetting260());//添加用户自定义设置fragment
        } else {
            Log.e(TAG, "initData: fragment tp");
            mListFragmentParent.add(new FragmentTPSetting());//添加用户自定义设置fragment
        }
        mListFragmentParent.add(new FragmentSettings());//添加设置fragment

        mMyPageAdapter = new MyPageAdapter(fragmentManager,
                mListTitles, mListFragmentParent);

        //将viewpager的适配器和数据与viewpager绑定
        mViewPager.setAdapter(mMyPageAdapter);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mbtn_bottom_one = findViewById(R.id.btn_bottom_one);//底部第一个切换按钮  查找发现
        mbtn_bottom_two = findViewById(R.id.btn_bottom_two);//底部第二个切换按钮  自定义设置
        mbtn_bottom_two_h = findViewById(R.id.btn_bottom_two_h);//底部第二个切换按钮  自定义设置
        btn_bottom_three = findViewById(R.id.btn_bottom_three);//底部第三个切换按钮  设置

        mbtn_title_one = findViewById(R.id.btn_title_one);  //第一行左边标题图标, 蓝牙状态图标
        mbtn_title_two = findViewById(R.id.btn_title_two);  //第一行右边标题图标

        mAnim_tv_bottom_one = this.findViewById(R.id.anim_tv_bottom_one);//底部anim控件的第一个button


        // One listener serves all six clickable views and dispatches on the view id.
        MyClick click = new MyClick();//创建监听
        mbtn_bottom_one.setOnClickListener(click);//给第一个button设置监听
        mbtn_bottom_two.setOnClickListener(click);//给第二个button设置监听

        mbtn_bottom_two_h.setOnClickListener(click);//给第二个button设置监听
        btn_bottom_three.setOnClickListener(click);//给第三个button设置监听

        mbtn_title_one.setOnClickListener(click);//给第一行左侧标题设置监听
        mbtn_title_two.setOnClickListener(click);//给第一行右侧标题设置监听
        mtv_title_text = this.findViewById(R.id.tv_title_text);  //中间标题 tiltle textview

        //3个fragmentshow所在viewpager
        mViewPager = this.findViewById(R.id.viewPager);

        // The listener keeps the title, button colours and tab animation in step whether the page
        // changes by swipe or by setCurrentItem.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());//设置改变监听器
        mListBtnBottom.add(mbtn_bottom_one);
        mListBtnBottom.add(mbtn_bottom_two);

        //切换为新的tp参数设置页面后，旧的tp参数设置页面（原：tp参数设置）不显示
        this.findViewById(R.id.anim_tv_bottom_two_h).setVisibility(View.GONE);
        mbtn_bottom_two_h.setVisibility(View.GONE);

        // Added last so its list index matches page 2 of the pager.
        mListBtnBottom.add(btn_bottom_three);
    }

    /**
     * 切换动画的效果
     *
     * @param prePagerId
     * @param currentPagerId
     */
    private void startBottomAnim(int prePagerId, int currentPagerId) {
        // AnimTab is built on first use, after initView has found the indicator view it animates.
        if (mAnimTab == null) {
            mAnimTab = new AnimTab(mAnim_tv_bottom_one, this);
        }
        mAnimTab.startAnim(prePagerId, currentPagerId);

        // setUIState with the page already shown leaves the pager where it is and only syncs the
        // title and button colours.
        mPrePagerId = currentPagerId;
        setUIState(mPrePagerId);
    }

    // 动画启动完毕
    @Override
    public void onAnimationEnd() {
    }

    /**
     * 蓝牙已打开时尝试连接设备，否则提示
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When the adapter is off, no connect is tried here; the STATE_ON branch of
        // BroadcastBTStatus starts connecting once Bluetooth is switched on.
        if (!mBluetoothAdapter.isEnabled()) {//判断有木有打开蓝牙，木有就提示
            Utils.makeToast(this, R.string.blue_no_enable).show();
        } else {
            connectBLE();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DLog.e("---------onStop");
    }

    protected void onDestroy() {
        super.onDestroy();
        DLog.e("---------onDestroy");
        closeAll();
        // Ends the reconnect thread; queued connect attempts are dropped with it.
        mHandlerThread.quit();

        unRegisterBTStatusReceiver();// 取消监听
        unRegisterBTBondReceiver();// 取消监听蓝牙配对状态
    }

    private void closeAll() {
        // The timer is stopped and isClose is set before disconnecting. The disconnect message
        // that follows then finds isClose set and starts no reconnect timer.
        closeConnectTimer();
        mBLE.disconnect();
        mBLE.close();
    }


    /**
     * 点击事件
     */
    class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_bottom_one:
                    setUIState(0);
                    break;
                case R.id.btn_bottom_two:
                    setUIState(1);
                    break;

                // Both this hidden button and btn_bottom_three select page 2.
                case R.id.btn_bottom_two_h://原：tp参数设置
                    setUIState(2);
                    break;

                case R.id.btn_bottom_three:
                    setUIState(2);
                    break;

                case R.id.btn_title_one:
                    DLog.d("--------------------click title one");
                    break;

                case R.id.btn_title_two:
                    DLog.d("--------------------click title two");
                    break;
            }
        }
    }

    // 模式 2、3、4 把第二页换成 TP260 参数设置页面，模式 0、1 不切换
    public void changeToMachineUI(final int mode) {
        // Posted to the UI thread so the method can be called from any thread. Each call with mode
        // 2, 3 or 4 builds a new fragment even if page 1 already holds a TP260 page; any mode
        // outside 0 to 4 matches no case and changes nothing.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DLog.e("--------------------changeToMachineUI mode = " + mode);
                switch (mode) {
                    case 0:
                    case 1: {
                    }
                    break;

                    case 2: {
                        mMyPageAdapter.setNewData(1, new FragmentTPSetting260());
                    }
                    break;

                    case 3:
                    case 4: {
                        mMyPageAdapter.setNewData(1, new FragmentTPSetting260());
                    }
                }
            }
        });
    }

    /**
     * id must be a valid index into mListTitles and the pager (0 to 2 here). Example:
     * setUIState(1) shows title 1, moves to page 1 and paints only mbtn_bottom_two white. When the
     * page really changes, onPageSelected runs startBottomAnim, which calls back here with the
     * same id; the pager is already on that page, so the round trip ends.
     */
    private void setUIState(int id) {
        mCurrentPagerId = id;
        mtv_title_text.setText(mListTitles.get(id));
        // 切换fragment页面
        mViewPager.setCurrentItem(id);

        for (int i = 0; i < mListBtnBottom.size(); i++) {
            if (i == id) {
                mListBtnBottom.get(i).setTextColor(Color.WHITE);
            } else {
                mListBtnBottom.get(i).setTextColor(Color.BLACK);
            }
        }
    }

    public MyDatabasesHelper getMyDatabasesHelper() {
        return myDatabasesHelper;
    }

    public BluetoothGattCharacteristic getGattCharacteristicWrite() {
        return mGattCharacteristic_write;
    }

    public BluetoothLeClass getBLE() {
        return mBLE;
    }

    /**
     * Returns null for a UUID that displayGattServices did not store, or after a disconnect has
     * cleared the map; keys are lowercase UUID strings.
     */
    public BluetoothGattCharacteristic getGattCharacteristic(String key) {
        return mMapCharacteristic.get(key);
    }

    /**
     * Only onCharacteristicChanged passes data on. The read and write callbacks log the value, and
     * the read callback also posts 101 to mHandler.
     */
    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {

        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            mHandler.sendEmptyMessage(101);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String hexValue = DataSwitchUtils.bytesToHexString(characteristic.getValue());

                DLog.e(TAG, "onCharRead " + gatt.getDevice().getName()
                        + " read "
                        + characteristic.getUuid().toString() + " -> "
                        + hexValue);

                DLog.e("-----str = " + DataSwitchUtils.hexStr2Str(hexValue));
            }
        }

        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            DLog.e(TAG, "onCharWrite "
                    + gatt.getDevice().getName()
                    + " write "
                    + characteristic.getUuid().toString()
                    + " -> "
                    + DataSwitchUtils.bytesToHexString(characteristic.getValue()));
        }

        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {

            byte[] data = characteristic.getValue();
            String hexValue = DataSwitchUtils.bytesToHexString(data);
            DLog.e(TAG, "onCharacteristicChanged " + gatt.getDevice().getName()
                    + " write " + characteristic.getUuid().toString() + " -> "
                    + hexValue);
            int twoByteValue = DataSwitchUtils.bytesTwo2Int(data);
            DLog.e(TAG, "55555555555555555555555onCharacteristicChanged" + twoByteValue);
            // The raw bytes of each notification are handed to the ControlBleCommand singleton;
            // the two-byte integer decoded above is used only for logging.
            ControlBleCommand.getInstance().setBleRespondData(data);
            mHandler.sendEmptyMessage(111);
        }

    };

    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            // Characteristics are stored and notifications enabled here, before the message below
            // is queued, so the UI code that runs 500 ms later can already look them up.
            displayGattServices(mBLE.getSupportedGattServices());
            connect_mark = GATT_CONNECT;
            mHandler.sendEmptyMessageDelayed(MSG_THREAD_STOP_BLE, 500);//发送消息

        }
    };

    private BluetoothLeClass.OnConnectListener mOnConnectListener = new BluetoothLeClass.OnConnectListener() {

        @Override
        public void onConnect(BluetoothGatt gatt) {
            // This only shows the wait dialog; the icon, toast and callbacks wait until services
            // are discovered.
            mHandler.sendEmptyMessageDelayed(MSG_THREAD_CONNECT, 500);
        }
    };

    private BluetoothLeClass.OnDisconnectListener mOnDisconnectListener = new BluetoothLeClass.OnDisconnectListener() {

        @Override
        public void onDisconnect(BluetoothGatt gatt) {
            connect_mark = -1;
            // Because the message is delayed, a closeConnectTimer call within the next 500 ms
            // removes it, and this disconnect's UI update never runs.
            mHandler.sendEmptyMessageDelayed(MSG_THREAD_STOP_SCAN_DEVICE, 500);
        }
    };

    /**
     * Sets isClose for good, drops a queued disconnect message and stops the reconnect Timer; the
     * caller closes the GATT itself.
     */
    private void closeConnectTimer() {
        isClose = true;
        mHandler.removeMessages(MSG_THREAD_STOP_SCAN_DEVICE);
        if (mTimer_toConnect != null) {
            mTimer_toConnect.cancel();
            mTimer_toConnect = null;
        }
    }

    /**
     * 主线程
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_THREAD_CONNECT: {
                // 101 is only written to the log by showProgressbar.
                showProgressbar(101);
            }
            break;

            case MSG_THREAD_STOP_SCAN_DEVICE: {
                // Cleared so that getGattCharacteristic returns null until the next discovery
                // fills the map again.
                mMapCharacteristic.clear();
                if (mIBleConnect != null) {
                    mIBleConnect.IBleDisConnectCallback();
                }
                mbtn_title_one
                        .setImageResource(R.drawable.btn_bluetooth_inactive);
                Utils.makeToast(MainActivity.this, "DisConnect").show();

                // Example with ALLOW_CONNECT true and isClose false: the first disconnect finds no
                // Timer, creates one and schedules the task below; a second disconnect before the
                // link returns finds the Timer set and returns early.
                if (mTimer_toConnect == null) {
                    mTimer_toConnect = new Timer();
                } else if (BluetoothLeClass.ALLOW_CONNECT && !isClose) {
                    // The running reconnect task keeps trying; another task would add connect
                    // calls on each failed attempt.
                    return false;
                }

                if (!BluetoothLeClass.ALLOW_CONNECT || isClose) {
                    mTimer_toConnect.cancel();
                    // Same rule: drop the cancelled Timer so a later disconnect builds a fresh
                    // one. When reconnecting is not allowed or the screen is closing, no task is
                    // scheduled.
                    mTimer_toConnect = null;
                    return false;
                }

                // The first attempt runs 2 s after the disconnect, then every 10 s (2 s, 12 s, 22
                // s, ...) until the GATT link is up. Tasks run on the Timer's own thread, not the
                // main thread.
                // The task cancels its own timer, as closeConnectTimer may null the field meanwhile.
                final Timer timer = mTimer_toConnect;
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Once the link is up, the task ends its Timer and clears the field, so
                        // the next disconnect creates a new Timer instead of returning early.
                        if (mBLE.isGattConnected()) {
                            DLog.e(TAG, "-------------------OK Connect-----------");
                            timer.cancel();
                            mTimer_toConnect = null;
                        } else {
                            DLog.e(TAG, "-------------------OK 000-----------");
                            // Checked on every tick: while Bluetooth is off, attempts pause
                            // without ending the Timer, and isClose set later stops them.
                            if (mBluetoothAdapter.isEnabled() && !isClose) {
                                DLog.e(TAG, "-------------------OK-----------");
                                if (mAddressConnect != null) {
                                    mBLE.connect(mAddressConnect);
                                }
                            }
                        }
                    }
                }, 2000, 10000);
            }
            break;

            case MSG_THREAD_STOP_BLE: {
                // Two delayed paths depend on machine_mode. When a mode is stored, the IBleConnect
                // callback runs after 500 ms; when none is stored (-1), page 1's fragment gets
                // bleConnect after 50 ms. Example: on first use with no saved mode, only the
                // fragment path runs, unless the preference is written within those 500 ms.
                if (mIBleConnect != null) {
                    //还需要一段时间的等待
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (MySharePre.getSharePreInt("machine_mode",
                                    -1) != -1)
                                mIBleConnect.IBleConnectCallback();
                        }
                    }, 500);
                }

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        final FragmentParent tpSettingsFragment = mMyPageAdapter.getItem(1);//获取设置Fragment对象
                        if (MySharePre.getSharePreInt("machine_mode", -1) == -1 && tpSettingsFragment != null) {
                            tpSettingsFragment.bleConnect(tpSettingsFragment.mIsVisibleToUser);//获取设置fragment是否显示，显示就发送指令
                        }
                    }
                }, 50);

                // This is the second show of a connection: if the dialog from onConnect is still
                // up, nothing happens and its 5 s hide is not restarted.
                showProgressbar(101);
                DLog.e("-----------mIBleConnect == null = " + (mIBleConnect == null));

                mbtn_title_one.setImageResource(R.drawable.btn_bluetooth_active);//蓝牙未链接与连接上图片切换

                Utils.makeToast(MainActivity.this, "Connect").show();
            }
            break;

            case MSG_MAIN_HIDE_WAIT_DIALOG:
                hideProgressbar(10);
                break;
        }

        return false;
    }

    /**
     * Uses mAddressConnect as read in onCreate, and skips connect when BluetoothLeClass already
     * reports a GATT link.
     */
    private void connectBLE() {
        UtilsBlue.getBondDeviceForAddress(mBluetoothAdapter, mAddressConnect);
        if (!mBLE.isGattConnected()) {
            mBLE.connect(mAddressConnect);
        } else {
            DLog.e("---------------mAddressConnect = " + mAddressConnect);
            mBluetoothAdapter.getRemoteDevice(mAddressConnect);
        }
    }

    class BroadcastBTBond extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice bDevice = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String sharePreString = MySharePre.getSharePreString(
                    "bond_blue_address", "0");
            DLog.e(TAG, "--------------------sharePreString " + sharePreString);
            // Events with no device, or for any address other than the stored one, end here. The
            // address is read from preferences on each event, so a newly saved address applies at
            // once.
            if (bDevice == null
                    || !sharePreString.equals(bDevice.getAddress())) {
                if (bDevice != null)
                    DLog.e(TAG, "--------------------0bDevice.getAddress() "
                            + bDevice.getAddress());
                else
                    DLog.e(TAG, "--------------------bDevice== null = ");
                return;
            }
            DLog.e(TAG, "--------------------1bDevice.getAddress() "
                    + bDevice.getAddress());
            DLog.e(TAG, "--------------------Action = " + action);

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                switch (bDevice.getBondState()) {
                    case BluetoothDevice.BOND_BONDING: {
                        DLog.e(TAG, "321Receiver------------BluetoothDevice.BOND_BONDING = ");
                        Utils.makeToast(MainActivity.this, "蓝牙正在绑定....").show();
                    }
                    break;
                    case BluetoothDevice.BOND_BONDED: {
                        DLog.e(TAG, "321Receiver------------BluetoothDevice.BOND_BONDED = ");
                        Utils.makeToast(MainActivity.this, "蓝牙绑定----成功").show();
                        // Starts the background connect loop 500 ms after pairing succeeds.
                        mHandlerReadMsg.sendEmptyMessageDelayed(
                                MSG_THREAD_CONNECT, 500);
                    }
                    break;
                    case BluetoothDevice.BOND_NONE: {
                        DLog.e(TAG, "321Receiver------------BluetoothDevice.BOND_NONE = ");
                        Utils.makeToast(MainActivity.this, "取消蓝牙绑定---成功").show();
                        // When the bond to the stored device is removed, pairing with that device
                        // starts again at once.
                        BluetoothUtil.getInstance().createBond(MainActivity.this,
                                bDevice);
                    }
                    break;
                }
            }

        }

    }

    class BroadcastBTStatus extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -75 is only the fallback for intents without EXTRA_STATE, and it matches neither
            // STATE_OFF nor STATE_ON.
            int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    -75);
            DLog.e("-----------------BTStatusReceiver newState = " + newState);
            if (BluetoothAdapter.STATE_OFF == newState) {// 蓝牙关闭时停止重连
                // This removes only queued attempts. An attempt already running on the background
                // thread completes its sleep and check, and it queues itself again if the link is
                // still down.
                mHandlerReadMsg.removeMessages(MSG_THREAD_CONNECT);
            } else if (BluetoothAdapter.STATE_ON == newState) {// 蓝牙打开后延时重连
                mHandlerReadMsg.sendEmptyMessageDelayed(MSG_THREAD_CONNECT,
                        1000);
            }
        }
    }

    /**
     * Runs connect attempts on mHandlerThread, so Thread.sleep below never blocks the main thread.
     */
    private class MyHandlerThread extends Handler {

        public MyHandlerThread(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Retry loop: connect, wait 5 s, and if the link is still down, retry 1 s later,
                // so attempts start roughly every 6 s until a link is up, a STATE_OFF broadcast
                // removes the queued message, or onDestroy quits the thread.
                case MSG_THREAD_CONNECT: {
                    boolean connected = mBLE.isGattConnected();
                    DLog.e("-----------------MSG_CONNECT = " + connected);
                    if (!connected) {
                        connectBLE();

                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!mBLE.isGattConnected()) {
                            sendEmptyMessageDelayed(MSG_THREAD_CONNECT, 1000);
                        }
                    }
                }
                break;

                case MSG_THREAD_STOP_SCAN_DEVICE:

                    break;

                case MSG_THREAD_STOP_BLE: {
                    mBLE.close();
                }
                break;

                case MSG_THREAD_READ_GATT_DATA: {

                }
                break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Scans the services once per discovery and keeps only those whose UUID equals one of the two
     * service constants. Inside them, the read, write and UUID_KEY_READ_NEW_READ characteristics
     * are logged with their permissions, properties, values and descriptors, but only read and
     * write are stored.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // Null from BluetoothLeClass leaves the map and the characteristic fields as they are.
        if (gattServices == null) {
            DLog.e(TAG, "---------------------gattServices == null");
            return;
        }
        DLog.e(TAG, "---------------------gattServices.size = " + gattServices.size());
        for (BluetoothGattService gattService : gattServices) {
            if (!UUID_KEY_SERVICE_NEW.equals(gattService.getUuid().toString())
                    && !UUID_KEY_SERVICE_NEW_READ.equals(gattService.getUuid().toString()))
                continue;

            int type = gattService.getType();
            DLog.e(TAG, "-->service type:" + UtilsBlue.getServiceType(type));
            DLog.e(TAG, "-->includedServices size:"
                    + gattService.getIncludedServices().size());
            DLog.e(TAG, "-->service uuid:" + gattService.getUuid());

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                if (gattCharacteristic.getUuid().toString()
                        .equals(UUID_KEY_READ_NEW)
                        || gattCharacteristic.getUuid().toString()
                        .equals(UUID_KEY_WRITE_NEW)
                        || gattCharacteristic.getUuid().toString()
                        .equals(UUID_KEY_READ_NEW_READ)) {

                    DLog.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());

                    int permission = gattCharacteristic.getPermissions();
                    DLog.e(TAG, "---->char permission:"
                            + UtilsBlue.getCharPermission(permission));

                    int property = gattCharacteristic.getProperties();
                    DLog.e(TAG, "---->char property:" + UtilsBlue.getCharProperties(property));

                    byte[] data = gattCharacteristic.getValue();
                    if (data != null && data.length > 0) {
                        DLog.e(TAG, "---->char value:" + new String(data));
                    }

                    if (gattCharacteristic.getUuid().toString()
                            .equals(UUID_KEY_READ_NEW)) {
                        // Notification is enabled on the map entry just stored, which is this same
                        // characteristic; then the text "send data->" is written through it.
                        mGattCharacteristic_read = gattCharacteristic;
                        mMapCharacteristic.put(gattCharacteristic.getUuid().toString(),
                                gattCharacteristic);
                        mBLE.setCharacteristicNotification(mMapCharacteristic
                                        .get(UUID_KEY_READ_NEW), true);// 打开通知

                        gattCharacteristic.setValue("send data->");
                        mBLE.writeCharacteristic(gattCharacteristic);
                    }

                    if (gattCharacteristic.getUuid().toString()
                            .equals(UUID_KEY_WRITE_NEW)) {
                        // Kept in the field read by getGattCharacteristicWrite and in the map;
                        // nothing is written to it during discovery.
                        mGattCharacteristic_write = gattCharacteristic;
                        mMapCharacteristic.put(gattCharacteristic.getUuid().toString(),
                                gattCharacteristic);
                    }

                    List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic
                            .getDescriptors();
                    for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                        DLog.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());
                        int descPermission = gattDescriptor.getPermissions();
                        DLog.e(TAG,
                                "-------->desc permission:"
                                        + UtilsBlue.getDescPermission(descPermission));

                        byte[] desData = gattDescriptor.getValue();
                        if (desData != null && desData.length > 0) {
                            DLog.e(TAG, "-------->desc value:" + new String(desData));
                        }

                    }
                }
            }
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops the connect and
     * disconnect callbacks.
     */
    public void setIBleConnect(IBleConnect bleConnect) {
        mIBleConnect = bleConnect;
    }

    @Override
    public void changeDevice() {
        DLog.e("-------------------changeDevice");
        // Stops the link and the reconnect Timer. Since isClose stays set, a later disconnect no
        // longer schedules reconnects from this screen, and mAddressConnect is not changed here.
        closeAll();
    }

    /**
     * Updated by both onPageSelected and setUIState, so it follows the shown page however the page
     * changed.
     */
    private int mCurrentPagerId;

    public int getCurrentPagePosition() {
        return mCurrentPagerId;
    }

    /**
     * num is only logged. The dialog is created once and the user cannot dismiss it. Each time it
     * goes from hidden to shown, a hide is queued 5 s later through MSG_MAIN_HIDE_WAIT_DIALOG.
     * Example: shown on connect at time t, a second call during discovery finds it up, so it still
     * hides at t + 5 s.
     */
    public void showProgressbar(final int num) {
        DLog.e("--------------------progress show = " + num);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new DialogWait(MainActivity.this);
                    mProgressDialog.setCancelable(false);
                }

                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();

                    mHandler.removeMessages(MSG_MAIN_HIDE_WAIT_DIALOG);
                    mHandler.sendEmptyMessageDelayed(MSG_MAIN_HIDE_WAIT_DIALOG,
                            5000);
                }
            }
        });
    }

    /**
     * Cancels the dialog only while it is showing, and keeps the object for the next
     * showProgressbar.
     */
    public void hideProgressbar(final int num) {
        DLog.e("--------------------progress hide = " + num);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
        });
    }

}
