/*
 * Shows a member's orders in a list with one row per order, each row holding a nested list of that
 * order's items, filtered by one of four status tabs and fetched page by page from the server's
 * trade/findTrade endpoint. onCreate reads membercode from preferences and loads page 1 of status
 * 0. Tab clicks, pull-down refresh and a successful cancel reload page 1, while pull-up loading
 * asks for the next page and appends it. Each load parses data.list into tmz_tradeinfo orders with
 * tmz_tradeitem children and stores them in statusList, which PaymentBaseAdapter (orders) and
 * PaymentItemBaseAdapter (items of one order) both read by position. The selected status in
 * onclck_status is shared state: it goes into each request and decides which labels, arrows and
 * click actions the rows offer.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.bean.tmz_tradeinfo;
import com.example.temaizhu.bean.tmz_tradeitem;
import com.example.temaizhu.util.Md5;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MyOrder extends Activity implements View.OnClickListener, PullToRefreshLayout.OnPullListener {
	/**
	 * Rebuilt after parsing and set on payment_listview. It wraps statusList itself rather than a
	 * copy, so the rows follow that list once the adapter is notified.
	 */
	PaymentBaseAdapter paymentadapter;
	private boolean isFirstIn = true;
	private ImageView myorder_back;
	private TextView whole_text, payment_text, received_text, finished_text;
	private TextView myorder_tell_No;
	private TextView order_f1;
	public String membercode;
	private ListView payment_listview;
	/**
	 * Orders now on screen. Page-1 loads clear and refill it, and load-more appends to it. Both
	 * adapters and the click listeners index into it by position, so its order must match the
	 * rows.
	 */
	private List<tmz_tradeinfo> statusList = new ArrayList<tmz_tradeinfo>();
	/**
	 * Orders from the latest load-more page only. It is cleared before each such request and
	 * filled alongside statusList.
	 */
	private List<tmz_tradeinfo> statusList_2 = new ArrayList<tmz_tradeinfo>();
	/**
	 * Status id of the selected tab: 0 for whole, 1 for payment, 4 for received and 5 for
	 * finished. It is sent as statusid and read by both adapters and by the item click.
	 */
	int onclck_status = 0;
	/**
	 * Set by PaymentBaseAdapter.getView, true on tab 0 and false otherwise, and read by
	 * PaymentItemBaseAdapter.getView to decide whether item status labels appear.
	 */
	boolean flag = true;
	/**
	 * When statusList holds two orders or fewer, the default load-more view is shown if this is
	 * true and hidden if it is false.
	 */
	boolean is_loadmore = false;
	/**
	 * Page currently loaded. Tab changes, refresh and cancel reset it to 1, and onLoadMore
	 * advances it.
	 */
	int pagenumber = 1;
	int pagesize = 10;
	private PullToRefreshLayout ptrl;

	/**
	 * initView must run before the first request, because the response handler writes to the views
	 * it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorder);
		initView();

		Context ctx = Activity_MyOrder.this;
		SharedPreferences sp = ctx.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		if (sp != null) {
			// With no stored entry membercode becomes an empty string, and requests then carry an
			// empty membercode value.
			membercode = sp.getString("membercode", "");
		}

		setListViewHeightBasedOnChildren(payment_listview);
		// First load: tab 0, which initView highlights, page 1, 10 orders per page.
		selectMyOrderDate(onclck_status, pagenumber, pagesize);

	}

	/**
	 * Finds the views and registers this activity as the click listener for back and the four
	 * tabs, and as the pull listener for the list.
	 */
	public void initView() {
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// The pull-to-refresh layout supplies its inner pullable view, which is the order
		// ListView; pull events come back through onRefresh and onLoadMore.
		payment_listview = (ListView) ptrl.getPullableView();
		ptrl.setOnPullListener(this);
		myorder_tell_No = (TextView) findViewById(R.id.myorder_tell_No);
		myorder_back = (ImageView) findViewById(R.id.myorder_back);

		whole_text = (TextView) findViewById(R.id.whole_text);
		payment_text = (TextView) findViewById(R.id.payment_text);
		received_text = (TextView) findViewById(R.id.received_text);
		finished_text = (TextView) findViewById(R.id.finished_text);
		order_f1 = (TextView) findViewById(R.id.order_f1);

		myorder_back.setOnClickListener(this);
		whole_text.setOnClickListener(this);
		// Tab 0 starts highlighted to match the initial value of onclck_status.
		whole_text.setTextColor(Color.parseColor("#f15353"));
		payment_text.setOnClickListener(this);
		received_text.setOnClickListener(this);
		finished_text.setOnClickListener(this);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Written by getAmount and read by the pay-click log, so it holds the total from the latest
	 * getAmount call.
	 */
	double amount;

	/**
	 * Sums saleprice times buyqty over the items. For example, 12.5 x 2 and 3.0 x 1 give 28.0, and
	 * an empty list gives 0. The result is both returned and kept in the amount field.
	 */
	public double getAmount(List<tmz_tradeitem> childs) {
		amount = 0;

		for (int i = 0; i < childs.size(); i++) {
			amount += childs.get(i).getSaleprice() * childs.get(i).getBuyqty();
		}
		return amount;
	}

	/**
	 * Requests one page of orders for a status and replaces statusList with it. The final
	 * parameters shadow the fields of the same names. The query, for example
	 * membercode=abc&statusid=1&pagenumber=1&pagesize=10, is passed to Md5.sortInfo and the result
	 * is appended as sign. The answer arrives on a Volley callback, so the list changes only once
	 * the network call returns.
	 */
	public void selectMyOrderDate(final int status, final int pagenumber,
			final int pagesize) {
		String newField = "membercode=" + membercode + "&statusid=" + status
				+ "&pagenumber=" + pagenumber + "&pagesize=" + pagesize;
		String sign = Md5.sortInfo(newField);

		String URL = Md5.HOST + "trade/findTrade?" + newField + "&sign=" + sign;
		Log.d("TAG", "本次获取我的订单的url是:" + URL);
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An answer for a tab that is no longer chosen is dropped. statusList is
						// emptied when the answer arrives, so the rows on screen stay until then.
						if (status != onclck_status) {
							return;
						}
						// Cleared before parsing, so the new page replaces what was shown instead
						// of extending it.
						statusList.clear();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing data object or list array, or an order lacking any field
							// read below, throws JSONException and jumps to the catch block, which
							// also discards the orders already parsed from this answer.
							JSONArray list = jsonObject.getJSONObject(
									"data").getJSONArray("list");
							if (list.length() > 0) {
								myorder_tell_No.setVisibility(View.GONE);
								order_f1.setVisibility(View.VISIBLE);
								for (int i = 0; i < list.length(); i++) {
									tmz_tradeinfo info = new tmz_tradeinfo();
									info.setStatusid(list
											.getJSONObject(i).getInt("statusid"));
									info.setCreatetime(list
											.getJSONObject(i).getString(
													"createtime"));
									info.setTradeno(list
											.getJSONObject(i).getString(
													"tradeno"));
									info.setOrderamount(list
											.getJSONObject(i).getDouble(
													"orderamount"));
									info.setConsignee(list
											.getJSONObject(i).getString(
													"consignee"));
									info.setMobilecode(list
											.getJSONObject(i).getString(
													"mobilecode"));
									info.setProvince(list
											.getJSONObject(i).getString(
													"province"));
									info.setCity(list.getJSONObject(i)
											.getString("city"));
									info.setAddress(list
											.getJSONObject(i)
											.getString("address"));

									List<tmz_tradeitem> items = new ArrayList<tmz_tradeitem>();

									JSONArray childs = list
											.getJSONObject(i)
											.getJSONArray("childs");
									for (int j = 0; j < childs.length(); j++) {
										tmz_tradeitem item = new tmz_tradeitem();
										item.setCreatetime(childs
												.getJSONObject(j).getString(
														"createtime"));
										item.setSaleprice(childs
												.getJSONObject(j).getDouble(
														"saleprice"));
										item.setItemname(childs
												.getJSONObject(j).getString(
														"itemname"));
										// The server's src is prefixed with Md5.HttpImage to form
										// the address later passed to ImageLoader.
										item.setSrc(Md5.HttpImage
												+ childs
														.getJSONObject(j)
														.getString("src"));
										item.setBuyqty(childs
												.getJSONObject(j).getInt(
														"buyqty"));
										item.setTradeno(childs
												.getJSONObject(j).getString(
														"tradeno"));
										item.setItemcode(childs
												.getJSONObject(j).getString(
														"itemcode"));
										item.setSkuid(childs
												.getJSONObject(j)
												.getInt("skuid"));
										item.setTradeitem_id(childs
												.getJSONObject(j).getInt(
														"tradeitem_id"));
										item.setProp_name(childs
												.getJSONObject(j).getString(
														"prop_name"));
										// -100 marks an item without a statusid
										if (childs.getJSONObject(j)
												.isNull("statusid")) {
											item.setStatusid(-100);
										} else {
											item.setStatusid(childs
													.getJSONObject(j).getInt(
															"statusid"));
										}
										items.add(item);
									}
									getAmount(items);
									info.setChilds(items);
									statusList.add(info);
									// The adapter is rebuilt and the list height remeasured after
									// each order is added, so when the loop ends the adapter
									// covers every order in the page.
									paymentadapter = new PaymentBaseAdapter(
											Activity_MyOrder.this, statusList);
									payment_listview
											.setAdapter(paymentadapter);
									setListViewHeightBasedOnChildren(payment_listview);
									paymentadapter.notifyDataSetChanged();
								}
							} else {

								// Empty page: the no-orders text appears, the header view hides
								// and an empty adapter is bound.
								myorder_tell_No.setVisibility(View.VISIBLE);
								order_f1.setVisibility(View.GONE);
								statusList.clear();
								paymentadapter = new PaymentBaseAdapter(
										Activity_MyOrder.this, statusList);
								payment_listview.setAdapter(paymentadapter);
								paymentadapter.notifyDataSetChanged();
								Log.d("TAG", "该订单没有数据");

							}
							// With two orders or fewer, the load-more view's visibility follows
							// is_loadmore.
							if (statusList.size() <= 2) {

								if (!is_loadmore) {
									ptrl.defaultLoadmoreView
											.setVisibility(View.GONE);
								} else if (is_loadmore) {
									ptrl.defaultLoadmoreView
											.setVisibility(View.VISIBLE);
								}
							}

						} catch (JSONException e) {

							// On a parse failure the list is emptied, while the no-orders text
							// keeps whatever visibility it had.
							order_f1.setVisibility(View.GONE);
							statusList.clear();
							paymentadapter = new PaymentBaseAdapter(
									Activity_MyOrder.this, statusList);
							payment_listview.setAdapter(paymentadapter);
							setListViewHeightBasedOnChildren(payment_listview);
							paymentadapter.notifyDataSetChanged();
							Log.d("TAG", "该订单还没有数据哦~");
							Log.d("TAG", e.getMessage());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure statusList and the rows stay unchanged; only a
						// toast appears.
						Toast.makeText(Activity_MyOrder.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorder_back:

			// Back closes this screen without any request.
			finish();

			break;
		case R.id.whole_text:
			checkColor();
			whole_text.setTextColor(Color.parseColor("#f15353"));
			onclck_status = 0;
			pagenumber = 1;


			selectMyOrderDate(onclck_status, pagenumber, pagesize);
			break;
		case R.id.payment_text:
			checkColor();
			payment_text.setTextColor(Color.parseColor("#f15353"));
			onclck_status = 1;
			pagenumber = 1;

			selectMyOrderDate(onclck_status, pagenumber, pagesize);


			break;
		case R.id.received_text:
			checkColor();
			received_text.setTextColor(Color.parseColor("#f15353"));
			onclck_status = 4;
			pagenumber = 1;

			selectMyOrderDate(onclck_status, pagenumber, pagesize);
			break;
		case R.id.finished_text:
			checkColor();
			finished_text.setTextColor(Color.parseColor("#f15353"));
			onclck_status = 5;
			pagenumber = 1;

			selectMyOrderDate(onclck_status, pagenumber, pagesize);
			break;
		default:
			break;
		}
	}

	/**
	 * Greys all four tabs so that the caller can then highlight exactly one.
	 */
	public void checkColor() {
		whole_text.setTextColor(Color.parseColor("#666666"));
		payment_text.setTextColor(Color.parseColor("#666666"));
		received_text.setTextColor(Color.parseColor("#666666"));
		finished_text.setTextColor(Color.parseColor("#666666"));

	}

	/**
	 * Sets a ListView's height to the sum of its row heights plus dividers, so that every row is
	 * laid out; it is used for the order list and for each nested item list. Each row is built
	 * through getView and measured with measure(0, 0), an unspecified size. Example: three rows of
	 * 120 px with a 2 px divider give 360 + 2 x 2 = 364 px. A null view or null adapter leaves the
	 * height as it is.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

			// getView gets no convertView, so each row is inflated afresh. For PaymentBaseAdapter
			// this also binds the nested item list and its listeners.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Set on the first image bind in PaymentItemBaseAdapter; onDestroy clears its caches only if
	 * it was set.
	 */
	ImageLoader imageLoader;

	/**
	 * Binds one row per order in statusList: creation time, order amount, a status label, pay and
	 * cancel buttons, and a nested ListView of the order's items fed by PaymentItemBaseAdapter.
	 */
	private class PaymentBaseAdapter extends BaseAdapter {

		Context context;
		List<tmz_tradeinfo> items;
		private LayoutInflater inflater;
		/**
		 * Holder of the row bound most recently. getOnclick reads it, so getOnclick has to run
		 * inside getView right after the holder is fetched.
		 */
		private ViewHolders holder;

		public PaymentBaseAdapter(Context context, List<tmz_tradeinfo> info) {
			this.context = context;
			this.items = info;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Rows are looked up by position in statusList, not through getItem or getItemId.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// New rows are inflated and their views cached in a ViewHolders tag, and recycled rows
			// reuse that tag.
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = inflater.inflate(R.layout.myorder_payment, null);
				holder.payment_item_Listview = (ListView) convertView
						.findViewById(R.id.payment_item_Listview);
				holder.times = (TextView) convertView.findViewById(R.id.times);
				holder.ispay = (TextView) convertView.findViewById(R.id.ispay);
				holder.payMoney = (TextView) convertView
						.findViewById(R.id.payMoney);
				holder.payment_zhifu = (TextView) convertView
						.findViewById(R.id.payment_zhifu);
				holder.payment_quxiao = (TextView) convertView
						.findViewById(R.id.payment_quxiao);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolders) convertView.getTag();
			}

			if (items.size() > 0) {
				holder.times.setText(items.get(position).getCreatetime());
				holder.payMoney.setText(String.valueOf(items.get(position)
						.getOrderamount()));

				// The status label is hidden on the whole tab and shown on the others, and flag
				// records the same choice for the item adapter.
				if (onclck_status == 0) {
					holder.ispay.setVisibility(View.GONE);
					flag = true;

				} else {
					holder.ispay.setVisibility(View.VISIBLE);
					flag = false;

				}
				// Statuses -5 to -1 and 2, 3 and 5 hide the pay and cancel buttons. Status 1 only
				// sets the text and leaves the buttons as they are. Unlisted values such as 0 or 4
				// change neither the text nor the buttons.
				switch (items.get(position).getStatusid()) {

				case -5:
					holder.ispay.setText("交易关闭");
					holder.payment_zhifu.setVisibility(View.GONE);
					holder.payment_quxiao.setVisibility(View.GONE);
					break;
				case -4:
					holder.ispay.setText("退款中");
					holder.payment_zhifu.setVisibility(View.GONE);
					holder.payment_quxiao.setVisibility(View.GONE);
					break;
				case -3:
					holder.ispay.setText("退货中");
					holder.payment_zhifu.setVisibility(View.GONE);
					holder.payment_quxiao.setVisibility(View.GONE);
					break;
				case -2:
					holder.ispay.setText("取消");
					holder.payment_zhifu.setVisibility(View.GONE);
					holder.payment_quxiao.setVisibility(View.GONE);
					break;
				case -1:
					holder.ispay.setText("作废");
					holder.payment_zhifu.setVisibility(View.GONE);
					holder.payment_quxiao.setVisibility(View.GONE);
					break;
				case 1:
					holder.ispay.setText("待支付");
					break;
				case 2:
					holder.ispay.setText("待收货");
					holder.payment_zhifu.setVisibility(View.GONE);
					holder.payment_quxiao.setVisibility(View.GONE);
					break;
				case 3:
					holder.ispay.setText("发货");
					holder.payment_zhifu.setVisibility(View.GONE);
					holder.payment_quxiao.setVisibility(View.GONE);
					break;
				case 5:
					holder.ispay.setText("交易成功");
					holder.payment_zhifu.setVisibility(View.GONE);
					holder.payment_quxiao.setVisibility(View.GONE);
					break;

				default:
					break;
				}

				// A new item adapter for this order index. Measuring the nested list runs the item
				// rows' getView at once, while flag still holds the value set above.
				PaymentItemBaseAdapter paymentItemBaseAdapter = new PaymentItemBaseAdapter(
						Activity_MyOrder.this, position);
				holder.payment_item_Listview.setAdapter(paymentItemBaseAdapter);
				setListViewHeightBasedOnChildren(holder.payment_item_Listview);
				paymentItemBaseAdapter.notifyDataSetChanged();
				// Listeners are attached on every bind, so a recycled row gets listeners for its
				// new position.
				getOnclick(position);

			} else {
				Log.d("TAG", "数据源集合长度为0");
			}
			return convertView;

		}

		public class ViewHolders {
			private ListView payment_item_Listview;
			public TextView ispay;
			public TextView times;
			public TextView payMoney;
			public TextView payment_zhifu;
			public TextView payment_quxiao;

		}

		/**
		 * Attaches the pay, cancel and item-click listeners to the current holder's views for one
		 * order position. Each list holds the same holder view repeated once per order, so
		 * get(position) returns that view for any position below statusList.size().
		 */
		public void getOnclick(final int position) {
			List<TextView> list_payment_zhifu = new ArrayList<TextView>();
			List<TextView> list_payment_quxiao = new ArrayList<TextView>();
			List<TextView> listIspay = new ArrayList<TextView>();
			List<ListView> listView = new ArrayList<ListView>();
			for (int i = 0; i < statusList.size(); i++) {
				list_payment_zhifu.add(holder.payment_zhifu);
				list_payment_quxiao.add(holder.payment_quxiao);
				listIspay.add(holder.ispay);
				listView.add(holder.payment_item_Listview);
			}

			(list_payment_zhifu.get(position))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Pay opens Activity_Payment with price set to the sum of saleprice x
							// buyqty over the order's items, not the server's orderamount, and
							// with the order's tradeno, then closes this screen.
							Intent intent = new Intent(
									getApplicationContext(),
									Activity_Payment.class);
							intent.putExtra(
									"price",
									getAmount(statusList.get(position)
											.getChilds()));
							Log.d("TAG",
									"跳转到支付界面，传递此次的订单总价:"
											+ amount);
							intent.putExtra("tradeno", statusList
									.get(position).getTradeno());
							startActivity(intent);
							finish();
						}
					});

			(list_payment_quxiao.get(position))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cancel request is signed the same way as findTrade. When success
							// is 1, it reloads the current tab from page 1, whose answer replaces
							// statusList.
							String newField = "membercode="
									+ membercode
									+ "&tradeno="
									+ statusList.get(position).getTradeno();
							String sign = Md5.sortInfo(newField);
							String URL = Md5.HOST + "trade/cancelTrade?"
									+ newField + "&sign=" + sign;
							Log.d("TAG", "取消订单的按钮是:" + URL);
							RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
							StringRequest request = new StringRequest(
									Request.Method.GET, URL,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											try {
												JSONObject jsonObject = new JSONObject(
														response);
												int success = jsonObject
														.getInt("success");
												if (success == 1) {
													Log.d("TAG",
															jsonObject
																	.getString(
																			"msg")
																	+ ",取消订单成功~");

													pagenumber = 1;
													selectMyOrderDate(
															onclck_status,
															pagenumber,
															pagesize);

												} else {
													Log.d("TAG",
															jsonObject
																	.getString(
																			"msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									},
									new Response.ErrorListener() {
										// A failed cancel request changes nothing and shows no
										// message.
										@Override
										public void onErrorResponse(
												VolleyError arg0) {
										}
									});
							mQueue.add(request);

						}
					});

			(listView.get(position))
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// On the whole tab item clicks only log. On the other tabs arg2 is the
							// item's index in the order's childs, and that item's fields, together
							// with the order's contact, address and statusid, are passed to
							// Activity_Order_Detail.
							if (onclck_status == 0) {
								Log.d("TAG", "查看全部订单，不跳转");

							} else {
								Intent intent = new Intent(
										getApplicationContext(),
										Activity_Order_Detail.class);
								intent.putExtra("onclck_status", onclck_status);
								intent.putExtra("itemname", statusList
										.get(position).getChilds().get(arg2)
										.getItemname());
								intent.putExtra("saleprice", statusList
										.get(position).getChilds().get(arg2)
										.getSaleprice());
								intent.putExtra("buyqty", statusList
										.get(position).getChilds().get(arg2)
										.getBuyqty());
								intent.putExtra("itemcode", statusList
										.get(position).getChilds().get(arg2)
										.getItemcode());
								intent.putExtra("skuid", statusList
										.get(position).getChilds().get(arg2)
										.getSkuid());
								intent.putExtra("itemcode", statusList
										.get(position).getChilds().get(arg2)
										.getItemcode());
								Log.d("TAG", "Childs itemcode:"
										+ statusList.get(position).getChilds()
												.get(arg2).getItemcode());
								intent.putExtra("itemname", statusList
										.get(position).getChilds().get(arg2)
										.getItemname());
								intent.putExtra("tradeno", statusList
										.get(position).getChilds().get(arg2)
										.getTradeno());
								intent.putExtra("src", statusList
										.get(position).getChilds().get(arg2)
										.getSrc());
								intent.putExtra("prop_name", statusList
										.get(position).getChilds().get(arg2)
										.getProp_name());
								intent.putExtra("tradeitem_id", statusList
										.get(position).getChilds().get(arg2)
										.getTradeitem_id());

								// This statusid is the order's, while the log below prints the
								// item's statusid.
								intent.putExtra("statusid", statusList
										.get(position).getStatusid());
								Log.d("TAG", "传递过去的" + "statusid" + "是:"
										+ statusList.get(position).getChilds()
												.get(arg2).getStatusid());
								intent.putExtra("createtime",
										statusList.get(position).getChilds()
												.get(arg2).getCreatetime());
								intent.putExtra("src", statusList
										.get(position).getChilds().get(arg2)
										.getSrc());
								intent.putExtra("saleprice", statusList
										.get(position).getChilds().get(arg2)
										.getSaleprice());
								intent.putExtra("buyqty", statusList
										.get(position).getChilds().get(arg2)
										.getBuyqty());

								intent.putExtra("consignee", statusList
										.get(position).getConsignee());
								intent.putExtra("province", statusList
										.get(position).getProvince());
								intent.putExtra("city", statusList
										.get(position).getCity());
								intent.putExtra("town", statusList.get(position)
										.getTown());
								intent.putExtra("address", statusList
										.get(position).getAddress());
								Log.d("TAG", "statusList.get(position).getAddress()："
										+ statusList.get(position).getAddress());
								intent.putExtra("mobilecode", statusList
										.get(position).getMobilecode());
								Log.d("TAG",
										"传递的电话信息是:"
												+ statusList.get(position)
														.getMobilecode());

								startActivity(intent);
								// The detail screen is started and this screen closes, so
								// returning shows no order list until it is opened again.
								finish();
							}
						}
					});

		}

	}

	/**
	 * Binds the items of one order, statusList.get(positions).getChilds(), into the nested list of
	 * an order row. It reads statusList at each call, so its rows follow whatever statusList holds
	 * when the list is drawn.
	 */
	private class PaymentItemBaseAdapter extends BaseAdapter {
		int positions = 0;
		ViewHolder holder;
		LayoutInflater inflater;
		/**
		 * Empty image addresses show tmz_default. Images are cached in memory and on disc,
		 * stretched to the view, and decoded as RGB_565, which uses two bytes per pixel.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.tmz_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		public PaymentItemBaseAdapter(Context context, int position) {
			inflater = LayoutInflater.from(context);
			this.positions = position;
		}

		@Override
		public int getCount() {
			// The row count is the number of items in the order at positions in statusList.
			return statusList.get(positions).getChilds().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.myorder_payment_item,
						null);
				holder.payment_item_name = (TextView) convertView
						.findViewById(R.id.payment_item_name);
				holder.payment_item_price = (TextView) convertView
						.findViewById(R.id.payment_item_price);
				holder.payment_item_num = (TextView) convertView
						.findViewById(R.id.payment_item_num);
				holder.payment_image = ((ImageView) convertView
						.findViewById(R.id.payment_image));
				holder.mpi_status = (TextView) convertView
						.findViewById(R.id.mpi_status);
				holder.mp_jiantou = (ImageView) convertView
						.findViewById(R.id.mp_jiantou);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.payment_item_name.setText(statusList.get(positions)
					.getChilds().get(position).getItemname());

			holder.payment_item_price.setText(String.valueOf(statusList
					.get(positions).getChilds().get(position).getSaleprice()));

			holder.payment_item_num.setText(String.valueOf(statusList
					.get(positions).getChilds().get(position).getBuyqty()));

			// The shared ImageLoader instance is fetched here and kept in the activity field for
			// onDestroy.
			if (statusList.size() > 0) {
				imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(statusList.get(positions).getChilds()
						.get(position).getSrc(), holder.payment_image, options);
			}

			// The arrow is hidden on the whole tab, where item clicks do nothing, and shown on the
			// others.
			if (onclck_status == 0) {
				holder.mp_jiantou.setVisibility(View.GONE);
			} else {
				holder.mp_jiantou.setVisibility(View.VISIBLE);
			}
			// -100, the marker for an item without statusid, hides the label. For 0 to 5 the label
			// is kept only when flag is true, on the whole tab; status 0 also makes it visible,
			// while 1 to 5 set only the text. Other values leave the label as it was.
			switch (statusList.get(positions).getChilds().get(position)
					.getStatusid()) {
			case -100:
				holder.mpi_status.setVisibility(View.GONE);
				break;
			case 0:
				if (flag) {
					holder.mpi_status.setVisibility(View.VISIBLE);
					holder.mpi_status.setText("已支付");
				} else {
					holder.mpi_status.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (flag) {
					holder.mpi_status.setText("待收货");

				} else {
					holder.mpi_status.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (flag) {
					holder.mpi_status.setText("交易成功");
				} else {
					holder.mpi_status.setVisibility(View.GONE);
				}
				break;
			case 3:
				if (flag) {
					holder.mpi_status.setText("申请退货");
				} else {
					holder.mpi_status.setVisibility(View.GONE);
				}
				break;
			case 4:
				if (flag) {
					holder.mpi_status.setText("已退货");
				} else {
					holder.mpi_status.setVisibility(View.GONE);
				}
				break;
			case 5:
				if (flag) {
					holder.mpi_status.setText("待付款");
				} else {
					holder.mpi_status.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView payment_item_name;
			private TextView payment_item_price;
			private TextView payment_item_num;
			private ImageView payment_image;
			private TextView mpi_status;
			private ImageView mp_jiantou;
		}

	}

	/**
	 * Pull-down refresh. After a 3000 ms delay on a Handler created on the calling thread, it
	 * reloads page 1 of the current tab with the same query and parsing as selectMyOrderDate,
	 * replacing statusList. Unlike that method, it does not drop answers for another tab and shows
	 * nothing on a network failure.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

		// The no-orders text hides as soon as the pull starts; the answer shows it again if the
		// page is empty.
		myorder_tell_No.setVisibility(View.GONE);
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pagenumber = 1;
				String newField = "membercode=" + membercode + "&statusid="
						+ onclck_status + "&pagenumber=" + pagenumber
						+ "&pagesize=" + pagesize;
				String sign = Md5.sortInfo(newField);
				String URL = Md5.HOST + "trade/findTrade?" + newField
						+ "&sign=" + sign;
				Log.d("TAG", "本次获取我的订单的url是:" + URL);
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest request = new StringRequest(Request.Method.GET,
						URL, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								statusList.clear();
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									JSONArray list = jsonObject
											.getJSONObject("data").getJSONArray(
													"list");
									if (list.length() > 0) {
										myorder_tell_No
												.setVisibility(View.GONE);
										order_f1.setVisibility(View.VISIBLE);
										for (int i = 0; i < list
												.length(); i++) {
											tmz_tradeinfo info = new tmz_tradeinfo();
											info.setStatusid(list
													.getJSONObject(i).getInt(
															"statusid"));
											info.setCreatetime(list
													.getJSONObject(i)
													.getString("createtime"));
											info.setTradeno(list
													.getJSONObject(i)
													.getString("tradeno"));
											info.setOrderamount(list
													.getJSONObject(i)
													.getDouble("orderamount"));
											info.setConsignee(list
													.getJSONObject(i)
													.getString("consignee"));
											info.setMobilecode(list
													.getJSONObject(i)
													.getString("mobilecode"));
											info.setProvince(list
													.getJSONObject(i)
													.getString("province"));
											info.setCity(list
													.getJSONObject(i).getString(
															"city"));
											info.setAddress(list
													.getJSONObject(i).getString(
															"address"));

											List<tmz_tradeitem> items = new ArrayList<tmz_tradeitem>();
											JSONArray childs = list
													.getJSONObject(i)
													.getJSONArray("childs");
											for (int j = 0; j < childs
													.length(); j++) {
												tmz_tradeitem item = new tmz_tradeitem();
												item.setCreatetime(childs
														.getJSONObject(j)
														.getString("createtime"));
												item.setSaleprice(childs
														.getJSONObject(j)
														.getDouble("saleprice"));
												item.setItemname(childs
														.getJSONObject(j)
														.getString("itemname"));
												item.setSrc(Md5.HttpImage
														+ childs
																.getJSONObject(j)
																.getString("src"));
												item.setBuyqty(childs
														.getJSONObject(j)
														.getInt("buyqty"));
												item.setTradeno(childs
														.getJSONObject(j)
														.getString("tradeno"));
												item.setItemcode(childs
														.getJSONObject(j)
														.getString("itemcode"));
												item.setSkuid(childs
														.getJSONObject(j)
														.getInt("skuid"));
												item.setTradeitem_id(childs
														.getJSONObject(j)
														.getInt("tradeitem_id"));
												item.setProp_name(childs
														.getJSONObject(j)
														.getString("prop_name"));
												if (childs.getJSONObject(j).isNull("statusid")) {
													Log.d("TAG", "statusid IS NULL");
													item.setStatusid(-100);
												}else{
													item.setStatusid(childs
															.getJSONObject(j)
															.getInt("statusid"));
												}
												
												items.add(item);
											}
											getAmount(items);
											info.setChilds(items);
											statusList.add(info);
											Log.d("TAG", statusList.size()
													+ "");
											paymentadapter = new PaymentBaseAdapter(
													Activity_MyOrder.this,
													statusList);
											payment_listview
													.setAdapter(paymentadapter);
											setListViewHeightBasedOnChildren(payment_listview);
											paymentadapter
													.notifyDataSetChanged();
										}
									} else {
										myorder_tell_No
												.setVisibility(View.VISIBLE);
										order_f1.setVisibility(View.GONE);
										statusList.clear();
										paymentadapter = new PaymentBaseAdapter(
												Activity_MyOrder.this,
												statusList);
										payment_listview
												.setAdapter(paymentadapter);
										paymentadapter.notifyDataSetChanged();
										Log.d("TAG", "该订单没有数据");
									}
									if (statusList.size() <= 2) {
										if (!is_loadmore) {
											ptrl.defaultLoadmoreView
													.setVisibility(View.GONE);
										} else if (is_loadmore) {
											ptrl.defaultLoadmoreView
													.setVisibility(View.VISIBLE);
										}
									}

								} catch (JSONException e) {

									order_f1.setVisibility(View.GONE);
									statusList.clear();
									paymentadapter = new PaymentBaseAdapter(
											Activity_MyOrder.this, statusList);
									payment_listview.setAdapter(paymentadapter);
									setListViewHeightBasedOnChildren(payment_listview);
									paymentadapter.notifyDataSetChanged();
									Log.d("TAG", "该订单还没有数据哦~");
									Log.d("TAG", e.getMessage());

								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
						});
				mQueue.add(request);
				// The refresh header is told SUCCEED as soon as the request is queued, before any
				// answer arrives and whatever it turns out to be.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Pull-up load. After 3000 ms it asks for the next page of the current tab and appends its
	 * orders. Example: with page 1 loaded on tab 1, pagenumber becomes 2, the query carries
	 * statusid=1&pagenumber=2&pagesize=10, and 4 returned orders take a 10-order list to 14.
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

		new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (is_loadmore) {
					ptrl.defaultLoadmoreView.setVisibility(View.VISIBLE);
				} else {
					ptrl.defaultLoadmoreView.setVisibility(View.GONE);
				}

				statusList_2.clear();

				// pagenumber advances before the request is sent, and steps back when the request
				// fails, so the same page is asked for again.
				pagenumber++;
				String newField = "membercode=" + membercode + "&statusid="
						+ onclck_status + "&pagenumber=" + pagenumber
						+ "&pagesize=" + pagesize;
				String sign = Md5.sortInfo(newField);
				String URL = Md5.HOST + "trade/findTrade?" + newField
						+ "&sign=" + sign;
				Log.d("TAG", "本次加载获取我的订单的url是:" + URL);
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest request = new StringRequest(Request.Method.GET,
						URL, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									JSONArray list = jsonObject
											.getJSONObject("data").getJSONArray(
													"list");
									Log.d("TAG", list.length() + "");
									// An empty page still reports SUCCEED and keeps pagenumber
									// advanced, so the next pull asks for the page after it.
									if (list.length() > 0) {

										order_f1.setVisibility(View.VISIBLE);
										for (int i = 0; i < list
												.length(); i++) {
											tmz_tradeinfo info = new tmz_tradeinfo();
											info.setStatusid(list
													.getJSONObject(i).getInt(
															"statusid"));
											info.setCreatetime(list
													.getJSONObject(i)
													.getString("createtime"));
											info.setTradeno(list
													.getJSONObject(i)
													.getString("tradeno"));
											info.setOrderamount(list
													.getJSONObject(i)
													.getDouble("orderamount"));
											info.setConsignee(list
													.getJSONObject(i)
													.getString("consignee"));
											info.setMobilecode(list
													.getJSONObject(i)
													.getString("mobilecode"));
											info.setProvince(list
													.getJSONObject(i)
													.getString("province"));
											info.setCity(list
													.getJSONObject(i).getString(
															"city"));
											info.setAddress(list
													.getJSONObject(i).getString(
															"address"));

											List<tmz_tradeitem> items = new ArrayList<tmz_tradeitem>();
											JSONArray childs = list
													.getJSONObject(i)
													.getJSONArray("childs");
											for (int j = 0; j < childs
													.length(); j++) {
												tmz_tradeitem item = new tmz_tradeitem();
												item.setCreatetime(childs
														.getJSONObject(j)
														.getString("createtime"));
												item.setSaleprice(childs
														.getJSONObject(j)
														.getDouble("saleprice"));
												item.setItemname(childs
														.getJSONObject(j)
														.getString("itemname"));
												item.setSrc(Md5.HttpImage
														+ childs
																.getJSONObject(j)
																.getString("src"));
												item.setBuyqty(childs
														.getJSONObject(j)
														.getInt("buyqty"));
												item.setTradeno(childs
														.getJSONObject(j)
														.getString("tradeno"));
												item.setItemcode(childs
														.getJSONObject(j)
														.getString("itemcode"));
												item.setSkuid(childs
														.getJSONObject(j)
														.getInt("skuid"));
												item.setTradeitem_id(childs
														.getJSONObject(j)
														.getInt("tradeitem_id"));
												item.setProp_name(childs
														.getJSONObject(j)
														.getString("prop_name"));
												if (childs.getJSONObject(j).isNull("statusid")) {
													Log.d("TAG", "statusid IS NULL");
													item.setStatusid(-100);
												}else{
													item.setStatusid(childs
															.getJSONObject(j)
															.getInt("statusid"));
												}
												items.add(item);

											}
											getAmount(items);
											info.setChilds(items);
											statusList_2.add(info);
											Log.d("TAG",
													statusList_2.size() + "");

											// Each new order is added to statusList, so the
											// rebuilt adapter shows the old and new pages
											// together.
											statusList.add(info);

											Log.d("TAG",
													"statusList的长度是:"
															+ statusList.size());
											paymentadapter = new PaymentBaseAdapter(
													Activity_MyOrder.this,
													statusList);
											payment_listview
													.setAdapter(paymentadapter);
											setListViewHeightBasedOnChildren(payment_listview);
											paymentadapter
													.notifyDataSetChanged();
										}
										if (statusList.size() <= 2) {
											if (!is_loadmore) {
												ptrl.defaultLoadmoreView
														.setVisibility(View.GONE);
											} else if (is_loadmore) {
												ptrl.defaultLoadmoreView
														.setVisibility(View.VISIBLE);
											}
										}
										// loadmoreFinish runs only after the answer is parsed,
										// unlike refreshFinish in onRefresh.
										pullToRefreshLayout
												.loadmoreFinish(PullToRefreshLayout.SUCCEED);

									} else {
										if (statusList.size() <= 2) {
											if (!is_loadmore) {
												ptrl.defaultLoadmoreView
														.setVisibility(View.GONE);
											} else if (is_loadmore) {
												ptrl.defaultLoadmoreView
														.setVisibility(View.VISIBLE);
											}
										}
										pullToRefreshLayout
												.loadmoreFinish(PullToRefreshLayout.SUCCEED);

									}

								} catch (JSONException e) {
									// A parse failure leaves the orders added so far in statusList
									// but steps the page back.
									Log.d("TAG", e.getMessage());
									pagenumber--;
									pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								pagenumber--;
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
								Toast.makeText(Activity_MyOrder.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						});
				mQueue.add(request);
			}
		}.sendEmptyMessageDelayed(0, 3000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader.getInstance returns the library's shared instance, so clearing here empties
		// the memory and disc caches used by every screen that loads images through it.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
		}

	}

}
