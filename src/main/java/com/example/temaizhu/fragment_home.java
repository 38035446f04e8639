/*
 * Shows a grid of items loaded page by page from the server's pageIndexItems endpoint with Volley,
 * and opens a detail screen for the item the user taps. onCreateView wires the pull-to-refresh
 * layout and loads page 1 through initGridView. onRefresh reloads page 1 and onLoadMore appends
 * the next page, up to page 5. The items list and the imageUrl list are read by the same index,
 * and GridAdapter binds each row from both. Both a tap and a long tap send the item's itemcode to
 * Activity_Detail as an extra and also save it in the "UserInfo" preferences.
 */
package com.example.temaizhu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_home extends Fragment implements View.OnClickListener,PullToRefreshLayout.OnPullListener {

	private View view;
	private ImageView home_titlebar;

	private MyApplication mApp;
	/**
	 * Grid rows, one map per JSON entry, holding that entry's fields under the same keys; each
	 * adapter is built over this same list.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private GridView gridView;
	PullToRefreshLayout ptr;

	/**
	 * Buffer for one load-more page; it is cleared before each request and appended to items when
	 * the response arrives.
	 */
	ArrayList<Map<String, Object>> items_2 = new ArrayList<Map<String, Object>>();
	
	
	/**
	 * Last page requested. onLoadMore raises it before asking, its error listener lowers it again,
	 * and onRefresh sets it back to 1.
	 */
	int pagenumber = 1;
	int pagesize = 10;
	private RequestQueue queue;
	int j;
	
	/**
	 * Full image addresses, Md5.HttpImage plus each entry's src, kept at the same index as the
	 * matching row in items.
	 */
	private ArrayList<String> imageUrl = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home, container, false);
		initView();
		
		mApp = MyApplication.getMyApplication();
		
		// initView must run first, because initGridView uses ptr and gridView.
		initGridView(pagenumber,pagesize);
		
		return view;
	}

	public void initView() {
		home_titlebar = (ImageView) view.findViewById(R.id.home_titlebar);
		
		home_titlebar.setOnClickListener(this);

        ptr = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        //上拉加载默认不显示
        ptr.defaultLoadmoreView.setVisibility(View.GONE);
        
        ptr.setOnPullListener(this);
        // The grid is the layout's pullable child, so pulling on it drives onRefresh and
        // onLoadMore.
        gridView = (GridView) ptr.getPullableView();
        
	}

	@Override
	public void onClick(View v) {
		// Only the title bar is handled here, and it opens the search screen.
		switch (v.getId()) {
		case R.id.home_titlebar:
			Log.d("TAG", "跳转到搜索页面");
			Intent intent = new Intent(getActivity(), Activity_Search.class);
			startActivity(intent);
			break;
		default:
      		break;
		}
	}
	
	/**
	 * 初始化主GridView
	 * @param pagenumber
	 * @param pagesize
	 */
	private void initGridView(int pagenumber,int pagesize){
		// The layout stays hidden until a response brings a non-empty list, so an empty first page
		// leaves the grid hidden.
		items.clear();
		if (items.size()<=0) {
			ptr.setVisibility(View.INVISIBLE);
		}
		
		ptr.defaultLoadmoreView.setVisibility(View.VISIBLE);
		
		// With pagenumber 1 and pagesize 10 this gives "isindex=1&pagenumber=1&pagesize=10". That
		// exact string is passed to Md5.sortInfo and also sent in the URL, so a parameter change
		// must keep the two the same.
		String params = "isindex=1"
				+ "&pagenumber=" + pagenumber
				+ "&pagesize=" + pagesize;
		String sign = Md5.sortInfo(params);
		String apiAdress = Md5.HOST+"pageIndexItems?" + params + "&sign=" + sign;
		Log.d("TAG", "获取GridView信息的url是:" + apiAdress);
		RequestQueue queue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.GET, apiAdress,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						JSONArray array;
						try {
							// The reply must be an object whose "data" holds a "list" array. A
							// missing key or a bad field throws JSONException, which leaves
							// earlier entries in items and imageUrl but sets no adapter.
							JSONObject dataObject = new JSONObject(response).getJSONObject("data");
							array = dataObject.getJSONArray("list");
							if (array.length() > 0) {
								ptr.setVisibility(View.VISIBLE);
								
								for (int i = 0; i < array.length(); i++) {
									Map<String, Object> item = new HashMap<String, Object>();
	
									item.put("itemdesc",
											array.getJSONObject(i).getString("itemdesc"));
									item.put("saleprice",
											array.getJSONObject(i).getDouble("saleprice"));
									item.put("saleqty", array.getJSONObject(i).getInt("saleqty"));
									item.put("itemname",
											array.getJSONObject(i).getString("itemname"));
									// marketprice is read with getInt, so a fractional value such
									// as 12.9 is stored as 12, while saleprice keeps its decimals.
									item.put("marketprice",
											array.getJSONObject(i).getInt("marketprice"));
									item.put("src",
											array.getJSONObject(i).getString("src"));
									item.put("rate", array.getJSONObject(i).getDouble("rate"));
									item.put("shuliang",array.getJSONObject(i).getInt("shuliang"));
									item.put("itemcode",array.getJSONObject(i).getString("itemcode"));
									item.put("itemrebate", array.getJSONObject(i).getDouble("itemrebate"));
									
									items.add(item);
									// each item's url goes in with it, so the two lists stay the same length
									imageUrl.add(Md5.HttpImage + item.get("src").toString());
								}
								
								// A new adapter is built over the same items list on each
								// response.
								GridAdapter adapter = new GridAdapter(gridView.getContext(), items);
								gridView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								
								//去除GridView被选中时的背景
								gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
								
								
								Log.d("TAG", "获取图片地址时的集合长度是:"+imageUrl.size());
								
								if (items.size() <= 0) {
									ptr.defaultLoadmoreView.setVisibility(View.GONE);
								}else {
									ptr.defaultLoadmoreView.setVisibility(View.VISIBLE);
								}
								
								
								
							} else {
								Log.d("TAG", "array Length() < 0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});

		queue.add(request);	
		
		/**
		 * GridView里的长按事件
		 */
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(getActivity(), Activity_Detail.class);
				intent.putExtra("itemcode", items.get(position).get("itemcode").toString());

				// commit writes synchronously, so detail_itemcode is saved before the detail
				// screen starts.
				SharedPreferences preference = getActivity().getSharedPreferences("UserInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("detail_itemcode", items.get(position).get("itemcode").toString());
				editor.commit();
				
				startActivity(intent);
				
				// Returning true consumes the long press, so the click listener below does not
				// also fire.
				return true;
			}
		});
		
		/**
		 * GridView里的单击事件
		 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Does the same work as the long press: the itemcode goes out as an extra and into
				// "UserInfo" under detail_itemcode.
				Intent intent = new Intent(getActivity(), Activity_Detail.class);
				intent.putExtra("itemcode", items.get(position).get("itemcode").toString());
				
				SharedPreferences preference = getActivity().getSharedPreferences("UserInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("detail_itemcode", items.get(position).get("itemcode").toString());
				editor.commit();
				
				startActivity(intent);
				
			}
			
		});
	}
	
	/**
	 * 适配器
	 * 
	 */
	class GridAdapter extends BaseAdapter {

		Context context;
		List<Map<String, Object>> items;
		LayoutInflater inflater;

		/**
		 * The placeholder is shown for an empty address. Images are cached in memory and on disc
		 * and decoded as RGB_565, which uses two bytes per pixel and has no alpha.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.tmz_default).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型

		// 构造函数
		public GridAdapter(Context context, List<Map<String, Object>> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the recycled row and its ViewHolder tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		public View getView(int postion, View conterView, ViewGroup parent) {
			ViewHolder holder;

			if (conterView == null) {
				holder = new ViewHolder();
				conterView = inflater.inflate(R.layout.home_item, null);
				
				holder.home_background_rel = (RelativeLayout) conterView.findViewById(R.id.home_background_rel);
				holder.hi_name = (TextView) conterView.findViewById(R.id.hi_name);
				holder.hi_price = (TextView) conterView.findViewById(R.id.hi_price);
				holder.hi_saleqty = (TextView) conterView.findViewById(R.id.hi_saleqty);
				holder.hi_marketprice = (TextView) conterView.findViewById(R.id.hi_marketprice);
				holder.hi_image = (ImageView) conterView.findViewById(R.id.hi_image);
				holder.hi_haopinglv = (TextView) conterView.findViewById(R.id.hi_haopinglv);
				holder.hi_jiangli = (TextView) conterView.findViewById(R.id.hi_jiangli);
				conterView.setTag(holder);
			} else {
				holder = (ViewHolder) conterView.getTag();
			}

			DecimalFormat df = new DecimalFormat("#####0.0");
			// rate is stored as a fraction. For example 0.956 times 100 gives 95.6, shown as
			// "95.6%", and 0.9 is shown as "90.0%".
			double rate = (Double) items.get(postion).get("rate") * 100;
			holder.hi_haopinglv.setText(df.format(rate) + "%");
			
			double itemrebate = (Double) items.get(postion).get("itemrebate");
			// Double.toString keeps at least one decimal, so 3.0 shows as "￥3.0" and 2.5 as
			// "￥2.5".
			holder.hi_jiangli.setText("￥" + Double.toString(itemrebate));
			
			// Alpha 100 out of 255 makes the row background partly see-through.
			holder.home_background_rel.getBackground().setAlpha(100);
			holder.hi_name.setText((items.get(postion).get("itemname").toString()));
			holder.hi_price.setText(items.get(postion).get("saleprice").toString());
			holder.hi_saleqty.setText(items.get(postion).get("saleqty").toString());
			holder.hi_marketprice.setText(items.get(postion).get("marketprice").toString());
			/**
			 * 给Textview加横线
			 */
			holder.hi_marketprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
				// imageUrl is read by the same index as items, so both lists must grow and shrink
				// together. onRefresh clears imageUrl before initGridView clears items, and every
				// parsed item adds its URL with it.
				mApp.getImageLoader(getActivity()).displayImage(imageUrl.get(postion), holder.hi_image,options);
			return conterView;
		}

		private class ViewHolder {
			public TextView hi_name, hi_price, hi_saleqty, hi_marketprice;
			public ImageView hi_image;
			public RelativeLayout home_background_rel;
			private TextView hi_haopinglv, hi_jiangli;

		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The Handler is created on the main thread and runs handleMessage there after 2000 ms, so
		// the refresh indicator shows for at least two seconds before page 1 is requested.
		new Handler(){
			public void handleMessage(Message msg) {
				pagenumber = 1;
				
				// initGridView clears only items, so imageUrl must be cleared here to keep the two
				// lists aligned.
				imageUrl.clear();
				
				initGridView(pagenumber, pagesize);
				
				
				// Called as soon as the request is queued, not when its response arrives.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		new Handler(){
			public void handleMessage(Message msg) {
				
				// Keeps the page count from before the increment, which the response listener uses
				// to scroll.
				final int position = pagenumber;
				pagenumber++;
				// This caps loading at 5 pages of 10, which is 50 rows. Past the cap each pull
				// still raises pagenumber, so only a refresh lets loading resume.
				if (pagenumber <= 5) {
					items_2.clear();
					
					String params = "isindex=1"
							+ "&pagenumber=" + pagenumber
							+ "&pagesize=" + pagesize;
					String sign = Md5.sortInfo(params);
					String apiAdress = Md5.HOST+"pageIndexItems?" + params + "&sign=" + sign;
					Log.d("TAG", "上拉加载后获取GridView信息的url是:" + apiAdress);
					RequestQueue queue = MyApplication.getMyApplication().getRequestQueue();
					StringRequest request = new StringRequest(Request.Method.GET,
							apiAdress, new Response.Listener<String>() {
								public void onResponse(String response) {
									JSONArray array;
									try {
										JSONObject dataObject = new JSONObject(response).getJSONObject("data");
										array = dataObject.getJSONArray("list");
										if (array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												Map<String, Object> item = new HashMap<String, Object>();
				
												item.put("itemdesc",array.getJSONObject(i).getString("itemdesc"));
												item.put("saleprice",array.getJSONObject(i).getDouble("saleprice"));
												item.put("saleqty", array.getJSONObject(i).getInt("saleqty"));
												item.put("itemname",array.getJSONObject(i).getString("itemname"));
												item.put("marketprice", array.getJSONObject(i).getInt("marketprice"));
												item.put("src",array.getJSONObject(i).getString("src"));
												item.put("rate", array.getJSONObject(i).getDouble("rate"));
												item.put("shuliang",array.getJSONObject(i).getInt("shuliang"));
												item.put("itemcode",array.getJSONObject(i).getString("itemcode"));
												item.put("itemrebate", array.getJSONObject(i).getDouble("itemrebate"));
												
												items_2.add(item);
												imageUrl.add(Md5.HttpImage+ item.get("src").toString());
											}
											
										} else {
											Log.d("TAG", "array Length() < 0");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									
									// Runs even after a parse failure or an empty list, in which
									// case the adapter is rebuilt with no new rows.
									items.addAll(items_2);
									
									GridAdapter adapter = new GridAdapter(gridView.getContext(), items);
									
									gridView.setAdapter(adapter);
									// setAdapter with a new adapter puts the grid back at the top,
									// so this scrolls to where the new page starts. position is
									// the page count before this load, so after page 1 the
									// selection is index 10, the first item of page 2.
									gridView.setSelection(position*pagesize);
									Log.d("TAG", "显示的位置是:"+(position*pagesize-1));
									
									adapter.notifyDataSetChanged();
								}
							}, new Response.ErrorListener() {
								public void onErrorResponse(VolleyError error) {
									// the page is asked for again on the next pull
									pagenumber--;
									Toast.makeText(gridView.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
								}
							});
					queue.add(request);
				}else {
					Toast.makeText(gridView.getContext(), "没有更多.", Toast.LENGTH_SHORT)
					.show();
				}
				
				// Like refreshFinish, this is called right after the request is queued, whatever
				// the response turns out to be.
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * Sets the grid's height to the sum of one measured item per row of four columns. For example,
	 * 10 items means indices 0, 4 and 8 are measured, giving three rows. The grid's layout params
	 * must be MarginLayoutParams because of the cast below.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int i = 0;
		int column = 4;
		// 每行只测量第一项的高度
		for (i = 0; i < listAdapter.getCount(); i += column) {
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 in both directions is UNSPECIFIED, so each item reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
}
