/*
 * Shows one order item handed over by the calling screen and lets the user file a return request
 * for it. onCreate reads the item fields from the Intent and the membercode from the "UserInfo"
 * preferences, then getData fills the views with them. On submit, onClick URL-encodes memo and
 * name with getUTF8XMLString, checks the phone with isMobileNO and all three fields with
 * submitInfo, then signs the query with Md5.sortInfo and sends it as a GET through the shared
 * Volley queue. Any parsed server answer returns to the order list, while a network error or an
 * unparsable reply keeps the user here.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货页面
 */
public class Activity_Goods_Rejected extends Activity implements View.OnClickListener{

	private EditText gr_message,gr_phone,gr_name;
	private ImageView gr_back,gr_image;
	private TextView gr_goods,gr_guige,gr_buytime,gr_tuikuan,gr_submit;
	/**
	 * memo and name hold percent-encoded text built on submit, mobile holds the raw phone text or
	 * null, and membercode comes from preferences rather than the intent.
	 */
	private String goods_name,pro_name,buytime,src,tradeno,memo,membercode,mobile,name;
	/**
	 * Both fall back to -1 when the intent lacks them; r_int is the bought quantity and is
	 * multiplied by saleprice for the refund shown.
	 */
	private int tradeitem_id,r_int;
	private double saleprice;
	MyApplication myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_rejected);
		initView();
		Intent intent=getIntent();
		
		if(intent != null)
		{
			goods_name =intent.getStringExtra("itemname");
			pro_name =intent.getStringExtra("prop_name");
			buytime =intent.getStringExtra("createtime");
			src=intent.getStringExtra("src");
			tradeno=intent.getStringExtra("tradeno");
			tradeitem_id=intent.getIntExtra("tradeitem_id",-1);
			r_int=intent.getIntExtra("buyqty", -1);
			// Defaults to 0.0, so a missing extra shows a refund of 0.0 whatever the quantity.
			saleprice=intent.getDoubleExtra("saleprice",0.0);
		}
		//获取membercode
		SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		if (sharedPreferences != null) 
		{
			// An empty string when nothing is stored, and the request then still carries
			// "membercode=" with no value.
			membercode = sharedPreferences.getString("membercode", "");
		}
		// Runs only after the intent fields and views are set, since it copies those fields into
		// those views.
		getData();
	}
	public void initView()
	{
		/*获取控件的引用*/
		gr_back=(ImageView) findViewById(R.id.gr_back);
		gr_image=(ImageView) findViewById(R.id.gr_image);
		gr_goods=(TextView) findViewById(R.id.gr_goods);
		gr_guige=(TextView) findViewById(R.id.gr_guige);
		gr_buytime=(TextView) findViewById(R.id.gr_buytime);
		gr_tuikuan=(TextView) findViewById(R.id.gr_tuikuan);
		gr_submit=(TextView) findViewById(R.id.gr_submit);
		gr_message=(EditText) findViewById(R.id.gr_message);
		gr_phone=(EditText) findViewById(R.id.gr_phone);
		gr_name=(EditText)findViewById(R.id.gr_name);
		/*添加监听事件*/
		gr_back.setOnClickListener(this);
		gr_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gr_back://返回-我的订单
			// Starts the order list fresh and finishes this screen instead of just popping back.
			Intent intent =new Intent(Activity_Goods_Rejected.this,Activity_MyOrder.class);
			startActivity(intent);
			finish();
			break;
		case R.id.gr_submit://提交问题
			try {
				// getUTF8XMLString URL-encodes, so memo and name reach the query string already
				// escaped; for example "a b" becomes "a+b", and empty input stays empty so
				// submitInfo can reject it.
				memo =new String(gr_message.getText().toString().getBytes("UTF-8"));
				memo=getUTF8XMLString(memo);
				
				name =new String(gr_name.getText().toString().getBytes("UTF-8"));
				name=getUTF8XMLString(name);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			/*电话验证是否符合格式*/
			if(!isMobileNO(gr_phone.getText().toString()))
			{
				Toast.makeText(Activity_Goods_Rejected.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				mobile=null;
			}else
			{
				// mobile is assigned only when the format check passes. A number that fails it
				// sets mobile back to null, and then submitInfo rejects the submit.
				mobile=gr_phone.getText().toString();
			}
			//联网请求实现提交
			if(submitInfo(memo, name, mobile))
			{
				// The exact string that is signed is also the query that is sent, with sign
				// appended last; mobile needs no encoding because it passed the digits-only format
				// check.
				String signString="tradeno="+tradeno+"&memo="+memo+"&membercode="+membercode+"&mobile="+mobile+"&tradeitem_id="+tradeitem_id+"&r_int="+r_int+"&name="+name;
				String sign=Md5.sortInfo(signString);
				String url = Md5.HOST + "trade/trade_returned?" + signString + "&sign="+ sign;
				Log.d("TAG","申请退货的url是:"+url);
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest stringRequest = new StringRequest(Request.Method.GET, url, 
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject=new JSONObject(response);
									Log.d("TAG",response);
									// success equal to 1 means accepted; any other value shows the
									// server's msg, and both paths go back to the order list. A
									// missing "success" or "msg" key throws, is only printed, and
									// leaves the user on this screen.
									if(jsonObject.getInt("success")==1)
									{
										Log.d("TAG","申请退货成功，请等待审核。");
										Toast.makeText(Activity_Goods_Rejected.this, "申请退货成功，请等待审核", Toast.LENGTH_SHORT).show();
										Intent intent =new Intent(Activity_Goods_Rejected.this,Activity_MyOrder.class);
										startActivity(intent);
										finish();
									}else
									{
										Toast.makeText(Activity_Goods_Rejected.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
										Intent intent =new Intent(Activity_Goods_Rejected.this,Activity_MyOrder.class);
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
								// Only a toast; the form keeps its input so the user can submit
								// again.
								Toast.makeText(Activity_Goods_Rejected.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						});
				mQueue.add(stringRequest);

			}else
			{
				Toast.makeText(Activity_Goods_Rejected.this, "申请退货内容、电话、姓名不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/**
	 * 数据加载到显示界面
	 */
	public void getData() 
	{
		myApp = MyApplication.getMyApplication();
		// An empty src shows tmz_default; images are cached in memory and on disk, and RGB_565
		// stores two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.tmz_default).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		myApp.getImageLoader(Activity_Goods_Rejected.this).displayImage(src, gr_image, options); 
		gr_goods.setText(goods_name);
		gr_guige.setText(pro_name);
		gr_buytime.setText(buytime);
		// Refund shown is price times quantity in Double.toString form, for example 12.5 × 2 gives
		// "25.0".
		gr_tuikuan.setText(Double.toString(saleprice*r_int));
	}
	/**
	 * 用于把字符串转换成UTF-8编码
	 */
	public static  String getUTF8XMLString(String xml) {
		  StringBuffer sb = new StringBuffer();
		  sb.append(xml);
		  //把汉字转换成utf-8格式的字符编码
		  String xmlUTF8="";
		  try {
		   // Returns "" if encoding throws; otherwise each non-ASCII character becomes its UTF-8
		   // bytes as %XX escapes.
		   xmlUTF8 = URLEncoder.encode( new String(sb.toString().getBytes("UTF-8")), "UTF-8" );
		   System.out.println("utf-8 编码："+xmlUTF8) ;
		  
		   } catch (UnsupportedEncodingException e) {
		   e.printStackTrace();
		   }
		  return xmlUTF8;
		}
	
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		/*
		第一位必定为1，第二位必定为3或5或8，其他位置的可以为0-9
		*/
		String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。  
		// Empty or null input returns false before the regex runs; matches() needs the whole
		// string to fit, so "13812345678" passes while "+8613812345678" or a number with spaces
		// fails.
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);  
     }
		/**
		 * 用于验证提交的数据
		 */
	public boolean submitInfo(String memo,String name,String mobile)
	{
		// True only when all three are non-null and non-empty; a phone that failed the format
		// check was set to null, so it lands here as false too.
		return !"".equals(memo)&&!"".equals(name)&&!"".equals(mobile)&&(memo!=null)&&(name!=null)&&(mobile!=null);
	}
}
