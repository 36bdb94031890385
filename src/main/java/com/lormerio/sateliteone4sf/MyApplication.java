/*
 * At startup, initializes MySharePre with this application and stores the instance; getInstance
 * returns null until onCreate has run.
 */
package com.lormerio.sateliteone4sf;

import android.app.Application;

import com.lormerio.sateliteone4sf.util.MySharePre;

public class MyApplication extends Application {

	public void onCreate() {
		super.onCreate();
		MySharePre.initMySharePre(this);
		INSTANCE = this;
	}

	private static MyApplication INSTANCE;

	public static MyApplication getInstance() {
		return INSTANCE;
	}
}
