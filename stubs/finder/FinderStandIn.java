package finder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the satellite finder meter, a Bluetooth LE device that cannot be had here. It is
 * not a model of the device's firmware: it plays one finder on Robolectric's Bluetooth shadows so
 * that the app can run. It turns on the host's Bluetooth LE feature and adapter, answers the app's
 * LE scan, offers service ff12 (write ff01, notify ff02 with its 0x2902 descriptor) when the app
 * connects, and answers each command written to ff01 with a notification on ff02, from the state
 * the commands leave behind (last TP, eight slots, buzzer, More mode). Its model, name, address,
 * chip id, signal readings and whether it is switched off are settings.
 */
public class FinderStandIn {
    public static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String EMPTY_TP = "00000000";

    /** Settings: what the finder reports about itself and the signal once a TP is set. */
    public String model;
    public String chipId = "0A1B2C3D";
    public int rssi = -58;
    public int level = 48;
    public int strength = 62;
    public int quality = 71;
    /** More mode readings: CN and MER in tenths of a dB, level in tenths of a dBuV, BER count. */
    public int cn = 96;
    public int rfLevel = 655;
    public int mer = 118;
    public int ber = 23000;
    /** Switched off or out of reach: a connection attempt fails as the stack reports it, 133. */
    public boolean switchedOff;

    private final BluetoothAdapter mAdapter;
    private final BluetoothDevice mDevice;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<String> mReceived = new ArrayList<>();

    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private BluetoothGattCharacteristic mNotify;
    private boolean mNotifying;

    private String mLastTp;
    private int mLastSatDbId;
    private int mLastLnb;
    private int mSlot;
    private String[][] mSlotTps;
    private int[][] mSlotLnbs;
    private int[] mSlotSatDbIds;
    private String mBuzzer;
    private boolean mMoreMode;

