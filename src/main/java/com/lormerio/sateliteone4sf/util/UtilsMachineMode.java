/*
 * Reads the stored machine mode (key machine_mode, default 0, which is 250A) and derives from it
 * how many satellites the UI handles and which mode family applies.
 */
package com.lormerio.sateliteone4sf.util;

public class UtilsMachineMode {
	public static final int UI_MODE_250A = 0;
	public static final int UI_MODE_250B = 1;
	public static final int UI_MODE_260A = 2;
	public static final int UI_MODE_260B = 3;
	public static final int UI_MODE_270D = 4;
	
	public static int getSatNum(){
		return getSatNum(getMachineMode());
	}
	
	public static int getMachineMode(){
		return MySharePre.getSharePreInt("machine_mode", 0);   
	}
	
	/**
	 * True only for the modes that give 8 satellites.
	 */
	public static boolean showSetTPSatUI(){
		return getSatNum() > 1;
	}
	
	public static boolean getIF260Mode(){
		int mode = getMachineMode();
		// 270D counts as a 260 mode as well.
		return mode == UI_MODE_260A || mode == UI_MODE_260B || mode == UI_MODE_270D;
	}
	
	public static boolean getIF250Mode(){
		int mode = getMachineMode();
		return mode == UI_MODE_250A || mode == UI_MODE_250B;
	}
	
	public static boolean getIF270DMode(){
		return UI_MODE_270D == getMachineMode();
	}
	
	/**
	 * Modes 250B, 260B and 270D give 8; 250A, 260A and any unknown value give 1.
	 */
	public static int getSatNum(int mode){
		int num = 1;
		switch (mode) {
		case UtilsMachineMode.UI_MODE_250A:
			break;
		case UtilsMachineMode.UI_MODE_250B:
			num = 8;
			break;
		case UtilsMachineMode.UI_MODE_260A:
			break;
		case UtilsMachineMode.UI_MODE_260B:
			num = 8;
			break;
		case UtilsMachineMode.UI_MODE_270D:
			num = 8;
			break;
		}
		return num;
	}
}
