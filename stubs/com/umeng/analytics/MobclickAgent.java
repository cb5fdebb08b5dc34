package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no registry here serves. It sends nothing: each
 * call only records in the log what the app reported.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "online config asked for");
	}

	public static void openActivityDurationTrack(boolean track) {
		Log.i(TAG, "activity duration tracking: " + track);
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "page start: " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "page end: " + page);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume: " + context.getPackageName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause: " + context.getPackageName());
	}
}
