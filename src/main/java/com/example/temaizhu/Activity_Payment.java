/*
 * Takes the amount and trade number from the starting intent and keeps payway in step with the two
 * check images: initView marks alipay, and each row tap swaps both images. On confirm, the chosen
 * way, trade number and amount go to PayService.pay. A true result opens Activity_Shop_Succeed and
 * finishes this screen. A false result keeps the user here and shows a short "payment not
 * completed" toast.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.payment.PayService;

/**
 * 支付界面：显示金额和订单号，选择支付宝或微信支付
 */
public class Activity_Payment extends Activity implements View.OnClickListener {
	private TextView pay_price;
	private TextView payoff;
	private ImageView aliimage;
	private ImageView pwimage;
	/**
	 * Read from the "price" extra; a missing extra leaves 0, which shows as ￥0.00.
	 */
	private double price;
	private String tradeno = "";
	private String payway = "alipay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment);
		Intent intent = getIntent();
		price = intent.getDoubleExtra("price", 0);
		// getStringExtra gives null when the extra is absent; string concatenation then shows the
		// text "null" after the order-number prefix.
		tradeno = intent.getStringExtra("tradeno");
		initView();
	}

	public void initView() {
		pay_price = (TextView) findViewById(R.id.pay_price);
		payoff = (TextView) findViewById(R.id.payoff);
		aliimage = (ImageView) findViewById(R.id.aliimage);
		pwimage = (ImageView) findViewById(R.id.pwimage);
		// "%.2f" rounds to two decimals, so 59.8 is shown as "￥59.80".
		pay_price.setText("￥" + String.format("%.2f", price));
		payoff.setText("订单号：" + tradeno);
		findViewById(R.id.backpayment).setOnClickListener(this);
		findViewById(R.id.ali_rel).setOnClickListener(this);
		findViewById(R.id.we_rel).setOnClickListener(this);
		findViewById(R.id.SvnCommit).setOnClickListener(this);
		aliimage.setImageResource(R.drawable.pay_true);
		pwimage.setImageResource(R.drawable.pay_false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backpayment:
			finish();
			break;
		case R.id.ali_rel:
			payway = "alipay";
			aliimage.setImageResource(R.drawable.pay_true);
			pwimage.setImageResource(R.drawable.pay_false);
			break;
		case R.id.we_rel:
			payway = "wechat";
			aliimage.setImageResource(R.drawable.pay_false);
			pwimage.setImageResource(R.drawable.pay_true);
			break;
		case R.id.SvnCommit:
			if (PayService.pay(payway, tradeno, price)) {
				startActivity(new Intent(this, Activity_Shop_Succeed.class));
				finish();
			} else {
				Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
