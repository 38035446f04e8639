/*
 * Searches the product catalogue for a keyword and shows the results as a paged, sortable list.
 * getDate builds a signed GET query, sends it through the application's shared Volley queue, and
 * replaces the list with the first page. Pull-down refresh reloads page 1 and pull-up load-more
 * appends the next page, both with the current sort. The tabs handled in onClick pick the sort
 * field and order. resultsList and imageUrl are filled side by side so that row i of the adapter
 * and image url i describe the same product, and tapping a row opens the detail screen for that
 * row's itemcode.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.bean.search_results;
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Search_Results extends Activity implements
		View.OnClickListener, PullToRefreshLayout.OnPullListener {
	private MyApplication mApp;
	private LinearLayout sr_lin, sr_linmultiple, sr_linnews, sr_linsales,
			sr_linprices;
	private EditText srEdit;
	private TextView srmultiple, srnews, srsales, srprices, srText;
	private ImageView srBack, sr_image;
	/**
	 * Sort state: sortfie and sortway are the sortfield and order the list was last loaded in;
	 * check_image holds the direction of the next price tap.
	 */
	private Boolean flag = true;
	boolean check_image = false;
	String sortfie = "saleqty";
	String sortway;
	/**
	 * Holds the keyword as typed, before URL encoding, so each request encodes it exactly once.
	 */
	String keyword = "";
	private ListView srView;
	private TextView search_resuits_TextView;
	private PullToRefreshLayout ptrl;
	// 商品图片
	ArrayList<String> imageUrl = new ArrayList<String>();
	/**
	 * Backs the adapter and the row clicks, and is kept in step with imageUrl: index i in one list
	 * matches index i in the other.
	 */
	private List<search_results> resultsList = new ArrayList<search_results>();
	/**
	 * Holds only the rows of the latest load-more page, which are then appended to resultsList.
	 */
	private List<search_results> resultsList_2 = new ArrayList<search_results>();
	private boolean isFirstIn = true;
	/**
	 * 1-based page index. A new search, sort or pull-down refresh resets it to 1; load-more
	 * increments it.
	 */
	int pagenumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.search_results);
		initView();
		mApp = MyApplication.getMyApplication();
		Intent intent = this.getIntent();
		// The first load is started here, so a null intent leaves the screen empty until the user
		// searches or taps a sort tab.
		if (intent != null) {
			keyword = intent.getStringExtra("str");
			Log.d("TAG", "传递过来的搜索关键字是:" + keyword);

			if (keyword.equals("")) {
				srEdit.setText("");
				Editable ea = srEdit.getText();
				srEdit.setSelection(ea.length());
			} else {
				srEdit.setText(keyword);
				Editable ea = srEdit.getText();
				srEdit.setSelection(ea.length());
			}
			// The first request uses the default "saleqty" field in ascending order on page 1,
			// which matches the tab that initView highlights.
			getDate(srEdit.getText().toString(), 0, sortfie, "ASC", pagenumber);
		} else {
			Log.d("TAG", "传值为空");
		}
		//item监听
		srView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position maps directly to resultsList because each adapter is built on
				// that same list.
				Intent intent = new Intent(Activity_Search_Results.this
						.getApplicationContext(), Activity_Detail.class);
				intent.putExtra("itemcode", resultsList.get(arg2).getItemcode());
				SharedPreferences preference = getSharedPreferences(
						"UserInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				// The itemcode is saved in the "UserInfo" preferences as well as passed as an
				// extra, so it is still readable from preferences after this screen is left.
				editor.putString("detail_itemcode",
						resultsList.get(arg2).getItemcode());
				editor.commit();

				startActivity(intent);

			}
		});

	}

	//search_results数据请求
	public void getDate(String keyword, int categoryid, String sortfie,
			String sortway, int pagenumber) {
		// These fields are updated before the request is sent, so refresh and load-more reuse this
		// keyword, page and order even if this request fails.
		this.keyword = keyword;
		this.pagenumber = pagenumber;
		this.sortway = sortway;

		try {
			// The string is encoded to UTF-8 bytes and decoded again with the platform default
			// charset, then URL-encoded by getUTF8XMLString.
			keyword = new String(keyword.getBytes("utf-8"));
			keyword = getUTF8XMLString(keyword);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// For the keyword "tea" with the default sort this yields
		// "itemname=tea&categoryid=0&sortfield=saleqty&sortway=ASC&pagenumber=1&pagesize=15".
		String params = "itemname=" + keyword + "&categoryid=" + categoryid
				+ "&sortfield=" + sortfie + "&sortway=" + sortway
				+ "&pagenumber=" + pagenumber + "&pagesize=" + "15";
		// The sign is computed over exactly the parameter string appended to the URL. Any
		// parameter added to the URL must also go into params.
		String sign = Md5.sortInfo(params);
		String URL = Md5.HOST + "category/pageCategoryItems?" + params
				+ "&sign=" + sign;

		Log.d("TAG", "本次搜索商品的链接是:" + URL);
		// Volley runs the request off the main thread and delivers onResponse and onErrorResponse
		// on the main thread, so the views can be changed directly inside them.
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						try {
							// 解析数据response
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							JSONArray json_array = data.getJSONArray("list");
							// Both lists are emptied when the answer arrives, so the rows on screen
							// stay until then, and the answer rebuilds them in the same order.
							resultsList.clear();
							imageUrl.clear();

							// A non-empty page shows the list and hides the empty-result text. An
							// empty page does the opposite.
							if (json_array.length() > 0) {
								// 数据请求成功后显示布局和listview
								sr_lin.setVisibility(View.VISIBLE);
								srView.setVisibility(View.VISIBLE);
								search_resuits_TextView
										.setVisibility(View.GONE);
								for (int i = 0; i < json_array.length(); i++) {
									search_results Indata = new search_results();
									//获取search_results_item项的itemdesc描述内容判断是否为空
									if (json_array.getJSONObject(i).isNull(
											"itemdesc")) {
										// itemdesc is the only optional field: JSON null becomes
										// "".
										Indata.setItemdesc("");
									} else {
										Indata.setItemdesc(json_array
												.getJSONObject(i).getString(
														"itemdesc"));
									}
									//search_results实体类赋值
									Indata.setShuliang(json_array
											.getJSONObject(i).getInt("shuliang"));
									// The other fields are required. A missing or mistyped one
									// throws JSONException, which skips the remaining rows and the
									// adapter update below, and leaves resultsList holding only
									// the rows parsed so far.
									Indata.setSaleprice(json_array
											.getJSONObject(i)
											.getDouble("saleprice"));
									Indata.setRate(json_array.getJSONObject(i)
											.getDouble("rate"));
									Indata.setSaleqty(json_array.getJSONObject(
											i).getInt("saleqty"));
									Indata.setItemname(json_array
											.getJSONObject(i)
											.getString("itemname"));
									// marketprice is read with getInt, so a value such as 59.9 is
									// shown as 59.
									Indata.setMarketprice(json_array
											.getJSONObject(i).getInt(
													"marketprice"));
									Indata.setSrc(json_array.getJSONObject(i)
											.getString("src"));
									Indata.setItemcode(json_array
											.getJSONObject(i)
											.getString("itemcode"));
									Indata.setItemrebate(json_array
											.getJSONObject(i).getDouble(
													"itemrebate"));
									resultsList.add(Indata);
								}
								//图片url
								for (int j = 0; j < resultsList.size(); j++) {
									// Each url is the image host prefix plus the row's src, added
									// in row order, which keeps imageUrl aligned with resultsList.
									imageUrl.add(Md5.HttpImage
											+ resultsList.get(j).getSrc());
								}
								// A fresh adapter is set, so the list scrolls back to the top
								// after every new search or sort.
								MyAdapter myadapter = new MyAdapter(
										getApplicationContext(), resultsList);
								srView.setAdapter(myadapter);
								myadapter.notifyDataSetChanged();
							} else if (json_array.length() <= 0) {
								sr_lin.setVisibility(View.GONE);
								srView.setVisibility(View.GONE);
								search_resuits_TextView.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed request is only logged. The list, its visibility and the stored
						// page number stay as they were.
						Log.d("TAG", arg0.getMessage(), arg0);
					}
				});
		mQueue.add(stringRequest);

	}
	//初始化控件
	public void initView() {
		// The ListView is the scrollable child of the pull layout, so pull gestures on it reach
		// onRefresh and onLoadMore.
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		srView = (ListView) ptrl.getPullableView();
		ptrl.setOnPullListener(this);

		sr_lin = (LinearLayout) findViewById(R.id.sr_lin);
		search_resuits_TextView = (TextView) findViewById(R.id.search_resuits_TextView);
		srBack = (ImageView) findViewById(R.id.sr_back); // 返回
		srEdit = (EditText) findViewById(R.id.sr_edit); // 搜索框
		srText = (TextView) findViewById(R.id.sr_text); // 搜索框右侧按钮

		// 搜索查询
		srmultiple = (TextView) findViewById(R.id.sr_multiple); // 综合搜索
		// The composite tab starts highlighted because the first load uses its sort field.
		srmultiple.setTextColor(Color.parseColor("#f15353"));
		srnews = (TextView) findViewById(R.id.sr_news); // 按最新搜索
		srsales = (TextView) findViewById(R.id.sr_sales); // 按销量搜索
		srprices = (TextView) findViewById(R.id.sr_prices); // 价格

		sr_linmultiple = (LinearLayout) findViewById(R.id.sr_linmultiple);
		sr_linnews = (LinearLayout) findViewById(R.id.sr_linnews);
		sr_linsales = (LinearLayout) findViewById(R.id.sr_linsales);
		sr_linprices = (LinearLayout) findViewById(R.id.sr_linprices);
		sr_image = (ImageView) findViewById(R.id.sr_image); // 指示图片

		sr_linmultiple.setOnClickListener(this);
		sr_linnews.setOnClickListener(this);
		sr_linsales.setOnClickListener(this);
		sr_linprices.setOnClickListener(this);

		srBack.setOnClickListener(this);
		srEdit.setOnClickListener(this);
		srText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sr_back: // 返回
			finish();
			break;

		case R.id.sr_text: // 搜索按钮
			// The search button keeps the sort field of the current tab but always asks for
			// ascending order on page 1.
			getDate(srEdit.getText().toString(), 0, sortfie, "ASC", 1);
			break;

		case R.id.sr_linmultiple:// 综合
			srmultiple.setTextColor(Color.parseColor("#f15353"));
			srnews.setTextColor(Color.parseColor("#666666")); // 最新还原
			srsales.setTextColor(Color.parseColor("#666666")); // 销量还原
			srprices.setTextColor(Color.parseColor("#666666")); // 价格还原
			sr_image.setBackgroundResource(R.drawable.xiajiantou2);
			// The composite and sales tabs both sort on saleqty. They differ only in order:
			// composite asks for ASC and sales asks for DESC.
			sortfie = "saleqty";
			Log.d("TAG", "============按綜合搜索商品=============");
			getDate(srEdit.getText().toString(), 0, sortfie, "ASC", 1);
			break;

		case R.id.sr_linnews:// 最新
			srmultiple.setTextColor(Color.parseColor("#666666")); // 综合搜索图标还原
			srnews.setTextColor(Color.parseColor("#f15353"));
			srsales.setTextColor(Color.parseColor("#666666")); // 销量还原
			srprices.setTextColor(Color.parseColor("#666666")); // 价格还原
			sr_image.setBackgroundResource(R.drawable.xiajiantou2);
			// The newest tab sorts on the "isnew" field in ascending order.
			sortfie = "isnew";
			Log.d("TAG", "============按最新搜索商品=============");
			getDate(srEdit.getText().toString(), 0, sortfie, "ASC", 1);
			break;

		case R.id.sr_linsales:// 销量
			srmultiple.setTextColor(Color.parseColor("#666666")); // 综合搜索
			srnews.setTextColor(Color.parseColor("#666666")); // 最新还原
			srsales.setTextColor(Color.parseColor("#f15353"));
			srprices.setTextColor(Color.parseColor("#666666")); // 价格还原
			sr_image.setBackgroundResource(R.drawable.xiajiantou2);
			sortfie = "saleqty";
			Log.d("TAG", "============按销量搜索商品=============");
			getDate(srEdit.getText().toString(), 0, sortfie, "DESC",
					1);
			break;

		case R.id.sr_linprices:// 价格
			srmultiple.setTextColor(Color.parseColor("#666666")); // 综合搜索
			srnews.setTextColor(Color.parseColor("#666666")); // 最新还原
			srsales.setTextColor(Color.parseColor("#666666")); // 销量还原
			srprices.setTextColor(Color.parseColor("#f15353"));
			// This reset is replaced at once by one of the two price arrows below.
			sr_image.setBackgroundResource(R.drawable.xiajiantou2);
			sortfie = "saleprice";
			Log.d("TAG", "============按价格搜索商品=============");
			// Each tap flips the price order. From the initial false state the first tap loads ASC
			// with the xiajiantou icon and sets true, and the next tap loads DESC with
			// shangjiantou. The other tabs do not reset check_image, so the toggle carries on from
			// its last state.
			if (check_image == false) {
				sr_image.setBackgroundResource(R.drawable.xiajiantou);
				check_image = true;
				getDate(srEdit.getText().toString(), 0, sortfie, "ASC",
						1);
			} else {
				// Always true on this branch, since check_image is a boolean that is not false.
				if (check_image == true) {
					sr_image.setBackgroundResource(R.drawable.shangjiantou);
					check_image = false;
					getDate(srEdit.getText().toString(), 0, sortfie, "DESC",
							1);
				}
			}
			break;

		}
	}
	//处理汉字转码
	public static String getUTF8XMLString(String xml) {
		// 转换成UTF-8编码的字符串
		StringBuffer sb = new StringBuffer();
		// The StringBuffer only wraps the input, so xml is encoded as given.
		sb.append(xml);
		String xmString = "";
		try {
			// URLEncoder turns spaces into "+" and reserved or non-ASCII characters into %XX UTF-8
			// bytes, so "a b&c" becomes "a+b%26c". If encoding fails, the method returns "".
			xmString = URLEncoder.encode(
					new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return xmString;
	}

	/**
	 * Binds one search_results to each row of search_results_item and reads image urls from the
	 * activity's imageUrl list by the same position.
	 */
	class MyAdapter extends BaseAdapter {
		List<search_results> items;
		private LayoutInflater inflater;
		Context context;
		private ViewHold holder;
		/**
		 * Shared by every row. A row with an empty uri shows tmz_default, images are cached in
		 * memory and on disc, and RGB_565 halves the bytes per pixel compared with ARGB_8888.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.tmz_default)
				.cacheInMemory(true) // 缓存中存储图片
				.cacheOnDisc(true) // 外部存储器中缓存图片
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		public MyAdapter(Context context, List<search_results> items) {

			this.context = context;
			// The list reference itself is stored, so later changes to resultsList are what
			// getCount and getView see.
			this.items = items;
			this.inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int postion, View conterView, ViewGroup arg2) {
			// A recycled row view already carries its holder as its tag, so the child views are
			// looked up only when a row is first inflated.
			if (conterView == null) {
				holder = new ViewHold();

				conterView = inflater.inflate(R.layout.search_results_item,
						null);
				holder.results_showImage = (ImageView) conterView
						.findViewById(R.id.results_showImage); // 商品图片
				holder.results_showName = (TextView) conterView
						.findViewById(R.id.results_showName); // 商品名称
				holder.results_showPrice = (TextView) conterView
						.findViewById(R.id.results_showPrice); // 商品售价
				holder.results_show_mar = (TextView) conterView
						.findViewById(R.id.results_show_mar); // 市场价
				holder.sri_background_rel = (RelativeLayout) conterView
						.findViewById(R.id.sri_background_rel); // 销量好评率背景
				holder.sri_saleqty = (TextView) conterView
						.findViewById(R.id.sri_saleqty); // 销量
				holder.sri_haopinglv = (TextView) conterView
						.findViewById(R.id.sri_haopinglv); // 好评率
				holder.sri_jiangli = (TextView) conterView
						.findViewById(R.id.sri_jiangli); // 奖励

				conterView.setTag(holder);

			} else {
				holder = (ViewHold) conterView.getTag();

			}
			// 设置百分比显示
			DecimalFormat df = new DecimalFormat("#####0.0");
			// The rate is a fraction. 0.9567 becomes 95.67, which the "#####0.0" pattern formats
			// as "95.7", and the row shows "95.7%".
			double d = items.get(postion).getRate() * 100;
			holder.sri_haopinglv.setText(df.format(d) + "%"); // 好评率

			// 设置奖励金额
			double rebate = items.get(postion).getItemrebate();
			// Double.toString gives the plain decimal form, so a rebate of 2.5 shows as "￥2.5".
			holder.sri_jiangli.setText("￥" + Double.toString(rebate)); // 奖励

			// 商品名称
			holder.results_showName.setText(items.get(postion).getItemname());
			// 商品价格
			holder.results_showPrice.setText(items.get(postion).getSaleprice()
					+ "");
			// 原价
			holder.results_show_mar.setText(items.get(postion).getMarketprice()
					+ "");
			// setFlags replaces the paint's flags with strike-through, so the market price is
			// drawn crossed out.
			holder.results_show_mar.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 给文本添加中划线
			// 销量
			holder.sri_background_rel.getBackground().setAlpha(100); // 给背景设置透明度
			// Concatenating with "" turns the int into text. Passing an int directly to setText
			// would be read as a string resource id.
			holder.sri_saleqty.setText(items.get(postion).getSaleqty() + "");
			Log.d("TAG", "imageUrl的长度是:" + imageUrl.size());
			// imageUrl.get(postion) relies on imageUrl having an entry for every row in items.
			if (imageUrl.size() > 0) {
				mApp.getImageLoader(Activity_Search_Results.this)
						.displayImage(imageUrl.get(postion),
								holder.results_showImage, options); // 商品图片
			} else {
				Log.d("TAG", "imageUrl长度小于0");
			}
			return conterView;
		}

		/**
		 * Caches the child views of one row, and is stored as the row view's tag.
		 */
		class ViewHold {
			public ImageView results_showImage;
			public TextView results_showName, results_showPrice,
					results_show_mar, sri_saleqty, sri_haopinglv, sri_jiangli;
			public RelativeLayout sri_background_rel;

		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {

			// Runs on the main thread 5000 ms after the pull, then reloads page 1 with the current
			// sort field and order.
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pagenumber = 1;
				getDate(srEdit.getText().toString(), 0, sortfie, sortway,
						pagenumber);
				// refreshFinish is reported right after the request is queued, not when its answer
				// arrives.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 5000);

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Clearing first means only this page's rows are appended below, even though the
				// list object is reused across loads.
				resultsList_2.clear();
				// The page number is raised before the request and is not lowered if the page is
				// empty or fails, so the next pull asks for the page after it.
				pagenumber++;
				// 每次只对原关键字编码，避免重复编码
				String word = keyword;
				// The stored keyword is raw text, so encoding a local copy here gives the same
				// encoded form getDate sends.
				try {
					word = new String(word.getBytes("utf-8"));
					word = Activity_Search_Results.getUTF8XMLString(word);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The query matches getDate's layout with categoryid fixed at 0, so the sign is
				// computed over exactly the string sent.
				String params = "itemname=" + word + "&categoryid=" + 0
						+ "&sortfield=" + sortfie + "&sortway=" + sortway
						+ "&pagenumber=" + pagenumber + "&pagesize=" + "15";
				String sign = Md5.sortInfo(params);
				String URL = Md5.HOST + "category/pageCategoryItems?" + params
						+ "&sign=" + sign;
				Log.d("TAG", "本次搜索商品的链接是:" + URL);
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest stringRequest = new StringRequest(
						Request.Method.GET, URL,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.d("TAG", response);
								try {
									// 解析数据response
									JSONObject json = new JSONObject(response);
									JSONObject data = json.getJSONObject("data");
									JSONArray json_array = data
											.getJSONArray("list");

									// An empty page adds nothing to resultsList_2 and only reports
									// that loading has finished.
									if (json_array.length() > 0) {
										// 数据请求成功后显示布局和listview
										sr_lin.setVisibility(View.VISIBLE);
										srView.setVisibility(View.VISIBLE);
										search_resuits_TextView
												.setVisibility(View.GONE);
										for (int i = 0; i < json_array.length(); i++) {
											search_results Indata = new search_results();
											// 获取缺失的itemdesc
											if (json_array.getJSONObject(i)
													.isNull("itemdesc")) {
												Indata.setItemdesc("");
											} else {
												Indata.setItemdesc(json_array
														.getJSONObject(i)
														.getString("itemdesc"));
											}
											Indata.setShuliang(json_array
													.getJSONObject(i).getInt(
															"shuliang"));
											Indata.setSaleprice(json_array
													.getJSONObject(i).getDouble(
															"saleprice"));
											Indata.setRate(json_array
													.getJSONObject(i).getDouble(
															"rate"));
											Indata.setSaleqty(json_array
													.getJSONObject(i).getInt(
															"saleqty"));
											Indata.setItemname(json_array
													.getJSONObject(i).getString(
															"itemname"));
											Indata.setMarketprice(json_array
													.getJSONObject(i).getInt(
															"marketprice"));
											Indata.setSrc(json_array
													.getJSONObject(i).getString(
															"src"));
											Indata.setItemcode(json_array
													.getJSONObject(i).getString(
															"itemcode"));
											Indata.setItemrebate(json_array
													.getJSONObject(i).getDouble(
															"itemrebate"));
											resultsList_2.add(Indata);
										}
									} else if (json_array.length() <= 0) {
										// 当前后台没有数据了
										pullToRefreshLayout
												.loadmoreFinish(PullToRefreshLayout.SUCCEED);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs even after a JSONException, so rows parsed before the
								// failure are still appended, each with its image url.
								// 图片url
								for (int j = 0; j < resultsList_2
										.size(); j++) {
									imageUrl.add(Md5.HttpImage
											+ resultsList_2.get(j)
													.getSrc());
								}
								// Rows are appended in the same order as the urls above, which
								// keeps resultsList and imageUrl aligned.
								resultsList.addAll(resultsList_2);
								if (resultsList.size() > 0) {
									MyAdapter myadapter2 = new MyAdapter(
											Activity_Search_Results.this,
											resultsList);
									srView.setAdapter(myadapter2);
									// The list jumps to the last row of the previous pages. For
									// pagenumber 2 that is (2-1)*15-1 = 14, the fifteenth row, so
									// the first new row comes into view below it.
									srView.setSelection((pagenumber - 1) * 15 - 1);
									myadapter2.notifyDataSetChanged();
								} else {
									Log.d("TAG", "加载后resultsList长度小于0");
								}

							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Log.d("TAG", arg0.getMessage(), arg0);
							}
						});
				// loadmoreFinish below runs as soon as the request is queued, before the response
				// is handled.
				mQueue.add(stringRequest);

				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}
}
