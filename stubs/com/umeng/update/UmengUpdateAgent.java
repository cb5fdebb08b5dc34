package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng update SDK, which no registry here serves. It asks no server and offers
 * no update: it only records in the log that a check was asked for, and under which limit.
 */
public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	private static boolean updateOnlyWifi;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
		Log.i(TAG, "update only on WiFi: " + onlyWifi);
	}

	public static void update(Context context) {
		Log.i(TAG, "update check asked, only on WiFi: " + updateOnlyWifi + "; no update offered");
	}
}
