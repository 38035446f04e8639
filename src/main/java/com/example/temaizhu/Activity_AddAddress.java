/*
 * Collects a new delivery address from four text fields and an optional default-address toggle,
 * then submits it to the server with a signed GET request. Tapping the finish control runs these
 * steps in order: the empty-field check, URL-encoding of each field, the mobile-number check,
 * building the query string, signing it with Md5.sortInfo, and queuing the request on the shared
 * Volley queue. The member code read from preferences in onCreate and the status set by the toggle
 * are shared state read when the query is built. A success of 1 in the JSON reply returns the user
 * to Activity_SelectAdress.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.util.Md5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_AddAddress extends Activity implements View.OnClickListener {
	/**
	 * Tracks whether the default checkbox is currently shown as checked, and is flipped on every
	 * click of check_lin.
	 */
	private boolean bool = false;
	/**
	 * Selects the query variant: 1 adds isdefault=1 and 0 leaves it out. It starts at 0, so a new
	 * address is non-default unless the user toggles it.
	 */
	private int status = 0;
	private TextView achieve;

	private EditText add_Name, add_phone, add_address, detail_address;
	/**
	 * Holds the URL-encoded field values, which are refilled on each submit and then concatenated
	 * into the query.
	 */
	String consignees = "", phones = "", provinces = "", citys = "", addresss = "";

	private String membercode;
	private RelativeLayout check_lin;
	private ImageView check_image, back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_address);
		initView();
		// The member code falls back to an empty string when nothing is stored, and the request is
		// still sent with an empty membercode value.
		SharedPreferences sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		if (sp != null) {
			membercode = sp.getString("membercode", "");
		}

	}

	public void initView() {
		back = (ImageView) findViewById(R.id.backAdd_Address);
		achieve = (TextView) findViewById(R.id.add_achieve);
		add_Name = (EditText) findViewById(R.id.add_Name);
		add_phone = (EditText) findViewById(R.id.add_phone);
		add_address = (EditText) findViewById(R.id.add_address);
		detail_address = (EditText) findViewById(R.id.detail_address);
		check_lin = (RelativeLayout) findViewById(R.id.check_lin);
		check_image = (ImageView) findViewById(R.id.check_image);
		back.setOnClickListener(this);
		add_address.setOnClickListener(this);
		check_lin.setOnClickListener(this);
		achieve.setOnClickListener(this);
	}

	public void getDate(String membercode, String consignee, String mobilecode, String province, String city, String town,
			String address) {

	}

	/**
	 * Percent-encodes the text as UTF-8 for use as a query value, so "a b" becomes "a+b". On an
	 * encoding exception it returns an empty string.
	 */
	public static String getUTF8XMLString(String xml) {
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8 = "";
		try {
			xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}

	// 收货信息非空校验
	public boolean check_info() {
		// Every empty field gets its own toast instead of stopping at the first, so several
		// messages can queue up. Text made only of spaces counts as filled.
		boolean fl = true;
		if (add_Name.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "收货人姓名不能为空!", Toast.LENGTH_SHORT).show();
			fl = false;
		}
		if (add_phone.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "收货人手机不能为空!", Toast.LENGTH_SHORT).show();
			fl = false;
		}
		if (add_address.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "所在地区不能为空!", Toast.LENGTH_SHORT).show();
			fl = false;
		}
		if (detail_address.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "详细地址不能为空!", Toast.LENGTH_SHORT).show();
			fl = false;
		}
		return fl;
	}

	/**
	 * Maps the toggle state from before the click to status: false (about to check) gives 1, and
	 * true (about to uncheck) gives 0. The method also returns that value.
	 */
	public int check_default(boolean bool) {
		if (bool == false) {
			status = 1;
		} else if (bool == true) {
			status = 0;
		}
		return status;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backAdd_Address:
			Intent intent = new Intent(this, Activity_SelectAdress.class);
			startActivity(intent);
			finish();
			break;
		case R.id.check_lin:
			// check_default is called with the value before it is flipped. The first click shows
			// check_true and sets status 1, and the second shows check_false and sets status 0.
			if (bool == false) {
				check_image.setBackgroundResource(R.drawable.check_true);
				check_default(bool);
				bool = true;
			} else if (bool == true) {
				check_image.setBackgroundResource(R.drawable.check_false);
				check_default(bool);
				bool = false;
			}
			break;
		case R.id.add_achieve:
			// A failed validation breaks out here, so encoding and the request are skipped
			// entirely.
			if (!check_info()) break;
			String phone="";
			try {
				String consignee = new String(add_Name.getText().toString().getBytes("UTF-8"));
				
			consignees = getUTF8XMLString(consignee);
			phone= new String(add_phone.getText().toString().getBytes("UTF-8"));
			phones = getUTF8XMLString(phone);
			provinces= getUTF8XMLString(new String(add_address.getText().toString().getBytes("UTF-8")));
			citys= getUTF8XMLString(new String(add_address.getText().toString().getBytes("UTF-8")));
			addresss= getUTF8XMLString(new String(detail_address.getText().toString().getBytes("UTF-8")));	
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}	
			
			// The raw, unencoded phone text is validated, not the encoded copy. If the try block
			// threw before phone was assigned, it stays empty and fails this check.
			if(isMobileNO(phone)){
				String url = "";
				//字符串拼接签名参数
				String params="";
				if(status==0){
					params="consignee="+consignees+"&membercode="+membercode+"&mobilecode="+phones+"&province="+provinces+"&city="+citys+"&town="+citys+"&address="+addresss;
				}else if(status==1){
					params="consignee="+consignees+"&membercode="+membercode+"&mobilecode="+phones+"&province="+provinces+"&city="+citys+"&town="+citys+"&address="+addresss+"&isdefault=1";
				}
				// The sign is computed from the same params string that goes into the URL, so any
				// change to the order or content of params must pass through sortInfo before the
				// sign is appended.
				String sign = Md5.sortInfo(params);
				url = Md5.HOST + "member/newAddress?" + params + "&sign=" ;
				url+=sign;
				Log.d("TAG", "新增地址的url:"+url);
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest stringRequest = 
						new StringRequest(Request.Method.GET,
								url,
					        		    new Response.Listener<String>() {
					                        @Override
					                        public void onResponse(String response) {
					                        	Log.d("TAG", response);
					                        	try {
													JSONObject json = new JSONObject(response);
													int success = json.getInt("success");
													// Any other success value, or a reply that is not
													// valid JSON, leaves the user on this screen with no
													// message.
													if (1 == success) {
														Intent intent = new Intent(getApplicationContext(),
																Activity_SelectAdress.class);
														startActivity(intent);
														finish();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
					                        }
					                    }, new Response.ErrorListener() {        
					                    @Override
					                    public void onErrorResponse(VolleyError error) {
					                    	Log.d("TAG", error.getMessage(), error);
					                    }
					                });      
					    mQueue.add(stringRequest);
			
			}else{
				
				Toast.makeText(Activity_AddAddress.this, "手机格式不正确~", Toast.LENGTH_SHORT).show();
			}
			
			break;

		}
	}

	 public static boolean isMobileNO(String mobiles) {
	        // Accepts exactly 11 digits that begin with 1 followed by 3, 5 or 8. For example,
	        // "13812345678" passes, while "17012345678" and any 10-digit number fail.
	        String telRegex = "[1][358]\\d{9}";
	        if (TextUtils.isEmpty(mobiles)) {
	        	return false;}
	        else{
	            return mobiles.matches(telRegex);
	        }	    
	    }
}
