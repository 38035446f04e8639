/*
 * A tap on the WeChat button starts WeChatLogin. When its listener reports the account, the openid
 * and headimgurl are forwarded to Activity_Edit_PhoneNumber and this screen finishes. If
 * onComplete never fires, the user stays here.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.socialize.WeChatLogin;

import java.util.Map;

/**
 * 登录界面：微信登录后进入绑定手机界面
 */
public class Activity_UserLogin extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		initView();
	}

	public void initView() {
		findViewById(R.id.wx_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wx_login:
			WeChatLogin.login(this, new WeChatLogin.AuthListener() {
				@Override
				public void onComplete(Map<String, String> account) {
					Intent intent = new Intent(Activity_UserLogin.this, Activity_Edit_PhoneNumber.class);
					// Map.get returns null for a key the account map lacks, and the extra is then
					// null.
					intent.putExtra("openid", account.get("openid"));
					intent.putExtra("headimgurl", account.get("headimgurl"));
					startActivity(intent);
					finish();
				}
			});
			break;
		default:
			break;
		}
	}
}
