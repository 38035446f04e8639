/*
 * Lets a signed-in member rate and review one purchased item and send the review to the server.
 * onCreate builds the views and reads membercode and nickname from the UserInfo preferences. It
 * then reads the item's details from the launching Intent, and getdata shows the picture and
 * texts. Tapping a star row sets the shared score field. Tapping submit checks the message length,
 * URL-encodes the message and nickname, signs the query with Md5 and sends it as a GET through the
 * app's Volley queue. Every reply that parses as JSON ends by opening Activity_MyOrder and
 * finishing this page.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用作评价产品的activity
 */

public class Activity_Comment_Goods extends Activity implements
		OnClickListener {
	/**
	 * Assigned in getdata, where it supplies the ImageLoader used for the item picture.
	 */
	MyApplication myApp;
	/**
	 * Sent to the server as statusid. It stays 4 until a star row is tapped, and each row tap
	 * overwrites it with a value from 1 to 5.
	 */
	private int score = 4;
	/**
	 * Read from preferences. It is an empty string when the key is absent, and it goes into the
	 * query without URL encoding.
	 */
	String membercode;
	/**
	 * Falls back to 未知 when no nickname is stored. Only an encoded copy of it is sent, so the
	 * stored value is never changed.
	 */
	String nickname;
	private RelativeLayout ag_five_stars_rel, ag_four_stars_rel,ag_three_stars_rel,
			ag_two_stars_rel, ag_one_stars_rel;
	private ImageView ag_five_stars_image, ag_four_stars_image, ag_three_stars_image,
			ag_two_stars_image, ag_one_stars_image,ag_back,ag_image;
	private TextView ag_goods, ag_color, ag_buytime,ag_submit;
	/**
	 * Copied from the Intent extras. itemcode and tradeno are put into the review query as they
	 * are, with no encoding.
	 */
	private String itemname, prop_name, createtime, src, itemcode,tradeno;
	private int skuid;
	private EditText ag_message;
	
	/**
	 * 初始化活动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assess_goods);

		// initView must run before getdata and before any click, because both use the view fields
		// it fills.
		initView();

		SharedPreferences sp = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		if (sp != null) {
			membercode = sp.getString("membercode", "");
			nickname = sp.getString("nickname", "未知");
		}

		// 获取上一个activity传来的intent对象
		Intent i = getIntent();
		if (i != null) {

			// 获取Intent对象中的商品名，颜色，购买的时间，商品图片的url
			itemname = i.getStringExtra("itemname");
			prop_name = i.getStringExtra("prop_name");
			createtime = i.getStringExtra("createtime");
			src = i.getStringExtra("src");
			itemcode = i.getStringExtra("itemcode");
			// Becomes -1 when the Intent carries no skuid extra, and that -1 is then sent with the
			// review.
			skuid = i.getIntExtra("skuid",-1);
			tradeno=i.getStringExtra("tradeno");
			Log.d("TAG","itemname = "+itemname+" ,prop_name = "+prop_name+" ,createtime = "+createtime+" ,itemcode ="+itemcode+" ,skuid ="+skuid+"tradeno="+tradeno);
		}

		// 一些正常的方法用来设置从上个界面传来的数据(如商品名，商品颜色)
		getdata();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		ag_five_stars_rel = (RelativeLayout) findViewById(R.id.ag_five_stars_rel);
		ag_four_stars_rel = (RelativeLayout) findViewById(R.id.ag_four_stars_rel);
		ag_three_stars_rel = (RelativeLayout) findViewById(R.id.ag_three_stars_rel);
		ag_two_stars_rel = (RelativeLayout) findViewById(R.id.ag_two_stars_rel);
		ag_one_stars_rel = (RelativeLayout) findViewById(R.id.ag_one_stars_rel);
		ag_five_stars_rel.setOnClickListener(this);
		ag_four_stars_rel.setOnClickListener(this);
		ag_three_stars_rel.setOnClickListener(this);
		ag_two_stars_rel.setOnClickListener(this);
		ag_one_stars_rel.setOnClickListener(this);
		ag_five_stars_image = (ImageView) findViewById(R.id.ag_five_stars_image);
		ag_four_stars_image = (ImageView) findViewById(R.id.ag_four_stars_image);
		ag_three_stars_image = (ImageView) findViewById(R.id.ag_three_stars_image);
		ag_two_stars_image = (ImageView) findViewById(R.id.ag_two_stars_image);
		ag_one_stars_image = (ImageView) findViewById(R.id.ag_one_stars_image);
		ag_goods = (TextView) findViewById(R.id.ag_goods);
		ag_color = (TextView) findViewById(R.id.ag_color);
		ag_buytime = (TextView) findViewById(R.id.ag_buytime);
		ag_message = (EditText) findViewById(R.id.ag_message);
		ag_submit = (TextView) findViewById(R.id.ag_submit);
		ag_submit.setOnClickListener(this);
		ag_back = (ImageView) findViewById(R.id.ag_back);
		ag_back.setOnClickListener(this);
		ag_image = (ImageView) findViewById(R.id.ag_image);
	}

	/**
	 * 通过从上个activity传来的intent来设置当前activity中一些textview的显示数据
	 */
	public void getdata() {
		// Display options used below: a missing or empty URL shows tmz_default, and images are
		// cached in memory and on disc. Bitmaps are decoded as RGB_565, which takes two bytes per
		// pixel instead of four.
		myApp = MyApplication.getMyApplication();
		// 设置图片的显示选项
		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.tmz_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 调用ImageLoader的displayImage()方法来加载图片
		myApp.getImageLoader(this).displayImage(src,
				ag_image, options1);

		// Shows the Intent values exactly as they arrived, so createtime is displayed in whatever
		// format the previous screen passed.
		ag_goods.setText(itemname);
		ag_color.setText(prop_name);
		ag_buytime.setText(createtime);
	}

	/**
	 * 对不同点击事件的处理
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id. Only the views given this listener in initView reach this method.
		switch (v.getId()) {

		case R.id.ag_five_stars_rel:
			// Each star row follows the same steps: cleanColor resets all five images, then the
			// tapped row gets its _r drawable. As a result, exactly one row stays highlighted and
			// score matches it.
			cleanColor();
			ag_five_stars_image.setBackgroundResource(R.drawable.score_5_r);
			score = 5;
			break;
		case R.id.ag_four_stars_rel:
			cleanColor();
			ag_four_stars_image.setBackgroundResource(R.drawable.score_4_r);
			score = 4;
			break;
		case R.id.ag_three_stars_rel:
			cleanColor();
			ag_three_stars_image.setBackgroundResource(R.drawable.score_3_r);
			score = 3;
			break;
		case R.id.ag_two_stars_rel:
			cleanColor();
			ag_two_stars_image.setBackgroundResource(R.drawable.score_2_r);
			score = 2;
			break;
		case R.id.ag_one_stars_rel:
			cleanColor();
			ag_one_stars_image.setBackgroundResource(R.drawable.score_1_r);
			score = 1;
			break;
		case R.id.ag_back:
			// Back reopens Activity_MyOrder as a new screen instead of returning to the previous
			// one, and finish removes this page.
			Intent intent=new Intent(Activity_Comment_Goods.this,Activity_MyOrder.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ag_submit://提交按钮，提交评价信息
			//使用checkcontentlength这个方法来检查评论内容的字数是否不少于十个字
			//如果字数不少于十个字，返回ture，执行网络请求
			//如果字数不足十个，返回false，并提示用户
			boolean flag = checkContentLengh();
			//如果方法返回的是true，执行网络请求，评论商品，根据请求URL以及相关参数进行请求拼接
			if (flag) {
				//注意使用UTF-8转码输入的中文字符，防止乱码
				String content = "";
				// The encoded nickname goes into its own variable, so a later submit encodes the
				// stored nickname again from scratch.
				String name = nickname;
				// The text is converted to bytes and back, then URL-encoded, so & or = inside it
				// cannot split the query. For example, a message a&b is sent as a%26b.
				try {
					content = new String(ag_message.getText().toString().getBytes("utf-8"));
					content=getUTF8XMLString(content);
					//注意这里的用户名也要进行转码
					name=new String(nickname.getBytes("utf-8"));
					name=getUTF8XMLString(name);
					Log.d("TAG", "中文转码后:"+content+"~~~"+name);
				} catch (UnsupportedEncodingException e1) {
					// If encoding throws, content stays empty and name keeps the raw nickname, and
					// the request is still sent.
					e1.printStackTrace();
				}

				// Builds the exact string that gets signed, with score sent as statusid. Any
				// change to the parameters must be made here, before Md5.sortInfo runs, or the
				// sign will not cover it.
				String str = "skuid=" + skuid + "&itemcode=" + itemcode + "&membercode=" + membercode + "&statusid=" + score + "&content=" +content+"&tradeno="+tradeno+"&nickname="+name;
				Log.d("TAG", "评价的str是:" + str);
				String sign = Md5.sortInfo(str);
				// The final URL is HOST, then evaluate/confirm?, then the same query, then &sign=
				// and the computed sign.
				final String url = Md5.HOST + "evaluate/confirm?" + str
						+ "&sign=" + sign;
				Log.d("TAG", "评论产品的链接是:" + url);
				// The app's one shared request queue.
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				// Volley delivers both listeners on the main thread, so they can show toasts and
				// start activities directly.
				StringRequest request = new StringRequest(Request.Method.GET,
						url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(
									String response) {
								Log.d("TAG", response);
								// A reply that is not JSON, or that has no integer success field,
								// throws JSONException. That exception is only printed, so the
								// page stays open with no message.
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									//如果json结果为1，提示用户本次评价已成功，并跳转到我的订单界面
									if (jsonObject
											.getInt("success") == 1) {
										Log.d(response);
										// success 1 shows a fixed success toast.
										Toast.makeText(
												Activity_Comment_Goods.this,
												"评论成功",
												Toast.LENGTH_SHORT)
												.show();
										Intent intent = new Intent(
												Activity_Comment_Goods.this,
												Activity_MyOrder.class);
										startActivity(intent);
										finish();
									} 
									//如果json结果为2，提示服务器返回的信息，并跳转到我的订单界面
									else if(jsonObject.getInt("success") == 2){
										// success 2 shows the server's data text. If data is
										// missing, getString throws into the catch before any
										// navigation happens.
										Toast.makeText(
												Activity_Comment_Goods.this,
												jsonObject.getString("data"),
												Toast.LENGTH_SHORT)
												.show();
										Intent intent = new Intent(
												Activity_Comment_Goods.this,
												Activity_MyOrder.class);
										startActivity(intent);
										finish();
									}
									//否则就返回评论失败的结果
									else {
										// Any other success value counts as a failure, but it
										// still leaves for Activity_MyOrder.
										Toast.makeText(
												Activity_Comment_Goods.this,
												"评论失败",
												Toast.LENGTH_SHORT)
												.show();
										Intent intent = new Intent(
												Activity_Comment_Goods.this,
												Activity_MyOrder.class);
										startActivity(intent);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(
									VolleyError error) {
								// The page stays open, so the comment can be sent again.
								Toast.makeText(
										Activity_Comment_Goods.this,
										"网络连接失败，评论未提交",
										Toast.LENGTH_SHORT)
										.show();
							}
						});

				// Adding the request to the queue starts it asynchronously. onClick returns at
				// once and the listeners run later.
				mQueue.add(request);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重置评分条的颜色
	 */
	public void cleanColor() {
		// Resets every row to its _w drawable. Each star tap calls this before setting its own _r
		// drawable.
		ag_five_stars_image.setBackgroundResource(R.drawable.score_5_w);
		ag_four_stars_image.setBackgroundResource(R.drawable.score_4_w);
		ag_three_stars_image.setBackgroundResource(R.drawable.score_3_w);
		ag_two_stars_image.setBackgroundResource(R.drawable.score_2_w);
		ag_one_stars_image.setBackgroundResource(R.drawable.score_1_w);
	}

	/**
	 * 检查评论的内容，如果内容的字数少于10个字，即返回false，否则返回true
	 * @return boolean
	 */
	public boolean checkContentLengh() {
		boolean result = false;
		// Counts the characters of the Editable, whitespace included. A 9-character message shows
		// the toast and returns false; a 10-character message returns true.
		if (ag_message.getText().length() < 10) {
			Toast.makeText(Activity_Comment_Goods.this, "评价字数要大于10",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 将用户输入的字符串按UTF-8进行URL编码
	 * @param str 用户输入的字符串
	 * @return 编码之后的字符串
	 */
	public static String getUTF8XMLString(String str) {
		StringBuffer sb = new StringBuffer();
		// StringBuffer.append(null) appends the text null, so a null argument is encoded as the
		// word null instead of throwing.
		sb.append(str);
		String xmlUTF8 = "";
		try {
			// URLEncoder with UTF-8 does the actual encoding. Spaces become +, and each non-ASCII
			// character becomes its UTF-8 bytes as %XX; for example, 好 becomes %E5%A5%BD.
			xmlUTF8 = URLEncoder
					.encode(new String(sb.toString().getBytes("UTF-8")),
							"UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns an empty string if encoding threw.
		return xmlUTF8;
	}
}
