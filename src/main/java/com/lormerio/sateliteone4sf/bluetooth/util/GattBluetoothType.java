/*
 * Holds the string codes exchanged with the device over BLE: command codes, short response
 * statuses and four-character mode strings.
 */
package com.lormerio.sateliteone4sf.bluetooth.util;

public class GattBluetoothType {

	/**
	 * The command codes from here to BLE_COM_BUZZER_GET_STATUS each begin with A5.
	 */
	public final static String BLE_COM_SET_260LNB = "A5C1";
	public final static String BLE_COM_GET_260LNB = "A5C2";
	public final static String BLE_COM_GET_260TP = "A5C3";
	public final static String BLE_COM_GET_270_FIND_DATA = "A5C4";
	public final static String BLE_COM_270_MACHINE_SEND_FIND_DATA = "A5C5";
	public final static String BLE_COM_TEST = "A5F0";
	public final static String BLE_COM_CHIP_ID = "A5F1"; 
	public final static String BLE_COM_TP_ONLY_ONE = "A5F2"; 
	/**
	 * A respond code is its command code followed by BLE_RESPOND_OK, so A5F2 plus B0 gives A5F2B0.
	 */
	public final static String BLE_COM_TP_ONLY_ONE_RESPOND = "A5F2B0"; 
	public final static String BLE_COM_STATUS = "A5F3";
	public final static String BLE_COM_TP_CHANGE = "A5F4";
	public final static String BLE_COM_TP_CHANGE_RESPOND = "A5F4B0";
	public final static String BLE_COM_ENTER_MORE = "A5F5";
	public final static String BLE_COM_EXIT_MORE = "A5F6";
	public final static String BLE_COM_RECOVERY = "A5F7";
	public final static String BLE_COM_BUZZER = "A5F8";
	public final static String BLE_COM_BUZZER_GET_STATUS = "A5F9";
	
	/**
	 * B0 is the OK status, and both *_RESPOND codes above end with it.
	 */
	public final static String BLE_RESPOND_ERROR = "B1";
	public final static String BLE_RESPOND_OK = "B0";
	public final static String BLE_RESPOND_NULL = "BF";
	
	
	/**
	 * These mode strings are not in the A5 command range.
	 */
	public final static String BLE_COM_TEST_RESPOND_DEVICE_MODE = "250B";
	public final static String BLE_COM_TEST_RESPOND_DEVICE_270_MODE = "270D";
	public final static String BLE_COM_TEST_RESPOND_DEVICE_260A_MODE = "260A";
	public final static String BLE_COM_TEST_RESPOND_DEVICE_260B_MODE = "260B";
}
