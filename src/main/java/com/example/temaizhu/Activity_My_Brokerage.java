/*
 * Shows the signed-in member's two rebate totals and a rebate ranking list, and lets the member
 * move on to withdrawal. onCreate reads the member code from the "UserInfo" preferences, binds the
 * views, then sends two independent Volley GET requests. getDate's answer fills the two total
 * labels and stores one tmz_mybrokerage in list. findRebate's answer fills brokerage_itemsList,
 * which MyAdapter reads by position. The withdraw button works only once list holds that stored
 * entry, and it hands the "havedrebate" amount to Activity_Brokerage_Withdraw.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.bean.tmz_brokerage_item;
import com.example.temaizhu.bean.tmz_mybrokerage;
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_My_Brokerage extends Activity implements
		View.OnClickListener {
	private ImageView mb_back;
	private TextView tixian;
	private TextView this_price;
	private TextView last_price;
	private ListView mb_listview;
	private List<tmz_mybrokerage> listBroke;
	/**
	 * Empty string when "UserInfo" has no "membercode" key; it is still sent, as "membercode=".
	 */
	private String membercode;
	MyApplication myApp;
	MyAdapter adapter;
	String firstDay;
	String lastDay;
	/**
	 * Always two decimals and at least one integer digit, so 3.5 shows as "3.50" and 0 as "0.00".
	 */
	DecimalFormat df=new DecimalFormat("#####0.00");
	/**
	 * getDate adds at most one entry, and only when the answer has a data object; onClick reads
	 * index 0 only.
	 */
	List<tmz_mybrokerage> list=new ArrayList<tmz_mybrokerage>();
	/**
	 * Backing list for MyAdapter, appended to by findRebate's response handler.
	 */
	List<tmz_brokerage_item> brokerage_itemsList=new ArrayList<tmz_brokerage_item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_brokerage);
		SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		if (sp != null) {
			membercode = sp.getString("membercode", "");
		}

		// initView must run before the requests, because their callbacks write to this_price,
		// last_price and mb_listview.
		initView();
		getDate();
		findRebate();
	}

	public void initView() {
		mb_back = (ImageView) findViewById(R.id.mb_Back);
		tixian = (TextView) findViewById(R.id.tixian);
		this_price = (TextView) findViewById(R.id.this_price);
		last_price = (TextView) findViewById(R.id.last_price);
		mb_listview = (ListView) findViewById(R.id.mb_listview);
		mb_back.setOnClickListener(this);
		tixian.setOnClickListener(this);
	}

	public void getDate() {
		listBroke = new ArrayList<tmz_mybrokerage>();
		// The same query string is both sent and passed to Md5.sortInfo, so the signature covers
		// exactly these parameters.
		String str = "membercode=" + membercode;
		String sign = Md5.sortInfo(str);
		String url = Md5.HOST + "invitation/memberRedate?" + str + "&sign="
				+ sign;
		Log.d("TAG", "本次查询我的佣金的url是:" + url);
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						try {
							JSONObject object = new JSONObject(response);
							// isNull is true both for a missing key and for JSON null; the labels
							// then show zeros and list stays empty, so withdrawal is refused.
							if (object.isNull("data")) {
								Log.d("TAG", "data是null");
								
								this_price.setText("0.00");
								last_price.setText("0.00");
							} else {
								JSONObject data = object.getJSONObject("data");
								tmz_mybrokerage tmz = new tmz_mybrokerage();
								// getDouble throws if either key is missing or not numeric; the
								// catch below then leaves both labels unchanged and adds nothing
								// to list.
								tmz.setThis_month(data.getDouble("havingrebate"));
								tmz.setLast_month(data.getDouble("havedrebate"));
								this_price.setText(df.format(tmz.getThis_month())
										+ "");
								last_price.setText(df.format(tmz.getLast_month())
										+ "");
								// Added only after both amounts parsed, so list.get(0) always
								// carries both values.
								list.add(tmz);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Activity_My_Brokerage.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mb_Back:
			this.finish();
			break;
		case R.id.tixian:
			Intent intent=new Intent(Activity_My_Brokerage.this,Activity_Brokerage_Withdraw.class);
			// An empty list means the totals answer has not arrived, failed, or had no data. The
			// extra is the double shown in last_price, not the one in this_price.
			if(list.size()>0)
			{
				intent.putExtra("havedrebate", list.get(0).getLast_month());
				startActivity(intent);
				// Closing this screen means Back from the withdrawal screen does not return here.
				finish();
				
			}
			else
			{
				// Shown both for a missing totals answer and for one that is still pending.
				Toast.makeText(this, "金额不足，无法提现", Toast.LENGTH_SHORT).show();
			}
			break;

		}

	}

	/**
	 * Sets firstDay and lastDay, as yyyy-MM-dd text, to the first and last day of the month
	 * holding the given date.
	 */
	public void getTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar lastDate = Calendar.getInstance();
		lastDate.setTime(date);
		System.out.println("当前时间是：" + sdf.format(date));

		// 所在月的第一天
		lastDate.add(Calendar.MONTH, 0);
		// For the Gregorian calendar the minimum day of month is 1, so firstDay always ends in
		// "-01".
		lastDate.set(Calendar.DAY_OF_MONTH,
				lastDate.getActualMinimum(Calendar.DAY_OF_MONTH));
		Log.d("TAG", "上个月的第一天是:" + sdf.format(lastDate.getTime()));
		firstDay = sdf.format(lastDate.getTime());
		// 所在月的最后一天
		lastDate.set(Calendar.DAY_OF_MONTH,
				lastDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		// getActualMaximum follows the month's real length, so February gives 28 or 29 and April
		// gives 30.
		Log.d("TAG", "上个月的最后一天是:" + sdf.format(lastDate.getTime()));
		lastDay = sdf.format(lastDate.getTime());

	}
	public void findRebate() {
		// The signature is computed over an empty string, so the ranking request carries no
		// member-specific parameters.
		String str = "";
		String sign = Md5.MD5.GetCapital(str);
		String url = Md5.HOST + "invitation/findRebate?sign=" + sign;
		Log.d("TAG", "佣金排名的url是:" + url);
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getInt throws if "success" is absent; any value other than 1 is
							// ignored without a message.
							int result = jsonObject.getInt("success");
							if (result == 1) {
								Log.d("TAG", response);
								JSONArray array = jsonObject
										.getJSONArray("data");
								// An empty array leaves the list and adapter untouched.
								if (array.length() > 0) {
									// Each element needs an integer "memberrebate" and a string
									// "nickname". A missing key throws partway through, which
									// keeps the items already added but attaches no adapter.
									for (int i = 0; i < array.length(); i++) {
										tmz_brokerage_item tmzItem = new tmz_brokerage_item();
										tmzItem.setMemberrebate(array
												.getJSONObject(i).getInt(
														"memberrebate"));
										tmzItem.setNickname(array
												.getJSONObject(i).getString(
														"nickname"));

										brokerage_itemsList.add(tmzItem);
									}

									if (brokerage_itemsList.size() > 0) {
										// A new adapter over the shared brokerage_itemsList is
										// attached; setAdapter itself makes the ListView lay out
										// the rows.
										adapter = new MyAdapter(
												Activity_My_Brokerage.this);
										mb_listview.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									} else {
										brokerage_itemsList.clear();
										adapter = new MyAdapter(
												Activity_My_Brokerage.this);
										mb_listview.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									}

								}

								else {
									Log.d("TAG", "array长度小于0");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					// Ranking errors are ignored, so the list stays blank.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(stringRequest);

	}

	/**
	 * Reads brokerage_itemsList from the outer activity directly, so any change to that list must
	 * be followed by notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return brokerage_itemsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is offered, and its
			// looked-up views are kept in the tag for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_brokerage_item, null);
				holder = new ViewHolder();
				holder.mbi_No_num = (TextView) convertView
						.findViewById(R.id.mbi_No_num);
				holder.mbi_name = (TextView) convertView
						.findViewById(R.id.mbi_name);
				holder.mbi_memberrebate = (TextView) convertView
						.findViewById(R.id.mbi_memberrebate);
				holder.mbi_avaimage= (ImageView) convertView.findViewById(R.id.mbi_avaimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The rank is position plus one, so the order shown is the server's order and the
			// first row reads "1".
			holder.mbi_No_num.setText(String.valueOf(pos+1));
			
				holder.mbi_name.setText(brokerage_itemsList.get(pos).getNickname());
				// memberrebate is an int shown without decimals after the yuan sign, so 150 shows
				// as "￥150", unlike the formatted totals above.
				holder.mbi_memberrebate.setText("￥"+String.valueOf(brokerage_itemsList.get(pos)
							.getMemberrebate()));
			return convertView;
		}

		class ViewHolder {

			public TextView mbi_No_num;
			public TextView mbi_name;
			public TextView mbi_memberrebate;
			public ImageView mbi_avaimage;

		}

	}
}
