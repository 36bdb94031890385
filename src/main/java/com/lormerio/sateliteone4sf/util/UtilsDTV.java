/*
 * Decides whether a transponder frequency can be received through a satellite's LNB
 * local-oscillator frequencies (LOF) and works out the intermediate frequency the receiver must
 * tune. An LOF below 8000 is handled as C band, where the intermediate frequency is LOF minus
 * frequency. Any other LOF is handled as Ku band, where it is frequency minus LOF, and in both
 * bands the result must fall inside 950 to 2150. getSendData and getSendDataLNB divide the
 * transponder's stored frequency and symbol rate by 1000, then get22KAndMiddleFre or getCheckLNB
 * chooses the satellite's low or high LOF.
 */
package com.lormerio.sateliteone4sf.util;

import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;

/***************************
 * 导频信息相关运算
 ***************************/
public class UtilsDTV {

	/**
	 * Inclusive bounds of the intermediate-frequency window that the LOF checks below test
	 * against.
	 */
	public static final int LOF_MIDDLE_LO = 950;
	public static final int LOF_MIDDLE_HI = 2150;

	/**
	 * 
	 * @param tpFre
	 *            频点频率
	 * @param pLof
	 *            卫星自定义LNB频率
	 * @return 频点是否在该LNB频率范围内
	 * 
	 */
	public static boolean checkTPByLNB(int tpFre, int pLof) {
		boolean isIn = true;
		// The band is chosen from the LOF alone: 5150 goes to the C check and 9750 to the Ku
		// check.
		if (8000 > pLof) {
			isIn = checkLofForCTp(tpFre, pLof);
		} else {
			isIn = checkLofForKuTp(tpFre, pLof);
		}
		return isIn;
	}

	/**
	 * Accepts a frequency reachable from either LOF, with the band taken from the high LOF: for C,
	 * lo 5150 and hi 5750 give 3000 to 4800; for Ku, lo 9750 and hi 10600 give 10700 to 12750.
	 */
	private static boolean checkFrequency(int frequency, DbSatEntity sat) {
		int minC = sat.getLoLOF() - LOF_MIDDLE_HI;
		int maxC = sat.getHiLOF() - LOF_MIDDLE_LO;
		int minKu = sat.getLoLOF() + LOF_MIDDLE_LO;
		int maxKu = sat.getHiLOF() + LOF_MIDDLE_HI;
		if (8000 > sat.getHiLOF()) {
			if (frequency >= minC && frequency <= maxC)
				return true;
		} else {
			if (frequency >= minKu && frequency <= maxKu)
				return true;
		}
		return false;

	}

	/**
	 * 判断具体频率是否在C波段的频率段内
	 * 
	 * @param frequency
	 *            频率
	 * @param lof
	 *            自定义LOF
	 * @return
	 */
	private static boolean checkLofForCTp(int frequency, int lof) {
		// In range when LOF minus frequency lies in 950..2150, e.g. LOF 5150 with frequency 3800
		// gives 1350, so true.
		boolean isIn = false;
		if (lof >= frequency + LOF_MIDDLE_LO
				&& lof <= frequency + LOF_MIDDLE_HI) {
			isIn = true;
		}
		return isIn;
	}

	/**
	 * In range when frequency minus LOF lies in 950..2150, e.g. frequency 11000 with LOF 9750
	 * gives 1250, so true.
	 */
	private static boolean checkLofForKuTp(int frequency, int lof) {// 判断具体频率是否在Ku波段的频率段内
		boolean isIn = false;
		if (lof >= frequency - LOF_MIDDLE_HI
				&& lof <= frequency - LOF_MIDDLE_LO) {
			isIn = true;
		}
		return isIn;
	}

