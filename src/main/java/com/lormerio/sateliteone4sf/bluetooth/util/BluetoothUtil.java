/*
 * Calls BluetoothDevice pairing methods through reflection: create, remove or cancel a bond, set a
 * PIN, and confirm pairing. Each call logs and returns false when the lookup or the invocation
 * throws. The three bond calls show a toast only after invoke has returned.
 */
package com.lormerio.sateliteone4sf.bluetooth.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.Utils;

import java.lang.reflect.Method;

public class BluetoothUtil {

	private final static String TAG = "BluetoothUtil"; 
	
	/**
	 * Created when the class loads, so getInstance returns this same object.
	 */
	private static BluetoothUtil mBluetoothUtil = new BluetoothUtil();
	private BluetoothUtil(){
		
	}
	
	public static BluetoothUtil getInstance(){
		if(mBluetoothUtil == null){
			mBluetoothUtil = new BluetoothUtil();
		}
		return mBluetoothUtil;
	}
	
	/**
	 * 配对蓝牙
	 * @param context
	 * @param device
	 * @return
	 */
	public boolean createBond(Context context,BluetoothDevice device){
		DLog.d(TAG, "createBond-------------");
		boolean result = false;
		try {
			// getMethod throws NoSuchMethodException instead of returning null, so a missing
			// method ends in the catch block and the call returns false.
			Method createBondMethod = Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond");
			if(createBondMethod!=null){
				// The reflected method returns a boxed Boolean, which becomes the result, and the
				// toast is shown whether that value is true or false.
				Boolean returnValue = (Boolean) createBondMethod.invoke(device);
				boolean value = returnValue.booleanValue();
				DLog.d(TAG, "createBond-------------success");
				Utils.makeToast(context, "绑定蓝牙:"+device.getAddress()).show();
				result = value;
			}
		} catch (Exception e) {
			DLog.d(TAG, "createBond-----------Exception--"+e);
			return result;
		}
		return result;
	}
	
	/**
	 * remove蓝牙
	 * @param context
	 * @param device
	 * @return
	 */
	public static boolean removeBond(Context context,BluetoothDevice device){
		DLog.d(TAG, "removeBond-------------");
		boolean result = false;
		try {
			// Follows the same reflective pattern as createBond but is static, so it can be called
			// without getInstance.
			Method removeBondMethod = Class.forName("android.bluetooth.BluetoothDevice").getMethod("removeBond");
			if(removeBondMethod!=null){
				Boolean returnValue = (Boolean) removeBondMethod.invoke(device);
				boolean value = returnValue.booleanValue();
				DLog.d(TAG, "removeBond-------------success");
				Utils.makeToast(context, "取消蓝牙绑定").show();
				result = value;
			}
		} catch (Exception e) {
			DLog.d(TAG, "removeBond-----------Exception--"+e);
			return result;
		}
		return result;
	}
	
	/**
	 * 取消正在进行的绑定
	 * @param context
	 * @param device
	 * @return
	 */
	public boolean cancelBonding(Context context,BluetoothDevice device){
		DLog.d(TAG, "cancelBond-------------");
		boolean result = false;
		try {
			Method cancelBondMethod = Class.forName("android.bluetooth.BluetoothDevice").getMethod("cancelBondProcess");
			if(cancelBondMethod!=null){
				Boolean returnValue = (Boolean) cancelBondMethod.invoke(device);
				boolean value = returnValue.booleanValue();
				DLog.d(TAG, "cancelBond-------------success");
				Utils.makeToast(context, "取消正在进行的蓝牙绑定").show();
				result = value;
			}
		} catch (Exception e) {
			DLog.d(TAG, "cancelBond-----------Exception--"+e);
			return result;
		}
		return result;
	}
	
	public boolean setPin(Class<?> deviceClass,BluetoothDevice device, String pin) {
		DLog.d(TAG, "setPin------------"+pin);
		Boolean returnValue = false;
		try {
			// Unlike the bond calls, this looks up the method on the class the caller passes, uses
			// getDeclaredMethod, and expects a byte-array parameter.
			Method setPinMethod = deviceClass.getDeclaredMethod("setPin",
					new Class[] { byte[].class });

			// The PIN is passed as its UTF-8 bytes, so "1234" becomes four bytes, one per digit.
			returnValue = (Boolean) setPinMethod.invoke(device,
					new Object[] { pin.getBytes("UTF-8") });
		} catch (Exception e) {
			// Any failure, a null pin included, leaves returnValue at false.
			DLog.e(TAG, "setPin----------Exception--"+e);
			e.printStackTrace();
		}

		return returnValue.booleanValue();
	}
	public boolean setPairingConfirmation(Class<?> deviceClass,BluetoothDevice device, boolean confirmation) {
		DLog.d(TAG, "setPairingConfirmation------------"+confirmation);
		Boolean returnValue = false;
		try {
			Method setPairingConfirmationMethod = deviceClass.getDeclaredMethod("setPairingConfirmation",
					new Class[] { boolean.class });

			// The boolean is autoboxed for invoke, and any failure leaves the result false.
			returnValue = (Boolean) setPairingConfirmationMethod.invoke(device, confirmation);
		} catch (Exception e) {
			DLog.e(TAG, "setPairingConfirmation----------Exception--"+e);
			e.printStackTrace();
		}

		return returnValue.booleanValue();
	}

}
