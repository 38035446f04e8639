/*
 * Shows the invite-friends screen without a title bar. The back control finishes it, and the
 * my-friends entry opens Activity_MyFriends on top, so this screen stays underneath in the back
 * stack.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 邀请好友界面，进入我的好友
 */
public class Activity_Invite_Friends extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, because the framework
		// refuses feature requests once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_friends);
		initView();
	}

	public void initView() {
		findViewById(R.id.if_back).setOnClickListener(this);
		findViewById(R.id.myfriends).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.if_back:
			finish();
			break;
		case R.id.myfriends:
			startActivity(new Intent(this, Activity_MyFriends.class));
			break;
		default:
			break;
		}
	}
}
