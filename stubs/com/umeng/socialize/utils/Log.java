package com.umeng.socialize.utils;

/**
 * Stand-in for the Umeng social SDK's log helper, which no registry serves: passes to android.util.Log.
 */
public class Log {
	public static void d(String msg) {
		android.util.Log.d("umengsocial", msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
