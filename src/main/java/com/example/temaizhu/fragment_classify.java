/*
 * Shows a two-pane catalog screen: a category list on the left and a paged, sortable product list
 * on the right, both filled from signed GET requests sent through the app's shared Volley queue.
 * onCreateView builds the views, loads the categories, then loads the first page of one category.
 * A left-row tap, a sort-tab tap or a pull-to-refresh calls getrightData, which replaces the right
 * list. Load-more asks for the next page and appends it. The fields categoryid, sortfield,
 * sortway, pagenumber and pagesize hold the current query, and every later request is built from
 * them, so each caller must update them before asking.
 */
package com.example.temaizhu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the search image and sort tabs, and as the pull listener for
 * the right-hand list.
 */
public class fragment_classify extends Fragment implements
		View.OnClickListener, PullToRefreshLayout.OnPullListener {
	private View view;
	private ListView leftView;
	private ListView rightView;
	private PullToRefreshLayout ptrl;
	private ImageView classfy_image;
	private TextView cl_multiple;
	private TextView cl_news;
	private TextView cl_sales;
	private TextView cl_prices;
	private LinearLayout cl_linnews;
	private LinearLayout cl_linmultiple;
	private LinearLayout cl_linsales;
	private LinearLayout cl_linprices;
	private RequestQueue queue;
	private ImageButton price_image;
	/**
	 * Price sort direction toggle: false means the next price tap sorts ASC, true means DESC.
	 * Other tabs leave it unchanged, so the alternation carries on across them.
	 */
	boolean check_image = false;
	/**
	 * Category rows as parsed maps with keys fid (Integer), categoryname and fatherid. Rows are
	 * only appended, so the list must be cleared before a reload.
	 */
	private List<Map<String, Object>> leftList = new ArrayList<Map<String, Object>>();
	/**
	 * Product rows currently on screen. Each map holds the item fields copied from the server's
	 * data.list array. The doubles and ints keep their boxed types, which RightViewAdapter relies
	 * on when casting.
	 */
	private List<Map<String, Object>> rightlist = new ArrayList<Map<String, Object>>();
	/**
	 * Scratch list holding one load-more page before it is appended to rightlist.
	 */
	private List<Map<String, Object>> rightlist_2 = new ArrayList<Map<String, Object>>();
	/**
	 * The current query parts. getrightData stores pagenumber and sortway itself, while callers
	 * set categoryid and sortfield before calling it.
	 */
	private String categoryid;
	private String sortfield;
	private String sortway;
	private int pagenumber;
	private int pagesize;
	/**
	 * Set in onCreateView after initView and used by RightViewAdapter to get the image loader.
	 */
	private MyApplication mApp;
	/** The last right-hand list asked for; an answer for an earlier one is dropped. */
	private String rightUrl;

	/**
	 * Full image URLs kept index-aligned with rightlist: entry i belongs to row i. Both lists are
	 * rebuilt together on a fresh load and appended in the same order on load-more.
	 */
	public ArrayList<String> urlImage = new ArrayList<String>();

	/**
	 * The order matters: the views must exist before the first requests, because their answers set
	 * adapters on leftView and rightView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.classify, container, false);
		initView();
		mApp = MyApplication.getMyApplication();
		// leftList is a field that outlives the view, so a second onCreateView for the same
		// fragment would otherwise duplicate every category when the answer is appended.
		leftList.clear();
		// 加载左边sub视图数据
		getleftData();
		// 加载默认右边主视图的数据
		categoryid = "23";// 通过这个id从服务器获取右边view对应的数据
		sortfield = ""; // 空对应综合排序
		pagenumber = 1;// 第一页
		pagesize = 10;

		// The initial load uses ASC with an empty sortfield, which matches the highlighted
		// cl_multiple tab set in initView.
		getrightData(categoryid, sortfield, pagenumber, pagesize, "ASC");

		// leftView item点击事件，给右边显示
		leftView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A category tap switches to sorting by saleqty ASC on page 1 for that category. The
			// tab colours are not changed here.
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				view.setSelected(true);
				sortfield = "saleqty";
				pagenumber = 1;
				pagesize = 10;

				Log.d("TAG", leftList.get(position).get("fid").toString());

				// 保存id，为了后面点击多重加载数据使用
				categoryid = leftList.get(position).get("fid").toString();

				// fid is stored as an Integer, so toString gives its plain digits for the query.
				getrightData(leftList.get(position).get("fid").toString(),
						sortfield, pagenumber, pagesize, "ASC");

				checkView(position);
			}
		});

		rightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position indexes rightlist directly, which holds because the adapter shown is always
			// built over rightlist.
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// 跳转到详情页面
				Intent intent = new Intent(getActivity(), Activity_Detail.class);
				intent.putExtra("itemcode",
						rightlist.get(position).get("itemcode").toString());
				Log.d("TAG",
						"itemcode的值是:"
								+ rightlist.get(position).get("itemcode")
										.toString());
				// The item code goes out both as an intent extra and under detail_itemcode in the
				// UserInfo preferences. commit() writes synchronously, so the value is stored
				// before the detail screen starts.
				SharedPreferences prefs = getActivity().getSharedPreferences(
						"UserInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("detail_itemcode",
						rightlist.get(position).get("itemcode").toString());
				editor.commit();
				getActivity().startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Must run after view is inflated, since every lookup goes through it.
	 */
	public void initView() {

		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));

		// The right-hand list is the pullable child of the refresh layout, not a separate view id.
		rightView = (ListView) ptrl.getPullableView();
		ptrl.setOnPullListener(this);

		leftView = (ListView) view.findViewById(R.id.leftListview);

		classfy_image = (ImageView) view.findViewById(R.id.classfy_image);
		classfy_image.setOnClickListener(this);

		cl_multiple = (TextView) view.findViewById(R.id.cl_multiple);
		cl_news = (TextView) view.findViewById(R.id.cl_news);
		cl_sales = (TextView) view.findViewById(R.id.cl_sales);
		cl_prices = (TextView) view.findViewById(R.id.cl_prices);

		// Starts with cl_multiple highlighted because the first request uses the empty sort field.
		cl_multiple.setTextColor(Color.parseColor("#f15353"));

		cl_linnews = (LinearLayout) view.findViewById(R.id.cl_linnews);
		cl_linsales = (LinearLayout) view.findViewById(R.id.cl_linsales);
		cl_linprices = (LinearLayout) view.findViewById(R.id.cl_linprices);
		cl_linmultiple = (LinearLayout) view.findViewById(R.id.cl_linmultiple);

		price_image = (ImageButton) view.findViewById(R.id.price_image);

		cl_multiple.setOnClickListener(this);
		cl_linnews.setOnClickListener(this);
		cl_linsales.setOnClickListener(this);
		cl_linprices.setOnClickListener(this);
		cl_linmultiple.setOnClickListener(this);

	}

	// 获取左边视图侧面数据
	public void getleftData() {
		// The signed text "fatherid=0" is the same pair as the query parameter, so the sign covers
		// exactly what is sent.
		String httpUrl = Md5.HOST
				+ "category/findCategorysByFatherId?fatherid=0&sign="
				+ Md5.MD5.GetCapital("fatherid" + "=" + "0");
		// The queue field holds the app's one shared request queue.
		queue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest postRequest = new StringRequest(Request.Method.GET,
				httpUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject temp = new JSONObject(response);
							JSONArray data = temp.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								// Each array element becomes one map. A missing key throws
								// JSONException and stops the loop at that element.
								map.put("fid", data.getJSONObject(i).getInt(
										"fid"));
								map.put("categoryname", data.getJSONObject(i)
										.getString("categoryname"));
								map.put("fatherid", data.getJSONObject(i)
										.getInt("fatherid"));
								leftList.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The adapter is set even if parsing failed partway. Rows parsed before
						// the failure are still shown. It takes the list's own context, which
						// stays set after the fragment has left its activity.
						LeftAdapter leftAdapter = new LeftAdapter(
								leftView.getContext());
						leftView.setAdapter(leftAdapter);
						leftAdapter.notifyDataSetChanged();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		queue.add(postRequest);
	}

	public int checkIndex = 0;

	/**
	 * This only records the index; nothing else reads it.
	 */
	public void checkView(int index) {
		checkIndex = index;
	}

	// 获取右边的视图主数据
	public void getrightData(String categoryid, String sortfield,
			int pagenumber, int pagesize, String sortway) {
		// Only pagenumber and sortway are saved here. onRefresh and onLoadMore reuse them, so a
		// direct call with other values changes what those actions request next.
		this.pagenumber = pagenumber;
		this.sortway = sortway;
		String maginfo;
		// The fixed parameter order is what gets signed. Example:
		// categoryid=23&sortfield=&sortway=ASC&pagenumber=1&pagesize=10, with the result of
		// Md5.sortInfo appended as sign.
		maginfo = "categoryid=" + categoryid + "&" + "sortfield=" + sortfield
				+ "&" + "sortway=" + sortway + "&" + "pagenumber=" + pagenumber
				+ "&" + "pagesize=" + pagesize;
		String sign = Md5.sortInfo(maginfo);
		Log.d("TAG", "加密后的字段是:" + sign);
		String httpUrl = Md5.HOST + "category/pageCategoryItems?" + maginfo
				+ "&" + "sign=" + sign;
		Log.d("TAG", "本次给右边的view提供数据创建的链接是:" + httpUrl);
		// Recorded before sending, so the listener below can tell whether a newer request has
		// replaced this one.
		rightUrl = httpUrl;
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest postRequest = new StringRequest(Request.Method.GET,
				httpUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Example: tapping price twice quickly sends an ASC URL and then a DESC
						// URL. If the ASC answer arrives last, its URL no longer equals rightUrl
						// and it is ignored. Two identical URLs both pass.
						if (!httpUrl.equals(rightUrl)) {
							return;
						}
						try {
							JSONObject temp1 = new JSONObject(response);
							JSONArray data2 = temp1.getJSONObject("data")
									.getJSONArray("list");
							// Both lists are emptied when the answer arrives, so the rows on
							// screen stay until then. The answer then fills them from scratch.
							rightlist.clear();
							urlImage.clear();
							for (int i = 0; i < data2.length(); i++) {
								JSONObject jo = data2.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("itemdesc", jo.getString("itemdesc"));
								map.put("saleprice", jo.getDouble("saleprice"));
								map.put("saleqty", jo.getInt("saleqty"));
								map.put("itemname", jo.getString("itemname"));
								map.put("marketprice",
										jo.getDouble("marketprice"));
								map.put("src", jo.getString("src"));
								map.put("itemcode", jo.getString("itemcode"));
								map.put("rate", jo.getDouble("rate"));
								map.put("shuliang", jo.getInt("shuliang"));
								map.put("itemrebate", jo.getDouble("itemrebate"));
								rightlist.add(map);
							}
							// A new adapter is set on every load, which also returns the list to
							// its top.
							if (rightlist.size() > 0) {
								for (int j = 0; j < rightlist.size(); j++) {
									urlImage.add(Md5.HttpImage
											+ rightlist.get(j).get("src")
													.toString());
								}
								RightViewAdapter rightViewAdapter = new RightViewAdapter(
										rightView.getContext(), rightlist);
								rightView.setAdapter(rightViewAdapter);
								rightViewAdapter.notifyDataSetChanged();
							} else {
								Log.d("TAG", "右边集合长度为0");
								// the emptied list is shown as empty
								rightView.setAdapter(new RightViewAdapter(rightView.getContext(), rightlist));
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
		mQueue.add(postRequest);

	}

	/**
	 * Every sort tab first greys all four labels, then colours its own and asks for page 1 of the
	 * current category.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.classfy_image:
			Intent intent_2 = new Intent(getActivity(), Activity_Search.class);
			startActivity(intent_2);
			break;

		case R.id.cl_multiple:
			checkColor();
			cl_multiple.setTextColor(Color.parseColor("#f15353"));
			price_image.setBackgroundResource(R.drawable.xiajiantou2);
			sortfield = "";
			getrightData(categoryid, sortfield, 1, pagesize, "ASC");
			break;

		case R.id.cl_linnews:
			checkColor();
			cl_news.setTextColor(Color.parseColor("#f15353"));
			price_image.setBackgroundResource(R.drawable.xiajiantou2);
			sortfield = "isnew";
			getrightData(categoryid, sortfield, 1, pagesize, "ASC");
			break;

		case R.id.cl_linsales:
			checkColor();
			cl_sales.setTextColor(Color.parseColor("#f15353"));
			price_image.setBackgroundResource(R.drawable.xiajiantou2);
			sortfield = "saleqty";
			// Sales is the only tab besides price that sorts DESC.
			getrightData(categoryid, sortfield, 1, pagesize, "DESC");
			break;

		case R.id.cl_linprices:
			checkColor();
			cl_prices.setTextColor(Color.parseColor("#f15353"));
			// Example: the first price tap shows xiajiantou and sorts ASC. The second shows
			// shangjiantou and sorts DESC. The third returns to ASC.
			if (!check_image) {
				price_image.setBackgroundResource(R.drawable.xiajiantou);
				check_image = true;
				sortfield = "saleprice";
				getrightData(categoryid, sortfield, 1, pagesize, "ASC");
			} else {
				if (check_image) {
					price_image.setBackgroundResource(R.drawable.shangjiantou);
					check_image = false;
					sortfield = "saleprice";
					getrightData(categoryid, sortfield, 1, pagesize,
							"DESC");
				}
			}
			break;

		default:
			break;

		}

	}

	// 字体颜色全部恢复默认灰色
	public void checkColor() {
		// Resets the four sort labels to grey before one is highlighted again.
		cl_multiple.setTextColor(Color.parseColor("#666666"));
		cl_news.setTextColor(Color.parseColor("#666666"));
		cl_sales.setTextColor(Color.parseColor("#666666"));
		cl_prices.setTextColor(Color.parseColor("#666666"));
	}

	// 下拉刷新
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The Handler runs handleMessage on the thread that created it, about 2000 ms after the
		// empty message is posted.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 下拉刷新操作
				pagenumber = 1;
				// Reuses the stored query with page 1, so a refresh repeats the last sort on the
				// same category.
				getrightData(categoryid, sortfield, pagenumber, pagesize, sortway);
				// Marks the refresh finished as soon as the request is queued, before its answer
				// arrives.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// Builds its own request instead of calling getrightData, so rightUrl stays untouched and
		// this answer is never dropped by the staleness check.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 加载操作
				pagenumber = pagenumber + 1;
				// Cleared when the request is sent, not when it is answered.
				rightlist_2.clear();
				String maginfo;
				// Same parameter order and signing as getrightData, with pagenumber already
				// advanced by one.
				maginfo = "categoryid=" + categoryid + "&" + "sortfield="
						+ sortfield + "&" + "sortway=" + sortway + "&" + "pagenumber="
						+ pagenumber + "&" + "pagesize=" + pagesize;
				String sign = Md5.sortInfo(maginfo);
				Log.d("TAG", "加密后的字段是:" + sign);
				String httpUrl = Md5.HOST + "category/pageCategoryItems?"
						+ maginfo + "&" + "sign=" + sign;
				Log.d("TAG", "本次加载给右边的view提供数据创建的链接是:" + httpUrl);
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest postRequest = new StringRequest(
						Request.Method.GET, httpUrl,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject temp1 = new JSONObject(response);
									JSONArray data2 = temp1
											.getJSONObject("data")
											.getJSONArray("list");
									for (int i = 0; i < data2.length(); i++) {
										JSONObject jo = data2.getJSONObject(i);
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("itemdesc",
												jo.getString("itemdesc"));
										map.put("saleprice",
												jo.getDouble("saleprice"));
										map.put("saleqty", jo.getInt("saleqty"));
										map.put("itemname",
												jo.getString("itemname"));
										map.put("marketprice",
												jo.getDouble("marketprice"));
										map.put("src", jo.getString("src"));
										map.put("itemcode",
												jo.getString("itemcode"));
										map.put("rate", jo.getDouble("rate"));
										map.put("shuliang",
												jo.getInt("shuliang"));
										map.put("itemrebate",
												jo.getDouble("itemrebate"));
										rightlist_2.add(map);
									}
									if (rightlist_2.size() > 0) {
										for (int j = 0; j < rightlist_2.size(); j++) {
											urlImage.add(Md5.HttpImage
													+ rightlist_2.get(j)
															.get("src")
															.toString());
										}
										// The new rows are appended, so rightlist and urlImage
										// grow together. An empty page adds nothing, but
										// pagenumber stays advanced.
										rightlist.addAll(rightlist_2);
										RightViewAdapter rightViewAdapter = new RightViewAdapter(
												rightView.getContext(), rightlist);
										rightView.setAdapter(rightViewAdapter);
										// Example: on page 2 with pagesize 10, the selection is
										// (2-1)*10-1 = 9, the last row of the earlier page, which
										// keeps the reader where they were after the new adapter
										// is set.
										rightView
												.setSelection((pagenumber - 1)
														* pagesize - 1);
										rightViewAdapter.notifyDataSetChanged();
									} else {
										Log.d("TAG", "右边集合长度为0");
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
				mQueue.add(postRequest);
				// Like onRefresh, reports success right after queueing, whatever the answer turns
				// out to be.
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * Reads the fragment's leftList directly, so its row count follows whatever that list holds
	 * when the list view asks.
	 */
	private class LeftAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public LeftAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return leftList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.classify_leftlistview_item, null);

				holder.classifyName = (TextView) convertView
						.findViewById(R.id.classifyName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The category name is rebound on every call, because a recycled row still shows the
			// text of its old position.
			holder.classifyName.setText(leftList.get(position).get(
					"categoryname").toString());

			// Every row gets the same selector background, which draws the state that
			// setSelected(true) gives the tapped row.
			convertView
					.setBackgroundResource(R.drawable.classify_leftlistview_item_select);

			return convertView;
		}

		private class ViewHolder {
			public TextView classifyName;
		}
	}

	/**
	 * Rows come from the list passed in, but images come from the fragment's urlImage at the same
	 * position.
	 */
	private class RightViewAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> items;
		private LayoutInflater inflater;

		public RightViewAdapter(Context context, List<Map<String, Object>> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The size is read live from the shared list, so changes to rightlist show up after
			// notifyDataSetChanged.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private ViewHolder holder;

		/**
		 * One option set per adapter: a missing URL shows R.drawable.store, images are cached in
		 * memory and on disk, and RGB_565 halves bitmap memory compared with ARGB_8888.
		 */
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder().
				showImageForEmptyUri(R.drawable.store).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.classify_rightlistview_item, null);
				holder.showName = (TextView) convertView
						.findViewById(R.id.showName);
				holder.showPrice = (TextView) convertView
						.findViewById(R.id.showPrice);
				holder.showImage = (ImageView) convertView
						.findViewById(R.id.showImage);
				holder.show_mar = (TextView) convertView
						.findViewById(R.id.show_mar);
				holder.cr_saleqty = (TextView) convertView
						.findViewById(R.id.cr_saleqty);
				holder.cr_background_rel = (RelativeLayout) convertView
						.findViewById(R.id.cr_background_rel);
				holder.cri_haopinglv = (TextView) convertView
						.findViewById(R.id.cri_haopinglv);
				holder.cri_jiangli = (TextView) convertView
						.findViewById(R.id.cri_jiangli);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置好评率显示
			DecimalFormat fnum = new DecimalFormat("#####0.0");
			// The cast only works because rate is stored with getDouble. The same goes for
			// itemrebate below.
			double dd = (Double) items.get(position).get("rate");
			// The rate is a fraction scaled to a percent. Example: 0.953 becomes 95.3 and is
			// formatted with one decimal as "95.3%".
			dd = dd * 100;
			holder.cri_haopinglv.setText(fnum.format(dd) + "%");

			// 设置奖励显示
			double jiangli = (Double) items.get(position).get("itemrebate");
			// Double.toString always writes a decimal point, so a rebate of 3 is shown as "￥3.0".
			holder.cri_jiangli.setText("￥" + Double.toString(jiangli));

			// 设置背景色透明度
			holder.cr_background_rel.getBackground().setAlpha(100);

			holder.showName
					.setText(items.get(position).get("itemname").toString());
			holder.showPrice.setText(items.get(position).get("saleprice")
					.toString());
			holder.show_mar.setText(items.get(position).get("marketprice")
					.toString());
			holder.cr_saleqty
					.setText(items.get(position).get("saleqty").toString());
			// Strikes through the market price so it reads as the old price beside the sale price.
			holder.show_mar.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// Loads the image at the same index as the row, which relies on urlImage and items
			// being aligned.
			if (urlImage.size() > 0) {
				mApp.getImageLoader(getActivity()).displayImage(
						urlImage.get(position),
						holder.showImage, options);
			} else {
				Log.d("TAG", "imageUrl长度小于0");
			}

			Log.d("TAG", "urlImage长度是:" + urlImage.get(position));

			return convertView;
		}

		/**
		 * Caches one row's child views so a recycled row skips the findViewById lookups.
		 */
		public class ViewHolder {
			private TextView showName;// 商品名
			private TextView showPrice;// 商品售价
			private ImageView showImage;// 商品图片
			private TextView show_mar;
			private TextView cr_saleqty;
			private RelativeLayout cr_background_rel;// 上面的背景
			private TextView cri_haopinglv;// 好评率
			private TextView cri_jiangli;// 奖励显示
		}

	}

}
