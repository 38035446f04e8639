/*
 * Shows the agreement layout without a title bar. The back control is its only action; it finishes
 * the screen and returns to whichever screen opened it.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 用户协议界面
 */
public class Activity_User_agreement extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_agreement);
		findViewById(R.id.ua_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ua_back:
			finish();
			break;
		default:
			break;
		}
	}
}