	/**
	 * Accepts symbol rates from 1000 to 45000 inclusive.
	 */
	public static boolean checkSymbol(int symbol) {
		if (1000 > symbol || 45000 < symbol) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the LOF that brings tpFre into the window, or 0 when neither does, making the same
	 * choice as get22KAndMiddleFre.
	 */
	public static int getCheckLNB(int tpFre, DbSatEntity satdb) {
		int[] results = { -1, -1 };

		int lofl = satdb.getLoLOF();
		int lofh = satdb.getHiLOF();

		if (8000 > lofh) {//C
			boolean isInLow = checkLofForCTp(tpFre, lofl);
			boolean isInHigh = checkLofForCTp(tpFre, lofh);
			if (isInLow) {
				results[0] = 0;// 使用低频点
				results[1] = lofl - tpFre;
				return lofl;
			} else if (isInHigh) {
				results[0] = 1;// 使用高频点
				results[1] = lofh - tpFre;
				return lofh;
			} else {
				results[0] = -1;
				results[1] = -1;
				return 0;
			}
		} else {//KU
			boolean isInLow = checkLofForKuTp(tpFre, lofl);
			boolean isInHigh = checkLofForKuTp(tpFre, lofh);
			// From 11700 upward the high LOF is tried first and below it the low LOF, so when both
			// fit the frequency decides; e.g. 12000 with 9750/10600 fails on 9750 (2250 is too
			// high) and takes 10600 (1400).
			if (tpFre >= 11700) {
				if (isInHigh) {
					results[0] = 1;// 使用高频点
					results[1] = tpFre - lofh;
					return lofh;
				} else if (isInLow) {
					results[0] = 0;// 使用低频点
					results[1] = tpFre - lofl;
					return lofl;
				} else {
					results[0] = -1;
					results[1] = -1;
					return 0;
				}
			} else {
				if (isInLow) {
					results[0] = 0;// 使用低频点
					results[1] = tpFre - lofl;
					return lofl;
				} else if (isInHigh) {
					results[0] = 1;// 使用高频点
					results[1] = tpFre - lofh;
					return lofh;
				} else {
					results[0] = -1;
					results[1] = -1;
					return 0;
				}
			}
		}
	}
	/**
	 * Returns {0 for the low LOF or 1 for the high one, intermediate frequency}, or {-1, -1} when
	 * neither LOF fits; in C band the low LOF is always tried first.
	 */
	public static int[] get22KAndMiddleFre(int tpFre, DbSatEntity satdb) {
		int[] results = { -1, -1 };

		int lofl = satdb.getLoLOF();
		int lofh = satdb.getHiLOF();

		if (8000 > lofh) {//C
			boolean isInLow = checkLofForCTp(tpFre, lofl);
			boolean isInHigh = checkLofForCTp(tpFre, lofh);
			if (isInLow) {
				results[0] = 0;// 使用低频点
				results[1] = lofl - tpFre;
				return results;
			} else if (isInHigh) {
				results[0] = 1;// 使用高频点
				results[1] = lofh - tpFre;
				return results;
			} else {
				results[0] = -1;
				results[1] = -1;
				return results;
			}
		} else {//KU
			boolean isInLow = checkLofForKuTp(tpFre, lofl);
			boolean isInHigh = checkLofForKuTp(tpFre, lofh);
			if (tpFre >= 11700) {
				if (isInHigh) {
					results[0] = 1;// 使用高频点
					results[1] = tpFre - lofh;
					return results;
				} else if (isInLow) {
					results[0] = 0;// 使用低频点
					results[1] = tpFre - lofl;
					return results;
				} else {
					results[0] = -1;
					results[1] = -1;
					return results;
				}
			} else {
				if (isInLow) {
					results[0] = 0;// 使用低频点
					results[1] = tpFre - lofl;
					return results;
				} else if (isInHigh) {
					results[0] = 1;// 使用高频点
					results[1] = tpFre - lofh;
					return results;
				} else {
					results[0] = -1;
					results[1] = -1;
					return results;
				}
			}
		}
	}

	/**
	 * Gives the LOF that getCheckLNB selects for the transponder, or 0 when neither LOF fits.
	 */
	public static int getSendDataLNB(DbTransponderEntity tp, DbSatEntity satDb) {
		int[] results = { -1, -1, -1, -1 };

		int tpFre = tp.getFrequency() / 1000;
		int tpPol = getPol(tp);
		int tpSymbol = tp.getSymbol() / 1000;

		int lnb = getCheckLNB(tpFre, satDb);
		
		return lnb;
	}

	public static int[] getSendData(DbTransponderEntity tp, DbSatEntity satDb) {
		int[] results = { -1, -1, -1, -1 };

		int tpFre = tp.getFrequency() / 1000;
		int tpPol = getPol(tp);
		int tpSymbol = tp.getSymbol() / 1000;

		int[] middleFre = get22KAndMiddleFre(tpFre, satDb);

		// Packs {polarization from getPol, LOF choice, intermediate frequency, symbol rate divided
		// by 1000}; the middle two are -1 when no LOF fits.
		results[0] = tpPol;
		results[1] = middleFre[0];
		results[2] = middleFre[1];
		results[3] = tpSymbol;
		
		return results;
	}

	/**
	 * Passes polarization 0 and 1 through unchanged and turns any other value into -1.
	 */
	public static int getPol(DbTransponderEntity dbDataBean) {
		int pol = -1;

		switch (dbDataBean.getPolarization()) {
		case 0:
			pol = 0;
			break;
		case 1:
			pol = 1;
			break;
		}

		return pol;
	}

	/**
	 * Swaps 0 and 1 for the display side; any other value gives -1.
	 */
	public static int getPolToUI(DbTransponderEntity dbDataBean) {
		int pol = -1;
		switch (dbDataBean.getPolarization()) {
		case 0:
			pol = 1;
			break;
		case 1:
			pol = 0;
			break;
		}
		return pol;
	}
}
