/*
 * Shows the tracking steps of one order item, which is identified by the trade number, item id and
 * picture address passed in the Intent. onCreate looks up the views, loads the picture with the
 * image loader, then makes one signed GET through Volley. The listener appends each entry of the
 * data array to cl_List, shows the carrier and waybill from the first entry and attaches
 * Myadapter, which styles each row by its place in cl_List. An empty array shows the placeholder
 * text instead of the list. Back opens Activity_MyOrder and finishes this screen.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.bean.tmz_logistics;
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看物流
 * 
 */
public class Activity_Check_Logistics extends Activity implements
		OnClickListener {
	private ImageView cl_back;
	private ImageView cl_image;// 商品图像
	private TextView cl_carriage;// 承运物流
	private TextView cl_waybill;// 运单号
	private ListView cl_listview;
	private TextView cl_zanwu;//暂无物流信息
	/**
	 * Filled only by the response listener and read by Myadapter by position.
	 */
	private List<tmz_logistics> cl_List = new ArrayList<tmz_logistics>();
	Myadapter adapter;
	MyApplication myApp;
	private String tradeno;
	private int tradeitem_id;
	private String src;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.check_logistics);

		initView();

		Intent intent = getIntent();
		if (intent != null) {
			tradeno = intent.getStringExtra("tradeno");
			src = intent.getStringExtra("src");
			// A missing extra becomes -1, which is then sent as tradeitemid=-1.
			tradeitem_id = intent.getIntExtra("tradeitem_id", -1);
		}
		myApp = MyApplication.getMyApplication();
		// Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
		// instead of four; tmz_default is shown when src is null or empty.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.tmz_default).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		myApp.getImageLoader(this).displayImage(src, cl_image, mOptions);

		// getdata is called once here, and its listener appends to cl_List without clearing it
		// first.
		getdata();
	}

	public void initView() {
		cl_back = (ImageView) findViewById(R.id.cl_back);
		cl_back.setOnClickListener(this);
		cl_image = (ImageView) findViewById(R.id.cl_image);
		cl_carriage = (TextView) findViewById(R.id.cl_carriage);
		cl_waybill = (TextView) findViewById(R.id.cl_waybill);
		cl_listview = (ListView) findViewById(R.id.cl_listview);
		cl_zanwu=(TextView) findViewById(R.id.cl_zanwu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cl_back:
			Intent intent = new Intent(Activity_Check_Logistics.this,
					Activity_MyOrder.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取物流信息
	 */
	public void getdata() {
		// With tradeno T1 and item id 7 the text is tradeno=T1&tradeitemid=7; it is passed to
		// Md5.sortInfo, and the result is sent as sign.
		String str = "tradeno=" + tradeno + "&tradeitemid=" + tradeitem_id;
		String md5str = Md5.sortInfo(str);
		String totalUrl = Md5.HOST + "wl/getWlAlert?" + str + "&sign=" + md5str;
		Log.d("TAG", "查看物流的url是:" + totalUrl);
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, totalUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// There is no success check. A missing "data" key throws
							// JSONException, and only a toast tells of it.
							JSONArray data = jsonObject.getJSONArray("data");
							if (data.length() > 0) {
								// The placeholder is hidden once the array has entries, so the
								// list is the only content shown.
								cl_zanwu.setVisibility(View.GONE);
								for (int i = 0; i < data.length(); i++) {
									tmz_logistics logistics = new tmz_logistics();
									logistics.setLogistics_msg(data
											.getJSONObject(i).getString(
													"logistics_msg"));
									logistics.setLogistics_no(data
											.getJSONObject(i).getString(
													"logistics_no"));
									logistics.setCreate_time(data
											.getJSONObject(i).getString(
													"create_time"));
									logistics.setLogistics_name(data
											.getJSONObject(i).getString(
													"logistics_name"));
									cl_List.add(logistics);
								}
								// Carrier name and waybill number come from the first entry only;
								// the other entries give just their message and time.
								cl_carriage.setText(cl_List.get(0)
										.getLogistics_name());
								cl_waybill
										.setText(cl_List.get(0).getLogistics_no());
								// The adapter holds no copy of its own and reads cl_List on every
								// getView.
								adapter = new Myadapter(
										Activity_Check_Logistics.this);
								cl_listview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}else{
								cl_carriage.setText("暂无");
								cl_waybill.setText("暂无");
								// With no entries the list is hidden instead of given an empty
								// adapter, and both header fields show 暂无.
								cl_listview.setVisibility(View.GONE);
								cl_zanwu.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Activity_Check_Logistics.this, "物流信息加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP error only shows a toast; nothing is retried, and the
						// header fields keep their layout text.
						Toast.makeText(Activity_Check_Logistics.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});

		mQueue.add(stringRequest);
	}

	/**
	 * 查看物流信息适配器
	 * 
	 */
	class Myadapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		public Myadapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cl_List.size();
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
		public View getView(int position, View conterView, ViewGroup parent) {

			// A row is inflated only when ListView gives no recycled view; the holder is stored as
			// the tag so that reuse skips the lookups.
			if (conterView == null) {
				holder = new ViewHolder();
				conterView = inflater.inflate(R.layout.check_logistics_item,
						null);
				holder.cli_message = (TextView) conterView
						.findViewById(R.id.cli_message);
				holder.cli_time = (TextView) conterView
						.findViewById(R.id.cli_time);
				holder.cli_rel = (RelativeLayout) conterView
						.findViewById(R.id.cli_rel);
				holder.cli_fenge = (TextView) conterView
						.findViewById(R.id.cli_fenge);
				conterView.setTag(holder);
			} else {
				holder = (ViewHolder) conterView.getTag();
			}
			if (cl_List.size() > 0) {
				holder.cli_message.setText(cl_List.get(position)
						.getLogistics_msg());
				holder.cli_time.setText(cl_List.get(position).getCreate_time());
				// Row 0 gets logistics_r with cli_fenge shown. The last row gets logistics_h and
				// hides cli_fenge, and middle rows get logistics_h with cli_fenge shown. Every row
				// sets both, so a recycled row keeps nothing of its last position. The first-row
				// check comes first, so a one-entry list is styled as the first row.
				if (position == 0) {
					holder.cli_rel.setBackgroundResource(R.drawable.logistics_r);
					holder.cli_fenge.setVisibility(View.VISIBLE);
				} else {
					if (position == cl_List.size() - 1) {
						holder.cli_rel.setBackgroundResource(R.drawable.logistics_h);
						holder.cli_fenge.setVisibility(View.GONE);
					} else {
						holder.cli_rel
								.setBackgroundResource(R.drawable.logistics_h);
						holder.cli_fenge.setVisibility(View.VISIBLE);
					}
				}

			}
			return conterView;
		}

		/**
		 * Caches the child views of one check_logistics_item row, kept as the row view's tag.
		 */
		class ViewHolder {
			public TextView cli_message, cli_time, cli_fenge;
			public RelativeLayout cli_rel;
		}
	}
}
