package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu update SDK's callback, which no registry serves.
 */
public interface UICheckUpdateCallback {
	void onCheckComplete();
}
