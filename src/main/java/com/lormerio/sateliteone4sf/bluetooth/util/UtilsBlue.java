/*
 * Two kinds of static help for the finder link: setDataToBle turns a hex command into bytes and
 * writes it through MainActivity's write characteristic and BLE object, counting each write, and
 * getBondDeviceForAddress searches the adapter's bonded set. The remaining methods name GATT
 * service types, permissions and properties for logging, with flagsToText walking parallel flag
 * and name arrays.
 */
package com.lormerio.sateliteone4sf.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lormerio.sateliteone4sf.MainActivity;
import com.lormerio.sateliteone4sf.util.DLog;

import java.util.Set;

/**
 * Sends commands to the finder and turns GATT flags into text for the logs.
 */
public class UtilsBlue {
    private static final String TAG = "UtilsBlue";

    /**
     * Number of commands written to the finder.
     */
    public static int COMMAND_COUNTER = 0;

    /**
     * Writes the command, given as hex text, to the finder's write characteristic. Before the
     * services of a link have been found there is none, and nothing is sent.
     */
    public static void setDataToBle(MainActivity activity, String hexCommand) {
        BluetoothGattCharacteristic characteristic = activity.getGattCharacteristicWrite();
        if (characteristic == null) {
            DLog.e(TAG, "no link to the finder, not sent: " + hexCommand);
            return;
        }
        // The command must be an even number of hex digits: hexStringToBytes drops a trailing odd
        // digit and throws on a non-hex character.
        characteristic.setValue(DataSwitchUtils.hexStringToBytes(hexCommand));
        activity.getBLE().writeCharacteristic(characteristic);
        // Counts writes handed to the BLE object, not acknowledged ones; the static counter is
        // shared by every caller and is not reset in this class.
        COMMAND_COUNTER++;
        DLog.d(TAG, "sent " + hexCommand + " (" + COMMAND_COUNTER + ")");
    }

    /**
     * Whether the address is among the adapter's bonded devices.
     */
    public static boolean getBondDeviceForAddress(BluetoothAdapter adapter, String address) {
        // A null adapter or a null bonded set gives false instead of failing.
        Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
        if (devices != null) {
            for (BluetoothDevice device : devices) {
                // Exact, case-sensitive match, so the address must use the same letter case as the
                // platform reports.
                if (device.getAddress().equals(address)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getServiceType(int type) {
        // Any type other than primary, unknown values included, reads as SECONDARY.
        return type == BluetoothGattService.SERVICE_TYPE_PRIMARY ? "PRIMARY" : "SECONDARY";
    }

    public static String getCharPermission(int permission) {
        return flagsToText(permission, PERMISSION_FLAGS, PERMISSION_NAMES);
    }

    /**
     * Descriptor permission bits have the same values as characteristic ones, so one table serves
     * both.
     */
    public static String getDescPermission(int permission) {
        return flagsToText(permission, PERMISSION_FLAGS, PERMISSION_NAMES);
    }

    public static String getCharProperties(int property) {
        return flagsToText(property, PROPERTY_FLAGS, PROPERTY_NAMES);
    }

    /**
     * The flag at index i is named by PERMISSION_NAMES[i]; both arrays must keep the same length
     * and order, as must the PROPERTY pair below.
     */
    private static final int[] PERMISSION_FLAGS = {
            BluetoothGattCharacteristic.PERMISSION_READ,
            BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
            BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM,
            BluetoothGattCharacteristic.PERMISSION_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
            BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM,
            BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED,
            BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM};
    private static final String[] PERMISSION_NAMES = {"READ", "READ_ENCRYPTED",
            "READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED", "WRITE_ENCRYPTED_MITM",
            "WRITE_SIGNED", "WRITE_SIGNED_MITM"};
    private static final int[] PROPERTY_FLAGS = {
            BluetoothGattCharacteristic.PROPERTY_BROADCAST,
            BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_INDICATE,
            BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
            BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS};
    private static final String[] PROPERTY_NAMES = {"BROADCAST", "READ", "WRITE_NO_RESPONSE",
            "WRITE", "NOTIFY", "INDICATE", "SIGNED_WRITE", "EXTENDED_PROPS"};

    /**
     * Names of the set flags joined with "|", e.g. 0x12 as properties gives "READ|NOTIFY".
     */
    private static String flagsToText(int value, int[] flags, String[] names) {
        // Names come out in table order, whatever the bit positions; bits missing from the table
        // are ignored, so 0 or 0x100 as properties gives NONE.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < flags.length; i++) {
            if ((value & flags[i]) != 0) {
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(names[i]);
            }
        }
        return sb.length() == 0 ? "NONE" : sb.toString();
    }
}
