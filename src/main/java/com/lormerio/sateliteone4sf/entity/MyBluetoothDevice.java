/*
 * Wraps an Android BluetoothDevice with an rssi value and a state string, and compares wrappers by
 * device address.
 */
package com.lormerio.sateliteone4sf.entity;

import android.bluetooth.BluetoothDevice;

public class MyBluetoothDevice {

    public BluetoothDevice mBluetoothDevice;

    public int rssi;

    public String deviceState;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof MyBluetoothDevice) {
            BluetoothDevice otherDevice = ((MyBluetoothDevice) obj).mBluetoothDevice;
            // Two wrappers are equal when both hold devices with the same address; when the other
            // wraps no device, it falls back to identity.
            if(otherDevice != null)
                return mBluetoothDevice != null && otherDevice.getAddress().equals(mBluetoothDevice.getAddress());
        }
        return super.equals(obj);
    }
}
