package com.lormerio.sateliteone4sf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Utils {
	/**
	 * One Toast, view and TextView are shared by every call; they are made with the application
	 * context, so no Activity is kept from then on.
	 */
	private static Toast mToast;
	private static View view;					
	private static TextView textView;

	public static Toast makeToast(Context context,String str){
		if (mToast == null) {
			mToast = new Toast(context.getApplicationContext());
			LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
			view = inflater.inflate(R.layout.toast_view, null);
			view.setVisibility(View.VISIBLE);
			mToast.setView(view);
			textView = view.findViewById(R.id.tv_toast);
		}
		// The text is set on every call, so a later call replaces the message of the shared Toast.
		textView.setText(str);
		// Gravity and duration are reapplied on each call because the Toast instance is reused.
		mToast.setGravity(Gravity.CENTER, 0, 100);
		mToast.setDuration(Toast.LENGTH_SHORT);
		return mToast;
	}
	
	public static Toast makeToast(Context context,int id){
		if (mToast == null) {
			mToast = new Toast(context.getApplicationContext());
			LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
			view = inflater.inflate(R.layout.toast_view, null);
			view.setVisibility(View.VISIBLE);
			mToast.setView(view);
			textView = view.findViewById(R.id.tv_toast);
		}
		textView.setText(context.getResources().getString(id));
		mToast.setGravity(Gravity.CENTER, 0, 100);
		mToast.setDuration(Toast.LENGTH_SHORT);
		return mToast;
	}
	
	private int[] getScreenWH(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; 
		int screenHeight = dm.heightPixels; 
		int[] wh = new int[2];
		wh[0] = screenWidth;
		wh[1] = screenHeight;
		return wh;
	}
	
	/**
	 * 卫星频点转化为应用UI所需要的字符串
	 * @param context
	 * @param tp 频点类dataBean
	 * @return 返回字符串
	 */
	public static String getTpString(Context context,DbTransponderEntity tp){		
		String pol = context.getString(R.string.h);		
		// Polarization 0 shows as the v string; any other value, not only 1, shows as h.
		if (tp.getPolarization() == 0) {			
			pol = context.getString(R.string.v);
		}  
		int fre = tp.getFrequency()/1000;
		int symbol = tp.getSymbol()/1000;
		// Integer division truncates, e.g. frequency 11747000 becomes 11747 and is shown as
		// "11,747".
		return addSeparator(fre) + "/" + pol + "/" + addSeparator(symbol);
	}
	
	/**
	 * 卫星LNB类型转化为应用UI所需要的字符串：xxxx/xxxx or xxxxx
	 * @param context
	 * @param sat 卫星类dataBean
	 * @return 返回字符串
	 */
	public static String getLnbTypeString(Context context,DbSatEntity sat){			
		String str = null;
		int lo = sat.getLoLOF();
		int hi = sat.getHiLOF();
		// Equal LOFs show one value ("5,150"); different ones show both ("9,750/10,600").
		if (lo == hi) {			
			str = addSeparator(lo);
		}else {
			str = addSeparator(lo) + "/" + addSeparator(hi);
		}		
		return str;
	}
	
	/**
	 * 清除分隔符并转化成数字
	 * @param str
	 * @param separator 分隔符
	 * @return
	 */
	public static int clearSeparator(String str,String separator){
		if (!TextUtils.isEmpty(str)) {
			if (TextUtils.isEmpty(separator))
				separator = ",";
			str = str.replace(separator, "");
		}
		// Null, empty or unparseable input returns 999999, which a caller cannot tell from a real
		// 999999.
		int mount = 999999;
		try {
			mount = Integer.parseInt(str);
		} catch (NumberFormatException e) {			
			e.printStackTrace();
		}
		return mount;				
	}
	
	/**
	 * 每三位加上分隔符
	 * @param mount
	 * @return
	 */
	public static String addSeparator(int mount){
		// Groups digits by three with the grouping symbol of the default locale, e.g. 10600 gives
		// "10,600" where that symbol is a comma.
		DecimalFormat df = new DecimalFormat("#,###");  
		return df.format(mount);
	}
	
	public static void startActivity(Context context,Class<?> cls){		
		Intent intent = new Intent();  
		// NEW_TASK lets this start an activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, cls);		
		context.startActivity(intent);		
	}
	
	public static String getVersion(Context context){		
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			// Every "V" and "v" in versionName is removed, not only a leading one.
			versionName = versionName.replace("V", "");
			versionName = versionName.replace("v", "");
			return context.getString(R.string.version) + versionName;
		} catch (Exception e) {			
			e.printStackTrace();
			// Any failure returns the fail string instead of throwing.
			return context.getString(R.string.fail);
		}	   
	} 
	
	/** 
	 * <br>功能简述:提供精确的小数位四舍五入处理。
	 * @param v:需要四舍五入的数字 
	 */ 
	public static double getDataScale(double v,int scale) {   		
		// valueOf takes the double's shortest decimal form, so 2.675 rounds to 2.68 at scale 2.
		BigDecimal b = BigDecimal.valueOf(v);
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	} 

	/** 
	 * <br>功能简述:提供精确的小数位四舍五入处理。
	 * @param v:需要四舍五入的数字 
	 */  
	public static float getDataScale(float v,int scale) {  			
		// The float's own shortest decimal form is rounded, so the same near-half cases round up.
		BigDecimal b = new BigDecimal(Float.toString(v));
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	} 
	
	/**
	 * 北纬 正值  南纬 负值
	 * @param v
	 * @return
	 */
	public static String getLatitudePositionStr(double v){
		String str = "N";
		// Zero counts as north; only negative values give "S".
		if (v < 0) {
			str = "S";
		}
		return str;
	}
	
	/**
	 * 东经 正值  西经 负值
	 * @param v
	 * @return
	 */
	public static String getLongitudePositionStr(double v){
		String str = "E";
		// Zero counts as east; only negative values give "W".
		if (v < 0) {
			str = "W";
		}
		return str;
	}
	
	/******************
	 * 应用相关工具
	 *****************/
	/**
	 * 判断对象是否为空
	 * @param o
	 * @return
	 */
	public static boolean isNull(Object o){
		return o == null;
	}
}
