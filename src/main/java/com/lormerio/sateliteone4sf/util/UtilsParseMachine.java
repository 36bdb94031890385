package com.lormerio.sateliteone4sf.util;

import android.text.TextUtils;

import com.lormerio.sateliteone4sf.bluetooth.util.DataSwitchUtils;
import com.lormerio.sateliteone4sf.entity.TP260TransponderEntity;

public class UtilsParseMachine {
	/******************
	 * 收到主机所需要的转轴数据
	 * @param strData Hex字符串
	 * @return int sat的rotor字段
	 *****************/
	public static int getSatIndexDataFromMachine(String strData){
		int index = 0;
		// The rotor index is the third byte (hex characters 4 and 5); null or shorter input gives
		// 0.
		if (!TextUtils.isEmpty(strData) && strData.length() >= 6 ) {
			index = DataSwitchUtils.sixteenToTen(strData.substring(4, 6));
		}
		return index;
	}
	
	/******************
	 * 解析从主机所收到的频点（指令7）信息
	 * @param dbTp 所需要解析的频点数据
	 * @param strData Hex字符串
	 *****************/
	public static void parseTPDataFromMachine(TP260TransponderEntity dbTp,String strData){
		/************
		 * 解析主机频点数据
		 *************/
		if (TextUtils.isEmpty(strData) || strData.length() != 8) return;
		
		//LoF Hi or Lo--LoF and 22K   Polarization-Pol	SymbolRate-Some data
		String headHex = strData.substring(0, 4);
		DLog.e("----------test1 = " + headHex);
		DLog.e("----------test2 = " + DataSwitchUtils.sixteenToTen(headHex));
		//16进制转IF
		String headBits = DataSwitchUtils.appendStrLen(Integer.toBinaryString(DataSwitchUtils.sixteenToTen(headHex)),16);
		DLog.e("----------test3 = " + headBits);
		// In the first two bytes as 16 bits, the top bit is polarization, the next is 22K, and the
		// low 14 bits are the IF.
		int pol = Integer.parseInt(headBits.substring(0, 1));
		int twentyTwoK = Integer.parseInt(headBits.substring(1, 2));
		int middleFre = DataSwitchUtils.sixteenToTen(DataSwitchUtils.BToH(headBits.substring(2, headBits.length())));
		//频点IF
		dbTp.setIF(middleFre);
		dbTp.setTwentytwoK(twentyTwoK);
		dbTp.setPolarization(pol);

		// The last two bytes hold the symbol rate, stored times 1000, e.g. "1B58" gives 7000 and
		// is stored as 7000000.
		int symbol = DataSwitchUtils.sixteenToTen(strData.substring(4, 8));
		//int型,单位KHz
		dbTp.setSymbol(symbol * 1000);
	}
	
	/******************
	 * 将IF Lof转化成应用频率
	 * @param IF 所需要解析的频点IF数据
	 * @param Lof 所需要用到的Lof
	 * @return int 频率
	 *****************/
	public static int IFToFre(int IF,int Lof){
		int fre = IF;
		// C band (LOF below 8000) gives |LOF - IF|, e.g. 5150 and 1310 give 3840; otherwise LOF +
		// IF, e.g. 9750 and 1250 give 11000.
		fre = (8000 > Lof) ? Math.abs(Lof - IF) : (Lof + IF);
		// An IF of 0 means no frequency and returns 0 regardless of LOF.
		return IF == 0 ? 0 : fre;
	}
}
