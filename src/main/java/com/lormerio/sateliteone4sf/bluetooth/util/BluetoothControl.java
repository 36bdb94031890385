/*
 * Keeps a lazily created shared instance and a static bond check that passes the adapter and
 * address straight to UtilsBlue.getBondDeviceForAddress.
 */
package com.lormerio.sateliteone4sf.bluetooth.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothControl {
	private static BluetoothControl mBluetoothControl;
	
	public static BluetoothControl getBluetoothControl(){
		if(mBluetoothControl == null){
			mBluetoothControl = new BluetoothControl();
		}
		return mBluetoothControl;
	}
	
	/**
	 * 判断BLE设备是否在配对
	 * @param adapter
	 * @param address
	 * @return
	 */
	public static boolean isBonded(BluetoothAdapter adapter,String address){
		return UtilsBlue.getBondDeviceForAddress(adapter, address);
	}
	
	
}
