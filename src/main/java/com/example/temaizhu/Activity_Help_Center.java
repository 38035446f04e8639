/*
 * Lists seven help topics and opens the matching page for the one tapped. Each topic row starts
 * Activity_Help_extend with a "help_id" extra from 1 to 7, and the back icon simply finishes this
 * screen. Those numbers must match the cases in Activity_Help_extend's switch, since a number it
 * does not handle shows a page with no topic content.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 帮助中心：常规的帮助。
 */
public class Activity_Help_Center extends Activity implements View.OnClickListener {

	private ImageView hcBack;
	/**
	 * The seven topic rows; onClick maps each one to its own help_id.
	 */
	private RelativeLayout liucheng,fahuo,wuliu,shouhou,tixian,changjian,distribution;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_center);
		initView();
	}
	public void  initView()
	{
		hcBack=(ImageView)findViewById(R.id.hc_Back);
		// Every view that onClick handles has to be registered here, because a view without this
		// listener never reaches the switch.
		hcBack.setOnClickListener(this);
		liucheng=(RelativeLayout) findViewById(R.id.help_liucheng);
		liucheng.setOnClickListener(this);
		fahuo=(RelativeLayout) findViewById(R.id.help_fahuo);
		fahuo.setOnClickListener(this);
		wuliu=(RelativeLayout) findViewById(R.id.help_wuliu);
		wuliu.setOnClickListener(this);
		shouhou=(RelativeLayout) findViewById(R.id.help_shouhou);
		shouhou.setOnClickListener(this);
		tixian=(RelativeLayout) findViewById(R.id.help_tixian);
		tixian.setOnClickListener(this);
		changjian=(RelativeLayout) findViewById(R.id.help_changjian);
		changjian.setOnClickListener(this);
		distribution=(RelativeLayout) findViewById(R.id.help_distribution);
		distribution.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hc_Back://点击退出帮助中心
			// Finishing returns to whatever screen is below in the back stack, without starting a
			// new one.
			finish();
			break;
		case R.id.help_liucheng://点击跳到更细处的购买流程模块。
			// Each topic case builds its own intent, and only the help_id value differs between
			// them.
			Intent liuchengintent=new Intent(Activity_Help_Center.this,Activity_Help_extend.class);
			liuchengintent.putExtra("help_id", 1);//标识购物流程
			startActivity(liuchengintent);
			break;
		case R.id.help_fahuo://点击跳到发货问题
			Intent fahuointent=new Intent(Activity_Help_Center.this,Activity_Help_extend.class);
			fahuointent.putExtra("help_id", 2);//标识发货问题
			startActivity(fahuointent);
			break;
		case R.id.help_wuliu://物流问题
			Intent wuliuintent=new Intent(Activity_Help_Center.this,Activity_Help_extend.class);
			wuliuintent.putExtra("help_id", 3);//标识物流问题
			startActivity(wuliuintent);
			break;
		case R.id.help_shouhou://售后问题
			Intent shouhouintent=new Intent(Activity_Help_Center.this,Activity_Help_extend.class);
			shouhouintent.putExtra("help_id", 4);//标识售后问题
			startActivity(shouhouintent);
			break;
		case R.id.help_tixian://提现问题
			Intent tixianuintent=new Intent(Activity_Help_Center.this,Activity_Help_extend.class);
			tixianuintent.putExtra("help_id", 5);//标识提现
			startActivity(tixianuintent);
			break;
		case R.id.help_changjian://常见问题
			Intent changjianuintent=new Intent(Activity_Help_Center.this,Activity_Help_extend.class);
			changjianuintent.putExtra("help_id", 6);//标识常见问题
			startActivity(changjianuintent);
			break;
		case R.id.help_distribution://奖分销说明
			Intent distributionuintent=new Intent(Activity_Help_Center.this,Activity_Help_extend.class);
			distributionuintent.putExtra("help_id", 7);//标识奖分销说明
			startActivity(distributionuintent);
			break;
		}
	}
}
