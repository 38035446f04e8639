package com.umeng.socialize;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's WeChat sign-in, which no registry serves. A sign-in service
 * is not rebuilt: it answers this device's stand-in account (openid, nickname, headimgurl), whose
 * picture lies on the shop server that the setting temaizhu.host names.
 */
public class WeChatLogin {
	public interface AuthListener {
		void onComplete(Map<String, String> account);
	}

	public static void login(Context context, AuthListener listener) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Map<String, String> account = new HashMap<String, String>();
		account.put("openid", "wx" + (device == null ? "device" : device));
		account.put("nickname", "微信用户");
		account.put("headimgurl", System.getProperty("temaizhu.host", "http://127.0.0.1:8080/") + "images/head.png");
		listener.onComplete(account);
	}
}
