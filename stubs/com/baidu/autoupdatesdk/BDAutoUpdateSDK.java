package com.baidu.autoupdatesdk;

import android.content.Context;

/**
 * Stand-in for the Baidu update SDK, which no registry serves: the update server can't be had, so
 * the check finds no update and completes at once.
 */
public class BDAutoUpdateSDK {
	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		callback.onCheckComplete();
	}
}
