/*
 * Shows the member's commission balance passed in by the caller and, on confirm, withdraws it
 * through two chained signed GET requests. The first request looks up the member's Alipay account.
 * Only inside its response handler, once an account is bound and the balance is at least 2, is the
 * withdrawal request built and queued. Both requests use the member code read from preferences,
 * signed by Md5.sortInfo over the exact query string. A success of 1 on the withdrawal returns to
 * Activity_My_Brokerage, and any other result shows the server's msg.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.bean.tmz_userinfo;
import com.example.temaizhu.util.Md5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Brokerage_Withdraw extends Activity implements View.OnClickListener {
	private ImageView bwback;
	private TextView confirm_withdraw, bw_price;

	private String membercode = "";

	/**
	 * The whole balance is sent as the withdrawal amount, because there is no field for entering a
	 * smaller sum.
	 */
	private double amount = 0.00;// 佣金余款
	List<tmz_userinfo> userList = new ArrayList<tmz_userinfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brokerage_withdraw);
		// 下面所写的是对页面的初始化---TextView和按钮事件等的初始化
		initView();
		SharedPreferences sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		if (sp != null) {
			membercode = sp.getString("membercode", "");
		}
		Intent intent = getIntent();
		if (intent != null) {
			// Taken from the "havedrebate" extra. It is 0 when the extra is absent, and the later
			// check against 2 then refuses the withdrawal.
			amount = intent.getDoubleExtra("havedrebate", 0);
		}
		bw_price.setText(String.valueOf(amount));
	}

	public void initView() {
		bwback = (ImageView) findViewById(R.id.bwBack);
		confirm_withdraw = (TextView) findViewById(R.id.confirm_withdraw);
		bwback.setOnClickListener(this);
		confirm_withdraw.setOnClickListener(this);
		bw_price = (TextView) findViewById(R.id.bw_price);
	}

	public void getdate() {
		// Declared final so the anonymous listener can fill it in from the lookup reply.
		final tmz_userinfo userinfo = new tmz_userinfo();
		// 签名
		String params = "membercode=" + membercode;
		String sign = Md5.sortInfo(params);
		String url = Md5.HOST + "member/findMember?" + params + "&sign=" + sign;
		Log.d("TAG", "通过会员编号获取支付宝帐号:" + url);

		RequestQueue queue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int success = jsonObject.getInt("success");
					if (1 == success) {
						JSONObject obj = jsonObject.getJSONObject("data");
						userinfo.setAlipaycode(obj.getString("alipaycode"));
						Log.d("TAG", userinfo.getAlipaycode());
					}

					// The server's "未绑定" value marks an unbound account, and only a bound account
					// continues to the amount check.
					if (userinfo.getAlipaycode().equals("未绑定")) {
						Log.d("TAG", userinfo.getAlipaycode() + "!~");
						Toast.makeText(getApplicationContext(), "您还未绑定支付宝账号", Toast.LENGTH_SHORT).show();
					} else {
						// Amounts strictly below 2 are refused, so 1.99 is blocked while 2.0 goes
						// through.
						if (amount < 2) {
							Toast.makeText(getApplicationContext(), "提现金额必须大于2", Toast.LENGTH_SHORT).show();
						} else {
							// String.valueOf on a double produces text such as "2.0" or "15.5",
							// and that exact text is both signed and sent.
							String params = "membercode=" + membercode + "&amount=" + String.valueOf(amount);
							String sign = Md5.sortInfo(params);
							String url = Md5.HOST + "trade/withdrawals?" + params + "&sign=" + sign;
							Log.d("TAG", "提现的url是:" + url);
							RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
							// Built inside the lookup reply, so the withdrawal is never sent
							// before the account lookup has answered.
							StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											Log.d("TAG", response);
											try {
												JSONObject json = new JSONObject(response);
												int success = json.getInt("success");
												if (1 == success) {
													Toast.makeText(Activity_Brokerage_Withdraw.this.getApplicationContext(), "提现成功",
															Toast.LENGTH_SHORT).show();
													 Intent
													 intent =
													 new Intent(Activity_Brokerage_Withdraw.this,
													 Activity_My_Brokerage.class); startActivity(intent); finish();
												} else {
													// Non-success replies show the server's msg text so
													// the user can see the reason.
													Toast.makeText(Activity_Brokerage_Withdraw.this, json.getString("msg"),
															Toast.LENGTH_SHORT).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {

										}
									});
							mQueue.add(stringRequest);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		queue.add(stringRequest);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bwBack:
			Intent intent = new Intent(this, Activity_My_Brokerage.class);
			startActivity(intent);
			finish();
			break;
		case R.id.confirm_withdraw:
			// Each tap starts a fresh lookup and, if that passes, a new withdrawal request.
			getdate();
			break;
		}
	}
}
