/*
 * Entry screen that either goes straight to MainActivity when a finder address is stored under
 * bond_blue_address, or scans for BLE devices and lists them. The scan starts only once every
 * runtime permission for this API level is granted, either at once in initView or in the
 * permission callback, and it also needs an enabled adapter. Scan results reach
 * onScanResultDevice, move to the UI thread and are merged into mDevices, which backs the adapter.
 * A tap on a row stops the scan, asks for bonding when needed, stores the address and opens
 * MainActivity.
 */
package com.lormerio.sateliteone4sf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormerio.sateliteone4sf.bluetooth.util.BluetoothUtil;
import com.lormerio.sateliteone4sf.entity.MyBluetoothDevice;
import com.lormerio.sateliteone4sf.util.MySharePre;
import com.lormerio.sateliteone4sf.util.PermissionUtil;
import com.lormerio.sateliteone4sf.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: finds the satellite finders nearby and remembers the one the user taps. With a finder
 * already remembered it goes straight on to MainActivity.
 */
public class ScanActivity extends BaseActivity implements BluetoothLeClass.OnScanBleListener,
        AdapterView.OnItemClickListener {
    private static final int REQUEST_SCAN_PERMISSIONS = 1;

    private BluetoothLeClass mBLE;
    /**
     * Backing list of DeviceAdapter, changed only on the UI thread; whether a result counts as
     * already listed depends on MyBluetoothDevice.equals through indexOf.
     */
    private final List<MyBluetoothDevice> mDevices = new ArrayList<>();
    private DeviceAdapter mDeviceAdapter;

    @Override
    public void initView() {
        // The stored default "0" means no finder has been chosen; any other value skips the list,
        // and the return keeps the views and scanner from being set up for an activity that is
        // finishing.
        if (!"0".equals(MySharePre.getSharePreString("bond_blue_address", "0"))) {
            Utils.startActivity(this, MainActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_scan);
        ListView listView = findViewById(R.id.scan_list);
        mDeviceAdapter = new DeviceAdapter();
        listView.setAdapter(mDeviceAdapter);
        listView.setOnItemClickListener(this);

        mBLE = new BluetoothLeClass(getApplicationContext());
        mBLE.initialize();
        // Only permissions not yet granted are requested; with all of them granted the scan starts
        // at once.
        List<String> missing = new ArrayList<>();
        for (String permission : scanPermissions()) {
            if (!PermissionUtil.isPermissionGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            startScan();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]),
                    REQUEST_SCAN_PERMISSIONS);
        }
    }

    private static String[] scanPermissions() {
        // API 31 and later need the Bluetooth scan and connect runtime permissions; fine location
        // is asked for on every level.
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the whole set again instead of grantResults, so a partial grant or a denial
        // leaves the scan unstarted; requestCode is not compared.
        for (String permission : scanPermissions()) {
            if (!PermissionUtil.isPermissionGranted(permission)) {
                return;
            }
        }
        startScan();
    }

    private void startScan() {
        // A missing or switched-off adapter only gets a toast; this class does not retry the scan
        // when Bluetooth is turned on later.
        if (mBLE.getBluetoothAdapter() == null || !mBLE.getBluetoothAdapter().isEnabled()) {
            Utils.makeToast(this, R.string.blue_no_enable).show();
            return;
        }
        mBLE.startBleScan(this);
    }

    @Override
    public void onScanResultDevice(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        // Scan callbacks can come off the main thread, while mDevices and the adapter must only
        // change on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyBluetoothDevice found = new MyBluetoothDevice();
                found.mBluetoothDevice = device;
                found.rssi = rssi;
                // A device already listed is replaced in place, so its row shows the newest RSSI
                // instead of a second row.
                int index = mDevices.indexOf(found);
                if (index >= 0) {
                    mDevices.set(index, found);
                } else {
                    mDevices.add(found);
                }
                mDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mBLE.stopBleScan();
        BluetoothDevice device = mDevices.get(position).mBluetoothDevice;
        // Bonding is only started here, not awaited; the address is stored and MainActivity opened
        // whatever the bond's outcome.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            BluetoothUtil.getInstance().createBond(this, device);
        }
        MySharePre.setSharePreString("bond_blue_address", device.getAddress());
        Utils.startActivity(this, MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // mBLE is still null when initView returned early for a stored finder.
        if (mBLE != null) {
            mBLE.stopBleScan();
        }
        super.onDestroy();
    }

    /**
     * Rows of the finders found: name, address and signal strength.
     */
    private class DeviceAdapter extends ArrayAdapter<MyBluetoothDevice> {
        DeviceAdapter() {
            super(ScanActivity.this, R.layout.item_scan_device, mDevices);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_scan_device, parent, false);
            }
            MyBluetoothDevice item = getItem(position);
            // A device with no name shows its address in the name field as well.
            String name = item.mBluetoothDevice.getName();
            ((TextView) convertView.findViewById(R.id.item_scan_name))
                    .setText(name == null ? item.mBluetoothDevice.getAddress() : name);
            ((TextView) convertView.findViewById(R.id.item_scan_address))
                    .setText(item.mBluetoothDevice.getAddress());
            ((TextView) convertView.findViewById(R.id.item_scan_rssi)).setText(item.rssi + " dBm");
            return convertView;
        }
    }
}
