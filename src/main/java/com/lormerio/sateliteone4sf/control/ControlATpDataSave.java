/*
 * Stores and reads per-satellite settings in shared preferences through MySharePre. The selected
 * satellite is stored as a 1-based string, and getCurrentSat turns it into a 0-based index. The
 * satId and TP-position methods accept DEFAULT_GET_CURRENT_SAT to mean that stored index. In the
 * switch-based methods, an index outside 0 to 7 writes nothing, and getTPSettingTpPosition then
 * returns zeros.
 */
package com.lormerio.sateliteone4sf.control;

import com.lormerio.sateliteone4sf.util.MySharePre;

import java.util.ArrayList;

public class ControlATpDataSave {

	
	/**
	 * Sentinel passed as a satellite index to mean the one getCurrentSat returns; it is negative,
	 * so it cannot clash with the indexes 0 to 7.
	 */
	public final static int DEFAULT_GET_CURRENT_SAT = -1234;
	
	/**
	 * 保存选中卫星的satId
	 * @param currentSat
	 * @param satId
	 */
	public static void setSaveCurrentSat_SatId(int currentSat,int satId){
		int sat = -1;
		if(currentSat==DEFAULT_GET_CURRENT_SAT){
			sat = getCurrentSat();
		}else{
			sat = currentSat;
		}
		
		 // The satellite index picks a key from MySharePre.SatList, so it must be within that
		 // list's range.
		 MySharePre.setSharePreInt(MySharePre.SatList.get(sat), satId);
	}
	
	/**
	 * 获取某一颗卫星的satId
	 * @param position 卫星位置
	 * @return satId
	 */
	public static int getCurrentSat_SatId(int position){
		int defaultSatId = 0;
		
		int pos = -1;
		if(position == DEFAULT_GET_CURRENT_SAT){
			pos = getCurrentSat();
		}else{
			pos = position;
		}
		
		// The default satId applies only when nothing is stored under the key. For example,
		// position 2 with nothing stored returns 258, and an index outside 0 to 7 falls back to 0.
		switch (pos) {
			case 0:
				defaultSatId = 11;
				break;
			case 1:
				defaultSatId = 9;
				break;
			case 2:
				defaultSatId = 258;
				break;
			case 3:
				defaultSatId = 3;
				break;
			case 4:
				defaultSatId = 32;
				break;
			case 5:
				defaultSatId = 10;
				break;
			case 6:
				defaultSatId = 14;
				break;
				
			case 7:
				defaultSatId = 19;
				break;
			default:
				break;
		}
		
		//默认值
		return MySharePre.getSharePreInt(MySharePre.SatList.get(pos), defaultSatId);
	}
	
	/**
	 * 获取刚好选中的卫星，通过设置那边获取的
	 * @return
	 */
	public static int getCurrentSat(){
		// The stored value is 1-based, so "03" parses to 3 and gives index 2. With nothing stored,
		// "01" gives index 0.
		return Integer.parseInt(MySharePre.getSharePreString("what_sat", "01"))-1;
	}
	public static void setCurrentSat(int position){
		// Writes index + 1 after a literal 0: index 2 is stored as "03", and index 9 as "010",
		// which still parses to 10.
		MySharePre.setSharePreString("what_sat", "0"+(position+1));
	}
	
	/**
	 * 设置Tp 选中的位置信息,TPSetting界面的
	 * @param tp 值为-111的不保存
	 * @param list
	 */
	private static void setTpSettingBySat(int[] tp,ArrayList<String> list){
		
		for(int i = 0;i < tp.length;i++){
			// -111 marks a TP whose stored value is kept. Value i goes to key i of the list, so
			// the list needs at least tp.length keys.
			if(tp[i] != -111){
				MySharePre.setSharePreInt(list.get(i), tp[i]);
			}
		}
	}
	
