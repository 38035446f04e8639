/*
 * Shows a contact-and-service menu whose rows open the user agreement, help center and complaints
 * screens, plus one row that runs the Baidu auto-update check. initView wires the rows and the
 * back image to this activity's onClick and prepares an indeterminate ProgressDialog. onClick
 * shows that dialog just before starting the update check, and MyUICheckUpdateCallback dismisses
 * it when the SDK reports completion. onActivityResult shows a latest-version toast when a result
 * arrives with code 30000.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;

/**
 * 此类用于处理联系我们界面的逻辑业务,包括用户协议，帮助中心，投诉建议以及检查更新
 */
public class Activity_Contact_Service extends Activity implements
		View.OnClickListener {
	private RelativeLayout cs_1, cs_3, cs_4, cs_5, cs_6, cs_7;
	private TextView myfriends;
	private ImageView cs_Back;
	private ProgressDialog dialog;

	/**
	 * 活动的创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.contact_service); // 将上面的布局文件加到当前的activity界面中
		initView(); // 调用initView()方法

	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		/*
		 * 注册控件组件
		 */
		cs_Back = (ImageView) findViewById(R.id.cs_Back);
		cs_1 = (RelativeLayout) findViewById(R.id.rel_cs_1);
		cs_3 = (RelativeLayout) findViewById(R.id.rel_cs_3);
		cs_4 = (RelativeLayout) findViewById(R.id.rel_cs_4);
		cs_5 = (RelativeLayout) findViewById(R.id.rel_cs_5);
		cs_6 = (RelativeLayout) findViewById(R.id.rel_cs_6);
		cs_7 = (RelativeLayout) findViewById(R.id.rel_cs_7);
		cs_Back.setOnClickListener(this);
		cs_1.setOnClickListener(this);
		cs_3.setOnClickListener(this);
		cs_4.setOnClickListener(this);
		cs_5.setOnClickListener(this);
		cs_6.setOnClickListener(this);
		cs_7.setOnClickListener(this);
		// Created once here and reused for every update check, so onClick only has to show it.
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
	}

	/**
	 * 对不同的view的点击事件进行处理
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Back only finishes this page. The navigation rows start new screens and leave this page
		// underneath them.
		case R.id.cs_Back:
			/*
			 * 点击返回图片后close当前activity
			 */
			finish();
			break;
		case R.id.rel_cs_1:
			/*
			 * 点击用户协议后，进入用户协议界面
			 */
			intent = new Intent(Activity_Contact_Service.this,
					Activity_User_agreement.class);
			startActivity(intent);
			break;
		case R.id.rel_cs_5:
			/*
			 * 点击帮助中心后，进入帮助中心界面
			 */
			intent = new Intent();
			intent.setClass(Activity_Contact_Service.this,
					Activity_Help_Center.class);
			startActivity(intent);
			break;
		case R.id.rel_cs_6:
			/*
			 * 点击投诉建议后，进入投诉建议界面
			 */
			intent = new Intent();
			intent.setClass(Activity_Contact_Service.this,
					Activity_complaints.class);
			startActivity(intent);
			break;
		case R.id.rel_cs_7:
			/*
			 * 点击提供版本更新后，进行检查版本更新的操作，且提供dialog界面作等待
			 */
			dialog.show();
			// The SDK runs its own check UI, and the dialog shown just before stays up until
			// onCheckComplete.
			BDAutoUpdateSDK.uiUpdateAction(Activity_Contact_Service.this,
					new MyUICheckUpdateCallback());
			break;
		default:
			break;
		}
	}

	/**
	 * 处理返回的结果，如果已是最新版本则提示用户
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 30000 produces a message; requestCode and data are not read.
		if (resultCode == 30000) {
			Toast.makeText(Activity_Contact_Service.this, "已是最新版本",
					Toast.LENGTH_SHORT).show();
		}

	}

	/*
	 * 百度移动版本检查更新的回调，检查完成后关闭等待的dialog
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			// Closes the dialog that onClick opened for rel_cs_7.
			dialog.dismiss();
		}

	}
}
