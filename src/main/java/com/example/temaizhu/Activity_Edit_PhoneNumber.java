/*
 * Sends a phone number and password, together with the openid and headimgurl passed in by the
 * launching Intent, to the member/bangdingMobile endpoint as a signed POST form. The submit click
 * reads both fields; when checkNull accepts them, getDate builds the URL-encoded parameter string,
 * signs it and queues the request on the shared Volley queue. On a success flag of 1 the returned
 * membercode is stored in the UserInfo preferences with success set to "1", and MainActivity is
 * opened with selectFragment 3 before this screen finishes. Any other reply shows the server's
 * msg.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
 * @Description 第三方绑定手机
 */
public class Activity_Edit_PhoneNumber extends Activity implements View.OnClickListener{
		private EditText edp_editphoneText;//编辑手机号
		private EditText edp_editpasswordText;//编辑密码
		private TextView edp_submit;//提交
		String membercode ="";
		String mobilecode="";
		String password="";
		/**
		 * Set from the Intent in onCreate; getStringExtra gives null when an extra is absent,
		 * which getDate checks before sending.
		 */
		String openid="";
		String headimgurl="";
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.edit_phone_number);
			initView();
			//获取传递过来的值
			Intent intent=getIntent();
			if (intent!=null) {
				openid = intent.getStringExtra("openid");
				headimgurl = intent.getStringExtra("headimgurl");
			}
		}

		public void initView(){
			edp_editphoneText=(EditText) findViewById(R.id.edp_editphoneText);
			edp_editpasswordText=(EditText) findViewById(R.id.edp_editpasswordText);
			edp_submit=(TextView) findViewById(R.id.edp_submit);
			edp_submit.setOnClickListener(this);	
		}
		
		@Override
		public void onClick(View view) {
			switch(view.getId()) {		
	            case R.id.edp_submit:
	            	Log.d("TAG", "绑定手机号");
	            	// Read at click time, so each submit sends whatever the fields hold at that
	            	// moment.
	            	mobilecode=edp_editphoneText.getText().toString();
	            	password=edp_editpasswordText.getText().toString();
	            	if (checkNull(mobilecode, password)) {
	            		getDate();
	            	}
	            break;
	            default:
	            break;		
			}	
		}

		
		
		//联网绑定手机号的方法
		public void getDate(){
			// If either extra is null or empty, no request is sent and the user sees no message,
			// only a log line.
			if ("".equals(openid)||openid==null||"".equals(headimgurl)||headimgurl==null) {
				Log.d("TAG", "openid 或 headimgurl 为空，程序停止");
				return;
			}
			// 每个值都先做URL编码，签名和发送的是同一串
			String para;
			// Encoding each value keeps characters such as & or = inside a password from splitting
			// the form; for example a&b is sent as a%26b.
			try {
				para = "mobilecode="+URLEncoder.encode(mobilecode, "UTF-8")
						+"&password="+URLEncoder.encode(password, "UTF-8")
						+"&openid="+URLEncoder.encode(openid, "UTF-8")
						+"&headimgurl="+URLEncoder.encode(headimgurl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// With no encoded string there is nothing to sign or send, so the request is
				// abandoned.
				return;
			}
			// The signature is taken over the already-encoded string, so the body carries the same
			// bytes that were signed, followed by the sign field.
			String sign = Md5.sortInfo(para);
			// 含密码的参数放在POST请求体里，不进URL
			final String body = para+"&sign="+sign;
			String mRequestUrl=Md5.HOST+"member/bangdingMobile";
			Log.d("TAG","绑定手机的url是:"+Md5.HOST+"member/bangdingMobile");
			//新建队列对象
			RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
			/**
			 * 新建请求对象
			 * 1.请求url
			 * 2.成功之后的响应
			 * 3.失败之后的响应
			 */
			StringRequest request = new StringRequest(Request.Method.POST, mRequestUrl,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);	
						// A missing success or data key throws JSONException and ends in the
						// generic failure toast below.
						if (jsonObject.getInt("success")==1) {
							Log.d("TAG",response);
							JSONObject data = jsonObject.getJSONObject("data");
							SharedPreferences user_sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
							//获取编辑器
							SharedPreferences.Editor user_spe = user_sp.edit();
							user_spe.putString("membercode", data.getString("membercode"));
							user_spe.putString("success", "1");
							// commit writes synchronously, so the membercode is stored before
							// MainActivity starts.
							user_spe.commit();
							Intent intent = new Intent(Activity_Edit_PhoneNumber.this, MainActivity.class);
							intent.putExtra("selectFragment", 3);
							startActivity(intent);
							finish();
						}else{
							Log.d("TAG",jsonObject.getString("msg"));
							Toast.makeText(Activity_Edit_PhoneNumber.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Reached for a reply that is not JSON or lacks an expected key.
						Toast.makeText(Activity_Edit_PhoneNumber.this, "绑定失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
			}, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(Activity_Edit_PhoneNumber.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				}) {
				@Override
				public byte[] getBody() {
					return body.getBytes(java.nio.charset.Charset.forName("UTF-8"));
				}
			};
			mQueue.add(request);
		}

		/**
		 * 判断手机号密码是否为空
		 */
		public boolean checkNull(String mobilecode,String password){
			boolean result = false;
			// "".equals(null) is false, so the check is null-safe; an empty or null value in
			// either field clears both fields and returns false.
			if ("".equals(mobilecode)||mobilecode==null||"".equals(password)||password==null) {
				Toast.makeText(this, "手机号或密码不能为空", Toast.LENGTH_SHORT).show();
				edp_editphoneText.setText("");
				edp_editpasswordText.setText("");
			}else{
				result	= true;		
			}		
			return result;
		}
}
