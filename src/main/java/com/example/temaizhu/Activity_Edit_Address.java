/*
 * Edits or deletes one saved delivery address for the member stored in the UserInfo preferences.
 * onCreate fills the form from the Intent extras and sets the default checkbox. Taps on check_rel
 * toggle flag, and check_default keeps status in step with it. Delete and save each build a signed
 * GET query with Md5 and send it through the app's shared Volley queue. A reply with success 1
 * opens Activity_SelectAdress and finishes this page. Save first requires all four fields to be
 * non-empty, then URL-encodes them.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * 此类主要用来处理在选择地址界面进入编辑界面后的各种业务：包括查看相关的地址的信息，更新地址以及删除地址
 * 
 */
public class Activity_Edit_Address extends Activity implements
		android.view.View.OnClickListener {
	private ImageView back; //返回键
	private TextView submit, delete_text; //保存，删除地址的按钮
	private EditText ea_Name, ea_phone, ea_address, ea_detailAddress; //用来显示相关信息的文本
	/**
	 * Copied from the Intent extras. city and town are not shown on the form but are sent again on
	 * save.
	 */
	private String membercode, consignee, mobilecode, province, city, town,
			address, isdefault, fid; //此次查询的一些必要信息
	/**
	 * Whether the box shows checked. onCreate sets it to true for an address that is already the
	 * default, so the first tap on check_rel clears it.
	 */
	private boolean flag = false; //默认地址勾选状态的切换标志
	/**
	 * The value sent as isdefault: 1 marks the address as default and 0 does not. It starts at 0
	 * and only check_default changes it.
	 */
	private int status = 0;
	private ImageButton ea_check_image; //地址是否为默认的checkbox的图片
	private RelativeLayout check_rel; //关联地址是否为默认的控件

	/**
	 * 初始化此cativity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_address);
		initView();
		SharedPreferences sp = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		if (sp != null) {
			membercode = sp.getString("membercode", "");
		}
		Intent i = getIntent();
		if (i != null) {
			fid=i.getStringExtra("fid");
			consignee = i.getStringExtra("consignee");
			mobilecode = i.getStringExtra("mobilecode");
			province = i.getStringExtra("province");
			city = i.getStringExtra("city");
			town = i.getStringExtra("town");
			address = i.getStringExtra("address");
			isdefault = i.getStringExtra("isdefault");
		}
		ea_Name.setText(consignee);
		ea_phone.setText(mobilecode);
		ea_address.setText(province);
		ea_detailAddress.setText(address);

		// For a default address, check_default runs while flag is still false, giving status 1,
		// and only then is flag set to true. A non-default address keeps status 0 and flag false.
		if (isdefault.equals("1")) {
			ea_check_image.setBackgroundResource(R.drawable.check_true);
			check_default(flag);
			flag = true;
		} else {
			ea_check_image.setBackgroundResource(R.drawable.check_false);
		}
	}

	/**
	 * 初始化view
	 */
	public void initView() {

		back = (ImageView) findViewById(R.id.backAdd_Address);
		delete_text = (TextView) findViewById(R.id.delete_Text);
		submit = (TextView) findViewById(R.id.ea_achieve);
		check_rel = (RelativeLayout) findViewById(R.id.check_rel);
		ea_check_image = (ImageButton) findViewById(R.id.ea_check_image);

		ea_Name = (EditText) findViewById(R.id.ea_Name);
		ea_phone = (EditText) findViewById(R.id.ea_phone);
		ea_address = (EditText) findViewById(R.id.ea_address);
		ea_detailAddress = (EditText) findViewById(R.id.ea_detailAddress);

		back.setOnClickListener(this);
		delete_text.setOnClickListener(this);
		submit.setOnClickListener(this);
		check_rel.setOnClickListener(this);

	}

	/**
	 * True only when all four fields are non-empty; text made only of spaces still passes.
	 */
	public boolean checkNotNull() {
		boolean result = false;
		if (!ea_Name.getText().toString().equals("")
				&& !ea_phone.getText().toString().equals("")
				&& !ea_address.getText().toString().equals("")
				&& !ea_detailAddress.getText().toString().equals("")) {
			result = true;
		}
		return result;
	}

	/**
	 * 根据勾选标志设置status：未勾选时为1，已勾选时为0
	 * @param flag 当前的勾选标志
	 * @return 设置后的status
	 */
	public int check_default(boolean flag) {
		// Callers pass the flag value from before the toggle. So going from unchecked to checked
		// gives status 1, and going from checked to unchecked gives 0.
		if (!flag) {
			status = 1;
		} else if (flag) {
			status = 0;
		}
		return status;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.check_rel:
			// Order matters here: check_default reads the old flag, then flag flips. Example: with
			// flag false, a tap shows check_true, sets status to 1 and sets flag to true.
			if (!flag) {
				ea_check_image.setBackgroundResource(R.drawable.check_true);
				check_default(flag);
				flag = true;
			} else if (flag) {
				ea_check_image.setBackgroundResource(R.drawable.check_false);
				check_default(flag);
				flag = false;
			}

			break;
		case R.id.backAdd_Address:
			// Back reopens Activity_SelectAdress as a new screen and finishes this page.
			intent = new Intent(Activity_Edit_Address.this,
					Activity_SelectAdress.class);
			startActivity(intent);
			finish();
			break;
		case R.id.delete_Text:
			// Delete sends only membercode and fid, and the sign covers this exact string.
			String delstr = "membercode=" + membercode + "&fid=" + fid;
			String delsign = Md5.sortInfo(delstr);
			String delurl = Md5.HOST + "member/delAddress?" + delstr + "&sign="
					+ delsign;
			Log.d("TAG", "本次删除地址的url是:" + delurl);

			RequestQueue delmQueue = MyApplication.getMyApplication().getRequestQueue();
			StringRequest delrequest = new StringRequest(Request.Method.GET,
					delurl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d("TAG", response);
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								// Only success 1 is handled. Any other value, or a network error,
								// leaves the page open with no message.
								if (jsonObject.getInt("success") == 1) {
									Log.d("TAG", "刪除成功~");
									Toast.makeText(
											getApplicationContext(),
											"刪除成功~",
											Toast.LENGTH_SHORT)
											.show();
									Intent intent = new Intent(
											getApplicationContext(),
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
							
						}	
					});
			delmQueue.add(delrequest);

			break;
		case R.id.ea_achieve:

			// This local flag holds the form check result; it is not the checkbox field of the
			// same name.
			boolean flag = checkNotNull();
			if (flag) {
				String name = "";
				String phone = "";
				String address = "";
				String detailAddress = "";
				// Each field is converted to bytes and back, then URL-encoded. For example, a name
				// A B is sent as A+B.
				try {
					name = new String(ea_Name.getText().toString()
							.getBytes("UTF-8"));
					name = getUTF8XMLString(name);
					phone = new String(ea_phone.getText().toString()
							.getBytes("UTF-8"));
					phone = getUTF8XMLString(phone);
					address = new String(ea_address.getText().toString()
							.getBytes("UTF-8"));
					address = getUTF8XMLString(address);
					detailAddress = new String(ea_detailAddress.getText()
							.toString().getBytes("UTF-8"));
					detailAddress = getUTF8XMLString(detailAddress);
				} catch (UnsupportedEncodingException e1) {
					// If encoding fails, the fields not yet encoded stay empty strings, and the
					// request is still built and sent.
					e1.printStackTrace();
				}
				String str="";
				// The two branches differ only in the isdefault value, which copies status.
				// Because status is 0 or 1 from its start, one branch always fills str.
				if(status==0){
					 // The text of ea_address is sent as the province. City and town are not on the
					 // form and are sent back as they came in.
					 str = "fid=" + fid + "&membercode=" + membercode + "&consignee="
							+ name + "&mobilecode=" + phone + "&address="
							+ detailAddress + "&province=" + address + "&city="
							+ getUTF8XMLString(city) + "&town=" + getUTF8XMLString(town) + "&isdefault=" +0;
				}else if(status==1){
					str = "fid=" + fid + "&membercode=" + membercode + "&consignee="
							+ name + "&mobilecode=" + phone + "&address="
							+ detailAddress + "&province=" + address + "&city="
							+ getUTF8XMLString(city) + "&town=" + getUTF8XMLString(town) + "&isdefault=" +1;
				}
				
				Log.d("TAG", "要转码的部分:" + str);
				// The sign is computed over str before &sign= is appended to form the URL.
				String sign = Md5.sortInfo(str);
				final String url = Md5.HOST + "member/updateAddress?"
						+ str + "&sign=" + sign;
				Log.d("TAG", "本次更新地址信息的链接是:" + url);
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest request = new StringRequest(Request.Method.GET,
						url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.d("TAG", response);
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// Any other success value shows the server's msg text and
									// keeps the form open for another try.
									if (jsonObject.getInt("success") == 1) {

										Toast.makeText(
												getApplicationContext(),
												"地址信息更新成功~",
												Toast.LENGTH_SHORT)
												.show();
										Intent intent = new Intent(
												getApplicationContext(),
												Activity_SelectAdress.class);
										startActivity(intent);
										finish();
									} else {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network errors are only logged.
								Log.d("TAG", error.getMessage(), error);
							}
						});
				mQueue.add(request);

			} else {
				Toast.makeText(getApplicationContext(), "姓名，手机号或地址不能为空!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 将字符串按UTF-8进行URL编码
	 * @param str 要编码的字符串
	 * @return 编码之后的字符串
	 */
	public static String getUTF8XMLString(String str) {
		StringBuffer sb = new StringBuffer();
		// city and town are passed straight into this helper. A null value comes back as the
		// encoded word null, because StringBuffer.append writes null as text.
		sb.append(str);
		String xmlUTF8 = "";
		try {
			xmlUTF8 = URLEncoder.encode(
					new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns an empty string if UTF-8 is reported as unsupported.
		return xmlUTF8;
	}
}
