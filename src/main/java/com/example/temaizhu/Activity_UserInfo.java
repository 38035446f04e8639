/*
 * Shows the member's profile. onCreate builds the views first, then reads membercode from the
 * "UserInfo" preferences, then calls getData. getData sends one signed request through the
 * application's shared Volley queue, and its answer fills the name, sex, age, Alipay account and
 * avatar views. initView has to come first because the response handler writes into those fields.
 * Back does not simply finish: it reopens MainActivity on its personal tab.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料界面：昵称、性别、年龄、支付宝账号和头像
 */
public class Activity_UserInfo extends Activity implements View.OnClickListener {
	private ImageView userImage;
	private TextView userName, userSex, userAge, userZhiFuBao;
	private String membercode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo);
		initView();
		SharedPreferences preferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		// When no code is stored this is "", and the request still goes out with an empty
		// membercode.
		membercode = preferences.getString("membercode", "");
		getData();
	}

	public void initView() {
		userImage = (ImageView) findViewById(R.id.userImage);
		userName = (TextView) findViewById(R.id.userName);
		userSex = (TextView) findViewById(R.id.userSex);
		userAge = (TextView) findViewById(R.id.userAge);
		userZhiFuBao = (TextView) findViewById(R.id.userZhiFuBao);
		findViewById(R.id.userBack).setOnClickListener(this);
	}

	/**
	 * 联网获取用户信息
	 */
	public void getData() {
		String params = "membercode=" + membercode;
		// The same params string is both sent and signed, so the sign covers exactly the
		// membercode pair; sortInfo sorts the pairs by key before hashing.
		String url = Md5.HOST + "member/findMember?" + params + "&sign=" + Md5.sortInfo(params);
		Log.d("TAG", "个人资料的url是:" + url);
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		// Volley delivers this listener on the main thread, which is why it can set the views
		// directly.
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only success == 1 touches the views. A missing key throws JSONException,
					// which is caught and printed; fields set before the failing key keep their
					// new text, and later fields stay as laid out.
					if (jsonObject.getInt("success") == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						userName.setText(data.getString("nickname"));
						userSex.setText(data.getString("sex"));
						userAge.setText(data.getString("age"));
						userZhiFuBao.setText(data.getString("alipaycode"));
						ImageLoader.getInstance().displayImage(data.getString("headimgurl"), userImage,
								MyApplication.getDisPlayImageOptions(R.drawable.touxiang, R.drawable.touxiang, R.drawable.touxiang));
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
		mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userBack:
			Intent intent = new Intent(this, MainActivity.class);
			// Index 3 makes MainActivity show its personal tab. finish then drops this screen, so
			// back from the tab does not return here.
			intent.putExtra("selectFragment", 3);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