    public FinderStandIn(Context context, String model, String name, String address) {
        this.model = model;
        shadowOf(context.getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
        shadowOf(mAdapter).setEnabled(true);
        mDevice = mAdapter.getRemoteDevice(address);
        shadowOf(mDevice).setName(name);
        shadowOf(mDevice).setGattConnectionInterceptor(this::acceptLink);
        reset();
    }

    /** Answers the LE scans running now with this finder's advertisement. */
    public void advertise() {
        byte[] name = mDevice.getName().getBytes();
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = ScanRecord.DATA_TYPE_FLAGS;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE;
        System.arraycopy(name, 0, record, 5, name.length);
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(mAdapter).getLeScanCallbacks())) {
            callback.onLeScan(mDevice, rssi, record);
        }
    }

    /** Drops the link, as when the finder is switched off or goes out of range. */
    public void dropLink() {
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    /** The finder reports its slot and TP by itself (A5C5), as after a change made on the finder. */
    public void report() {
        send("A5C5" + findData());
    }

    /** Commands received so far, as upper-case hex text. */
    public List<String> received() {
        return mReceived;
    }

    private void acceptLink(BluetoothGatt gatt) {
        if (switchedOff) {
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            mMain.post(() -> app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        BluetoothGattService service =
                new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);

        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        mGatt = gatt;
        mNotify = notify;
        mNotifying = false;
        mAppCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Relay(mAppCallback));
        // Reported once connectGatt has returned; the shadow's connect() marks the link as up.
        mMain.post(gatt::connect);
    }

    /** Passes every event on to the app and answers what the app writes to ff01. */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback mApp;

        Relay(BluetoothGattCallback app) {
            mApp = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
                mNotifying = Arrays.equals(descriptor.getValue(),
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            mApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            mApp.onCharacteristicWrite(gatt, characteristic, status);
            if (WRITE.equals(characteristic.getUuid())) {
                final String command = hex(characteristic.getValue());
                mMain.post(() -> {
                    mReceived.add(command);
                    send(answer(command));
                });
            }
        }
    }

    private void send(String reply) {
        if (mGatt == null || !mNotifying) {
            return;
        }
        mNotify.setValue(bytes(reply));
        mAppCallback.onCharacteristicChanged(mGatt, mNotify);
    }

    private void reset() {
        mLastTp = null;
        mLastSatDbId = 0;
        mLastLnb = 0;
        mSlot = 1;
        mSlotTps = new String[8][4];
        for (String[] tps : mSlotTps) {
            Arrays.fill(tps, EMPTY_TP);
        }
        mSlotLnbs = new int[8][4];
        mSlotSatDbIds = new int[8];
        mBuzzer = "00";
        mMoreMode = false;
    }

    /** The reply to one command; an unreadable command gets its code with B1. */
    private String answer(String command) {
        String code = command.length() >= 4 ? command.substring(0, 4) : command;
        String args = command.substring(code.length());
        switch (code) {
            case "A5F0":
                return "A5F0" + model;
            case "A5F1":
                return "A5F1" + chipId;
            case "A5F2":
                return setTp(args) ? "A5F2B0" : "A5F2B1";
            case "A5F3":
                return "A5F3" + status();
            case "A5F4":
                return setSlotTps(args) ? "A5F4B0" : "A5F4B1";
            case "A5F5":
            case "A5F6":
                if (!args.isEmpty()) {
                    break;
                }
                mMoreMode = "A5F5".equals(code);
                return code + "B0";
            case "A5F7":
                reset();
                return "A5F7B0";
            case "A5F8":
                if (!"00".equals(args) && !"01".equals(args)) {
                    break;
                }
                mBuzzer = args;
                return "A5F8B0";
            case "A5F9":
                return "A5F9" + mBuzzer;
            case "A5C1":
                return setSlotLnbs(args) ? "A5C1B0" : "A5C1B1";
            case "A5C2":
            case "A5C3": {
                int slot = slot(args);
                if (slot < 1 || args.length() != 2) {
                    break;
                }
                StringBuilder sb = new StringBuilder(code).append(args);
                for (int i = 0; i < 4; i++) {
                    sb.append("A5C2".equals(code) ? hex4(mSlotLnbs[slot - 1][i]) : mSlotTps[slot - 1][i]);
                }
                if ("A5C2".equals(code)) {
                    sb.append(hex4(mSlotSatDbIds[slot - 1]));
                }
                return sb.append("FF").toString();
            }
            case "A5C4":
                return "A5C4" + findData();
            default:
                break;
        }
        return code + "B1";
    }

    /** A5F2: a TP, with the 270D tail 00 + satellite id + LNB + FF. */
    private boolean setTp(String args) {
        if (args.length() != 8 && !(args.length() == 20 && args.startsWith("00", 8)
                && args.endsWith("FF"))) {
            return false;
        }
        String tp = args.substring(0, 8);
        if (!validTp(tp)) {
            return false;
        }
        mLastTp = tp;
        if (args.length() == 20) {
            mLastSatDbId = Integer.parseInt(args.substring(10, 14), 16);
            mLastLnb = Integer.parseInt(args.substring(14, 18), 16);
        }
        return true;
    }

    /** A5F4: slot + four TPs + FF; an empty record (00000000) leaves that TP empty. */
    private boolean setSlotTps(String args) {
        int slot = slot(args);
        if (slot < 1 || args.length() != 36 || !args.endsWith("FF")) {
            return false;
        }
        String[] tps = new String[4];
        for (int i = 0; i < 4; i++) {
            tps[i] = args.substring(2 + 8 * i, 10 + 8 * i);
            if (!EMPTY_TP.equals(tps[i]) && !validTp(tps[i])) {
                return false;
            }
        }
        mSlotTps[slot - 1] = tps;
        mSlot = slot;
        return true;
    }

    /** A5C1: slot + four LNBs + satellite id + FF. */
    private boolean setSlotLnbs(String args) {
        int slot = slot(args);
        if (slot < 1 || args.length() != 24 || !args.endsWith("FF")) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            mSlotLnbs[slot - 1][i] = Integer.parseInt(args.substring(2 + 4 * i, 6 + 4 * i), 16);
        }
        mSlotSatDbIds[slot - 1] = Integer.parseInt(args.substring(18, 22), 16);
        mSlot = slot;
        return true;
    }

    /** The slot last written (1-based), satellite id, LNB and last TP, ending with FF. */
    private String findData() {
        return String.format("%02X", mSlot) + hex4(mLastSatDbId) + hex4(mLastLnb)
                + (mLastTp == null ? EMPTY_TP : mLastTp) + "FF";
    }

    /** Level, strength and quality, all zero until a TP is set; the More block while in More mode. */
    private String status() {
        boolean tuned = mLastTp != null;
        String status = String.format("%02X%02X%02X", tuned ? level : 0, tuned ? strength : 0,
                tuned ? quality : 0);
        if (mMoreMode) {
            status += String.format("%04X%04X%08X%08X", tuned ? cn : 0, tuned ? rfLevel : 0,
                    tuned ? mer : 0, tuned ? ber : 0);
        }
        return status;
    }

    /** A TP record: polarisation, 22k and a 14-bit IF of 950..2150 MHz, then 1000..45000 ksym. */
    private static boolean validTp(String tp) {
        int head = Integer.parseInt(tp.substring(0, 4), 16);
        int intermediate = head & 0x3FFF;
        int symbol = Integer.parseInt(tp.substring(4, 8), 16);
        return intermediate >= 950 && intermediate <= 2150 && symbol >= 1000 && symbol <= 45000;
    }

    /** The 1-based slot in the first two characters, or 0 when there is none. */
    private static int slot(String args) {
        if (args.length() < 2) {
            return 0;
        }
        int slot = Integer.parseInt(args.substring(0, 2), 16);
        return slot <= 8 ? slot : 0;
    }

    private static String hex4(int value) {
        return String.format("%04X", value);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
