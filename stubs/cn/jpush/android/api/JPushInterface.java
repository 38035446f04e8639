package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service SDK, which no registry serves: the push service is not
 * rebuilt, so both calls do nothing.
 */
public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