	/**
	 * 设置Tp 选中的位置信息,TPSetting界面的
	 * @param currentSat
	 * @param one
	 * @param two
	 * @param three
	 * @param four
	 */
	public static void setTPSettingTpPosition(int currentSat,int one,int two,int three,int four){
		
		// one to four become indexes 0 to 3 of the chosen satellite's TP key list.
		int[] tpValue = {one,two,three,four};
		
		int sat = -1;
		if(currentSat==DEFAULT_GET_CURRENT_SAT){
			sat = getCurrentSat();
		}else{
			sat = currentSat;
		}
		switch (sat) {
			case 0:
				setTpSettingBySat(tpValue,MySharePre.SatTpList_1);
				break;
			case 1:
				setTpSettingBySat(tpValue,MySharePre.SatTpList_2);
				break;
			case 2:
				setTpSettingBySat(tpValue,MySharePre.SatTpList_3);
				break;
			case 3:
				setTpSettingBySat(tpValue,MySharePre.SatTpList_4);
				break;
			case 4:
				setTpSettingBySat(tpValue,MySharePre.SatTpList_5);
				break;
			case 5:
				setTpSettingBySat(tpValue,MySharePre.SatTpList_6);
				break;
				
			case 6:
				setTpSettingBySat(tpValue,MySharePre.SatTpList_7);
				break;
				
			case 7:
				setTpSettingBySat(tpValue,MySharePre.SatTpList_8);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 设置Tp 选中的位置信息,TPSetting界面的
	 * @param position 哪一颗卫星
	 * @param id TP优先级
	 * @param value TP值
	 */
	public static void setTPSettingTpPosition(int position,int id,int value){
		
		int mPosition = -1;
		if(position == DEFAULT_GET_CURRENT_SAT){
			mPosition = getCurrentSat();
		}else{
			mPosition = position;
		}
		
		switch (mPosition) {
			case 0:
				// id picks the key within the satellite's TP key list, so it must be within that
				// list's range.
				MySharePre.setSharePreInt(MySharePre.SatTpList_1.get(id), value);
				break;
			case 1:
				MySharePre.setSharePreInt(MySharePre.SatTpList_2.get(id), value);
				break;
			case 2:
				MySharePre.setSharePreInt(MySharePre.SatTpList_3.get(id), value);
				break;
			case 3:
				MySharePre.setSharePreInt(MySharePre.SatTpList_4.get(id), value);
				break;
			case 4:
				MySharePre.setSharePreInt(MySharePre.SatTpList_5.get(id), value);
				break;
			case 5:
				MySharePre.setSharePreInt(MySharePre.SatTpList_6.get(id), value);
				break;
				
			case 6:
				MySharePre.setSharePreInt(MySharePre.SatTpList_7.get(id), value);
				break;
				
			case 7:
				MySharePre.setSharePreInt(MySharePre.SatTpList_8.get(id), value);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取Tp 位置信息,TPSetting界面的
	 * @return
	 */
	public static int[] getTPSettingTpPosition(int currentSat){
		
		// Stays all zeros when the satellite index is outside 0 to 7.
		int[] tpPosition = new int[4];
		
		int position = -1;
		if(currentSat==DEFAULT_GET_CURRENT_SAT){
			position = getCurrentSat();
		}else{
			position = currentSat;
		}
		
		switch (position) {
			case 0:
				// Each satellite reads four fixed key names with its own defaults. For example,
				// satellite 0 with nothing stored returns {27, 43, 93, 96}.
				tpPosition[0] = MySharePre.getSharePreInt("tpsetting_tp_one", 27);
				tpPosition[1] = MySharePre.getSharePreInt("tpsetting_tp_two", 43);
				tpPosition[2] = MySharePre.getSharePreInt("tpsetting_tp_three", 93);
				tpPosition[3] = MySharePre.getSharePreInt("tpsetting_tp_four", 96);
				break;
			case 1:
				tpPosition[0] = MySharePre.getSharePreInt("tpsetting_tp_one_2", 2);
				tpPosition[1] = MySharePre.getSharePreInt("tpsetting_tp_two_2", 4);
				tpPosition[2] = MySharePre.getSharePreInt("tpsetting_tp_three_2", 87);
				tpPosition[3] = MySharePre.getSharePreInt("tpsetting_tp_four_2", 82);
				break;
			case 2:
				tpPosition[0] = MySharePre.getSharePreInt("tpsetting_tp_one_3", 60);
				tpPosition[1] = MySharePre.getSharePreInt("tpsetting_tp_two_3", 4);
				tpPosition[2] = MySharePre.getSharePreInt("tpsetting_tp_three_3", 1);
				tpPosition[3] = MySharePre.getSharePreInt("tpsetting_tp_four_3", 3);
				break;
			case 3:
				tpPosition[0] = MySharePre.getSharePreInt("tpsetting_tp_one_4", 13);
				tpPosition[1] = MySharePre.getSharePreInt("tpsetting_tp_two_4", 10);
				tpPosition[2] = MySharePre.getSharePreInt("tpsetting_tp_three_4", 28);
				tpPosition[3] = MySharePre.getSharePreInt("tpsetting_tp_four_4", 26);
				break;
			case 4:
				tpPosition[0] = MySharePre.getSharePreInt("tpsetting_tp_one_5", 22);
				tpPosition[1] = MySharePre.getSharePreInt("tpsetting_tp_two_5", 188);
				tpPosition[2] = MySharePre.getSharePreInt("tpsetting_tp_three_5", 102);
				tpPosition[3] = MySharePre.getSharePreInt("tpsetting_tp_four_5", 147);
				break;
				
			case 5:
				tpPosition[0] = MySharePre.getSharePreInt("tpsetting_tp_one_6", 10);
				tpPosition[1] = MySharePre.getSharePreInt("tpsetting_tp_two_6", 0);
				tpPosition[2] = MySharePre.getSharePreInt("tpsetting_tp_three_6", 1);
				tpPosition[3] = MySharePre.getSharePreInt("tpsetting_tp_four_6", 18);
				break;
				
			case 6:
				tpPosition[0] = MySharePre.getSharePreInt("tpsetting_tp_one_7", 60);
				tpPosition[1] = MySharePre.getSharePreInt("tpsetting_tp_two_7", 69);
				tpPosition[2] = MySharePre.getSharePreInt("tpsetting_tp_three_7", 65);
				tpPosition[3] = MySharePre.getSharePreInt("tpsetting_tp_four_7", 56);
				
				break;
			case 7:
				
				tpPosition[0] = MySharePre.getSharePreInt("tpsetting_tp_one_8", 1);
				tpPosition[1] = MySharePre.getSharePreInt("tpsetting_tp_two_8", 0);
				tpPosition[2] = MySharePre.getSharePreInt("tpsetting_tp_three_8", 4);
				tpPosition[3] = MySharePre.getSharePreInt("tpsetting_tp_four_8", 3);
				
				break;
			default:
				break;
		}
		return tpPosition;
	}
}
