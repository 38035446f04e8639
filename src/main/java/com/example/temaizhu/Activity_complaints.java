/*
 * Collects a complaint or suggestion from a logged-in member and submits it to the server as a
 * signed GET request. onCreate loads the member code saved in the "UserInfo" preferences, and
 * onClick uses it to gate submission. Submission checks the required fields with NotNull and the
 * phone with isMobileNO, URL-encodes each value, joins them into a query string and signs it with
 * Md5.sortInfo. The request goes on the app-wide Volley queue. A reply whose "success" is 1 clears
 * the form through cleanAll and moves on to Activity_Contact_Service; any other reply only shows
 * the server's "msg".
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.util.Md5;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  投诉与建议Activity
 */

public class Activity_complaints extends Activity implements View.OnClickListener{

	/**
	 * Form inputs; cp_QQ is the only one that may be left empty.
	 */
	private EditText cp_message,cp_phone,cp_QQ,cp_name;
        private ImageView cpBack;//返回按钮
	private TextView cp_submit;//提交按钮
	/**
	 * These are set from the form on each submit attempt, already URL-encoded so they can be
	 * concatenated straight into the query string.
	 */
	String message="";//投诉内容
	String phone="";//手机号码
	String qq="";
	String name="";//姓名
	String membercode="";//会员Id，如果不为空就表示登录了，为空就是没登录
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.complaints); 

		initView();
		// The member code is read only here, so it reflects the login state when the activity was
		// created; the default "" counts as not logged in.
		SharedPreferences pref = getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        if(pref!=null){
        	//用于判断是否已经登录
        	membercode=pref.getString("membercode", "");
        }
	}
	public void initView(){
		cpBack = (ImageView) findViewById(R.id.cp_Back);
                cpBack.setOnClickListener(this);
		
		cp_message=(EditText)findViewById(R.id.cp_message);
		cp_phone=(EditText)findViewById(R.id.cp_phone);
		cp_QQ=(EditText)findViewById(R.id.cp_QQ);
		cp_name=(EditText)findViewById(R.id.cp_name);
		cp_submit=(TextView)findViewById(R.id.cp_submit);
		cp_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.cp_Back:
			finish();
			break;
			
		case R.id.cp_submit:
			//提交联系人信息并清空
			if(membercode.equals("")){
				//为空就没登录
				Toast.makeText(this, "您还没有登录，请返回个人中心登录", Toast.LENGTH_SHORT).show();
			}else if(NotNull()){
				//判断手机号码是否合法，合法就提交数据，提交成功后跳转到联系客服界面，不合法弹出提示不能提交
				try {
					// Encoding is needed because the values go straight into the URL; a message
					// such as "a&b" would otherwise split the query, and encoded it becomes
					// "a%26b".
					message = URLEncoder.encode(cp_message.getText().toString(),"UTF-8");	
					// The raw text is validated before encoding; an invalid number returns early,
					// so no request is sent.
					if(isMobileNO(cp_phone.getText().toString())){
						//手机文法正确，可以进行提交
							phone = URLEncoder.encode(cp_phone.getText().toString(),"UTF-8");
						}else{
							Toast.makeText(this, "手机格式不正确~", Toast.LENGTH_SHORT).show();
							return;
						}
					qq = URLEncoder.encode(cp_QQ.getText().toString(),"UTF-8");
					name = URLEncoder.encode(cp_name.getText().toString(),"UTF-8");
					
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
				final String RequstInfo;
				// An empty QQ box encodes to "", so the qq parameter is left out of both the
				// signed string and the URL.
				if(qq==null||qq.equals("")){
					//当传过来的qq没有值的时候
					RequstInfo="membercode="+membercode+"&memo="+message+"&mobilecode="+phone+"&fullname="+name;
				}else{
					RequstInfo="membercode="+membercode+"&memo="+message+"&mobilecode="+phone+"&qq="+qq+"&fullname="+name;
				}
				// The sign is computed over RequstInfo before "&sign=" is appended, so it covers
				// every parameter in the URL except the sign itself.
				final String sign = Md5.sortInfo(RequstInfo);
				final String url = Md5.HOST+"member/commitAdvice?"+RequstInfo+"&sign="+sign;
											
				Log.d("TAG", "本次投诉建议的url是:"+url);
				
				//生成请求队列。
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
												
							public void onResponse(String response) {
								
								//回调方法传出响应信息，在应用中使用 
								
								Log.d("TAG", response);
								
								try {
									// A reply that is not JSON, or lacks "success" or "msg", only
									// prints a stack trace and shows the user nothing.
									JSONObject jsonObject = new JSONObject(response);
									//提交成功就跳转到联系客服界面,提交失败弹出提示
									if(jsonObject.getInt("success")==1){
										// On success the form is cleared and the server message
										// shown, then the contact-service screen is opened and
										// finish() removes this one from the back stack.
										cleanAll();
										Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(getApplicationContext(),Activity_Contact_Service.class);
										startActivity(intent);
										finish();
									}else{
										Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}, new Response.ErrorListener() {
			
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any Volley error only shows a generic retry message; the form is left
						// filled, so the user can submit again.
						Toast.makeText(getApplicationContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
				mQueue.add(stringRequest);
			}
		default:
			break;
		}
		
	}
	/*
	 * @return 当输入的数据为空的时候返回false，不为空的时候返回true
	 */
	public boolean NotNull(){
		// Checks run in the order message, phone, name and stop at the first empty one, so at most
		// one toast appears; QQ is not checked, and since isEmpty tests length only, a field of
		// spaces passes.
		boolean flag=false;
		if(cp_message.getText().toString().isEmpty()){
			Toast.makeText(this,"投诉内容不能为空~", Toast.LENGTH_SHORT).show();
		}else if(cp_phone.getText().toString().isEmpty()){
			Toast.makeText(this,"手机号不能为空~", Toast.LENGTH_SHORT).show();
		}else if(cp_name.getText().toString().isEmpty()){
			Toast.makeText(this,"姓名不能为空~", Toast.LENGTH_SHORT).show();
		}else{
			flag=true;
		}
		return flag;
	}
	
	//清空所有的数据
	public void cleanAll(){
		cp_message.setText("");
		cp_phone.setText("");
		cp_QQ.setText("");
		cp_name.setText("");
		
	}
	
	 /**
	 * @param mobiles
	 * @return true if the phone num is valid.
	 * 验证手机号，为13，15，18开头的，都是合法的电话号码，共11位
	 */
	public static boolean isMobileNO(String mobiles) {

		// Whole-string match of 11 digits: a 1, then 3, 5 or 8, then nine more. "13812345678"
		// passes, "12812345678" and the 10-digit "1381234567" fail, and TextUtils.isEmpty turns
		// null or "" into false.
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

		
}
