/*
 * Shows the purchase-success screen; its one clickable text opens Activity_MyOrder and finishes
 * this screen, so pressing back does not return here.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class Activity_Shop_Succeed extends Activity implements View.OnClickListener{
	
	private TextView check_order_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView is called.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_succeed);
		initView();
		
	}

	public void initView(){
		check_order_detail = (TextView) findViewById(R.id.check_order_detail);
		check_order_detail.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_order_detail:
			Intent intent = new Intent();
			intent.setClass(this,Activity_MyOrder.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	
}
