/*
 * Applies an LNB choice to a satellite. setLnbType turns a list position into LOF values, updates
 * the entity in memory, writes lof_lo, lof_hi and lof_threshold to the row of sat.getDbId()
 * through editSateData, and logs the outcome. Positions 0 to 16 are fixed presets; any other
 * position takes the user's custom pair from SharedPreferences. checkLnbType recognises exactly
 * the pairs those seventeen presets write, so it tells whether stored values match a preset.
 */
package com.lormerio.sateliteone4sf.util;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.util.Log;

import com.lormerio.sateliteone4sf.entity.DbSatEntity;

public class UtilsInstallation {
	private static final String TAG = UtilsInstallation.class.getSimpleName();
	
	/**
	 * Values stored through setLNBType: 0 marks a preset pair, 1 a custom pair.
	 */
	public static final int LNB_TYPE_ITEM_NORMAL = 0;
	public static final int LNB_TYPE_ITEM_CUSTOM = 1;
	/**
	 * SharedPreferences keys for the custom pair; setLnbType only reads them.
	 */
	public static final String LNB_TYPE_CUSTOM_HIGH_LOF = "custom_high_lof";
	public static final String LNB_TYPE_CUSTOM_LOW_LOF = "custom_low_lof";
   
	public static void setLnbType(DbSatEntity sat,int position,SharedPreferences custom_set,MyDatabasesHelper db){
		boolean result = false;
		// The threshold is 11700 unless a C-band preset (positions 0, 1, 14) sets 5150;
		// lofThreshold is never 0 on any path, so the threshold is always written.
		int lofThreshold = 11700;
		ContentValues cv = new ContentValues();

		// Set before the switch so every preset leaves the type normal; only the default branch
		// changes it to custom.
		sat.setLNBType(LNB_TYPE_ITEM_NORMAL);
		// Positions 0 to 13 give a single LOF, with low equal to high; positions 14 to 16 give a
		// low/high pair, e.g. 15 writes 9750 and 10600.
		switch (position) {
		case 0:
			sat.setLoLOF(5150);
			sat.setHiLOF(5150);					
			cv.put("lof_lo", 5150);
			cv.put("lof_hi", 5150);
			lofThreshold = 5150;
			break;
		case 1:
			sat.setLoLOF(5750);
			sat.setHiLOF(5750);									
			cv.put("lof_lo", 5750);
			cv.put("lof_hi", 5750);
			lofThreshold = 5150;
			break;
		case 2:
			sat.setLoLOF(9750);
			sat.setHiLOF(9750);						
			cv.put("lof_lo", 9750);
			cv.put("lof_hi", 9750);
			break;
		case 3:
			sat.setLoLOF(10600);
			sat.setHiLOF(10600);									
			cv.put("lof_lo", 10600);
			cv.put("lof_hi", 10600);
			break;
		case 4:
			sat.setLoLOF(10700);
			sat.setHiLOF(10700);									
			cv.put("lof_lo", 10700);
			cv.put("lof_hi", 10700);
			break;
		case 5:
			sat.setLoLOF(10750);
			sat.setHiLOF(10750);									
			cv.put("lof_lo", 10750);
			cv.put("lof_hi", 10750);
			break;
		case 6:
			sat.setLoLOF(11250);
			sat.setHiLOF(11250);									
			cv.put("lof_lo", 11250);
			cv.put("lof_hi", 11250);
			break;
		case 7:
			sat.setLoLOF(11300);
			sat.setHiLOF(11300);									
			cv.put("lof_lo", 11300);
			cv.put("lof_hi", 11300);
			break;
		case 8:
			sat.setLoLOF(11475);
			sat.setHiLOF(11475);									
			cv.put("lof_lo", 11475);
			cv.put("lof_hi", 11475);
			break;
		case 9:
			sat.setLoLOF(17250);
			sat.setHiLOF(17250);									
			cv.put("lof_lo", 17250);
			cv.put("lof_hi", 17250);
			break;
		case 10:
			sat.setLoLOF(18250);
			sat.setHiLOF(18250);									
			cv.put("lof_lo", 18250);
			cv.put("lof_hi", 18250);
			break;
		case 11:
			sat.setLoLOF(19250);
			sat.setHiLOF(19250);									
			cv.put("lof_lo", 19250);
			cv.put("lof_hi", 19250);
			break;
		case 12:
			sat.setLoLOF(20250);
			sat.setHiLOF(20250);									
			cv.put("lof_lo", 20250);
			cv.put("lof_hi", 20250);
			break;
		case 13:
			sat.setLoLOF(21200);
			sat.setHiLOF(21200);									
			cv.put("lof_lo", 21200);
			cv.put("lof_hi", 21200);
			break;
		case 14:
			sat.setLoLOF(5150);
			sat.setHiLOF(5750);									
			cv.put("lof_lo", 5150);
			cv.put("lof_hi", 5750);
			lofThreshold = 5150;
			break;
		case 15:
			sat.setLoLOF(9750);
			sat.setHiLOF(10600);									
			cv.put("lof_lo", 9750);
			cv.put("lof_hi", 10600);
			break;
		case 16:
			sat.setLoLOF(9750);
			sat.setHiLOF(10750);									
			cv.put("lof_lo", 9750);
			cv.put("lof_hi", 10750);
			break;
		// Any position outside 0..16, negatives included, lands here; a key missing from
		// custom_set yields 0 for that LOF.
		default:
			sat.setLNBType(LNB_TYPE_ITEM_CUSTOM);
			int lofLo = custom_set.getInt(LNB_TYPE_CUSTOM_LOW_LOF, 0);
			int lofHi = custom_set.getInt(LNB_TYPE_CUSTOM_HIGH_LOF, 0);
			sat.setLoLOF(lofLo);
			sat.setHiLOF(lofHi);						
			cv.put("lof_lo", lofLo);
			cv.put("lof_hi", lofHi);
			break;
		}
		if (0 != lofThreshold) {
			sat.setLofThreshold(lofThreshold);
			cv.put("lof_threshold", lofThreshold);
		}
		// The entity is changed before this write; the boolean from editSateData is only logged
		// and not returned to the caller.
		result = db.editSateData(sat.getDbId(), cv);
		Log.e(TAG, "---------------editSateData= " + result);
	}
	
	/**
	 * 检查lnb类型是否模式内
	 * @param lofLo
	 * @param lofHi
	 * @return
	 */
	public static boolean checkLnbType(int lofLo,int lofHi){
		boolean isLnbTypeNormal = false;
		// Single-LOF presets need lofLo equal to lofHi and one of the fourteen listed values; e.g.
		// (10600, 10600) is true and (10600, 10700) is false.
		if(lofLo==lofHi && lofLo==5150){
			isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==5750){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==9750){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==10600){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==10700){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==10750){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==11250){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==11300){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==11475){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==17250){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==18250){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==19250){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==20250){
        	isLnbTypeNormal = true;	
        }else if(lofLo==lofHi && lofHi==21200){
        	isLnbTypeNormal = true;	
        }else if(lofLo==5150 && lofHi==5750){
        	isLnbTypeNormal = true;	
        }else if(lofLo==9750 && lofHi==10600){
        	isLnbTypeNormal = true;	
        }else if(lofLo==9750 && lofHi==10750){
        	isLnbTypeNormal = true;	
        }else {
			isLnbTypeNormal = false;
        }
		return isLnbTypeNormal;
	}

}
