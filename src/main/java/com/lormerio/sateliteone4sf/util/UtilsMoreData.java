/*
 * Turns raw front-end readings into display text or UI values. C/N, MER and level are shown in
 * tenths, strength and level first get range-based offsets, and bit error rate becomes scientific
 * notation or a scale index.
 */
package com.lormerio.sateliteone4sf.util;

public class UtilsMoreData {
	/**
	 * 测试数据显示函数
	 * 
	 * @param data
	 *            CN数据
	 * @return String 显示的字符
	 */
	public static String showCN(long data) {
		String s = "";
		float cn = 0;
		// Zero means no reading and shows "---dB"; any other value is in tenths, e.g. 125 gives
		// "12.5dB".
		if (0 == data) {
			s = "---";
			return s +"dB";
		}
		cn = (float) data;
		cn = cn / 10.0f;
		return "" + cn + "dB";
	}

	/**
	 * 
	 * @param data
	 *            Mer值
	 * @return String 显示的字符
	 */
	public static String showMer(long data) {
		String s = "";
		float mer = 0;
		if (0 == data) {
			s = "---";
			return s +"dB";
		} else if (0 < data && data < 32) {
			s = "<3.2";
		} else if (data > 180) {
			s = ">18";
		} else {
			mer = (float) data;
			mer = mer / 10.0f;
			s = "" + mer + "";
		}
		return s +"dB";
	}

	/**
	 * 
	 * @param data
	 *            强度数据 tp260原数据直接传入
	 * @return int uiFe UI显示的强度
	 */
	public static int getStrength(int data) {
		int uiFe = data;
		// Lower readings get larger offsets and the result is capped at 100: 85 gives 93, 95 gives
		// 100, and zero or negative values stay unchanged.
		if (data > 90) {
			uiFe = data + 5;
		} else if (90 >= data && data > 80) {
			uiFe = data + 8;
		} else if (80 >= data && data > 70) {
			uiFe = data + 9;
		} else if (70 >= data && data > 60) {
			uiFe = data + 8;
		} else if (60 >= data && data > 50) {
			uiFe = data + 11;
		} else if (50 >= data && data > 0) {
			uiFe = data + 13;
		}
		return uiFe > 100 ? 100 : uiFe;
	}

	/**
	 * 
	 * @param data
	 *            电平数据
	 * @return String 显示的字符
	 */
	public static String showLevel(long data) {

		// Offsets come first, then the ranges below: 650 becomes 730 and shows "73.0dBuV", while
		// 300 or less after the offset shows "---dBuV".
		if (900 < data) {
			data = data + 50;
		} else if (900 >= data && data > 800) {
			data = data + 80;
		} else if (800 >= data && data > 700) {
			data = data + 90;
		} else if (700 >= data && data > 600) {
			data = data + 80;
		} else if (600 >= data && data > 500) {
			data = data + 110;
		} else if (500 >= data && data > 0) {
			data = data + 130;
		}

		String s = "";
		boolean small = false;
		float level = 0;

		if (data > 1000) {
			s = ">1000";
		} else if (data <= 300) {
			s = "---";
		} else if (350 >= data && data > 300) {
			level = (float) data;
			level = level / 10.0f;
			s = "<" + level + "";
		} else if (1000 >= data && data > 950) {
			level = (float) data;
			if (level > 1000) {
				small = true;
			}
			level = (float) data;
			level = level / 10.0f;
			small = false;

			s = ">" + level + "";
		} else if (950 >= data && data > 350) {
			level = (float) data;
			if (level > 1000) {
				small = true;
			}
			level = (float) data;
			level = level / 10.0f;
			small = false;
			s = "" + level + "";
		}
		return s +"dBuV";
	}

	/**
	 * 
	 * @param data
	 *            误码率数据
	 * @return String 显示的字符
	 */
	public static String showBer(long data) {
		String s = "";
		if (data < 300) {
			s = "<1.00E-7";
		} else if (data > 950000) {
			s = ">1.00E-1";
		} else {
			String ber = data + "";
			int length = ber.length() - 1;
			// The first three digits make the mantissa and the digit count minus one makes the
			// exponent: 12345 gives "1.23E-4".
			s = ber.substring(0, 1) + "." + ber.substring(1, ber.length()).substring(0, 2) + "E-" + length;
		}
		return s;
	}

	/**
	 * The index is max minus (digit count − 1), e.g. 12345 gives max − 4; below 300 gives 0 and
	 * above 950000 gives max.
	 */
	public static int showBerIndex(long data, int max) {
		int index = 0;
        
		if (data < 300) {
			index = 0;
			return index;
		} else if (data > 950000) {
			index = max;
			return index;
		} else {
			// 位数减一
			while (data / 10 > 0) {
				data = data / 10;
                index++;
            }
		}
		return max - index;
	}

}
