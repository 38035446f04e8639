/*
 * Shows an order confirmation screen for the member whose membercode is read from the UserInfo
 * preferences. onCreate starts two independent asynchronous requests on the shared Volley queue:
 * selectAddressInfo loads the default address into addmap and the address TextViews, and getdata
 * loads the cart items into list, totals them with getPrice and binds MaAdapter. MaAdapter reads
 * list and the parallel imageUrl array by row position. Submitting joins the cart fids into a
 * comma-separated string and, only when the cart is non-empty and addmap is set, calls
 * trade/saveTrade and opens Activity_Payment with the total and the returned tradeno.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.util.Md5;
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

public class Activity_Firm_Order extends Activity implements View.OnClickListener{
	
	/**
	 * Written by getPrice and sent as the price extra to Activity_Payment; it stays 0 until the
	 * cart response has arrived.
	 */
	double amount; //商品总价
	
	public String membercode,itemcode,detail_quantity;
	
	private ListView fo_listview;
	private TextView fo_consignee_name,fo_phone_num,fo_address_message,amount_price;
	private Button fo_submit_order;
	private ImageView fo_back; //返回按钮
	private RelativeLayout fo_add_rel;
	/**
	 * Stays null until a default-address reply with non-null data arrives; onClick treats null as
	 * having no address.
	 */
	Map<String, Object> addmap;
	//存放商品信息的list集合
	private List<Map<String, Object>> list;

	/**
	 * Built after each cart load with the same length and order as list, so row position indexes
	 * both.
	 */
	String[] imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firm_order);
		initView();
		
		SharedPreferences user_sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		//如果拾取到的sp不为空
		if (user_sp != null) {
			// Falls back to an empty string, and the requests below are still sent with it.
			membercode = user_sp.getString("membercode", ""); //默认值是空的
		}
		// Both requests run asynchronously and can finish in either order.
		selectAddressInfo();
		getdata();
		
	}
	public void initView(){
		fo_listview=(ListView) findViewById(R.id.fo_listview);
		fo_consignee_name=(TextView) findViewById(R.id.fo_consignee_name);
		fo_phone_num=(TextView) findViewById(R.id.fo_phone_num);
		fo_address_message=(TextView) findViewById(R.id.fo_address_message);
		fo_submit_order=(Button) findViewById(R.id.fo_submit_order);
		fo_submit_order.setOnClickListener(this);
		fo_add_rel=(RelativeLayout) findViewById(R.id.fo_add_rel);
		fo_add_rel.setOnClickListener(this);
		fo_back=(ImageView) findViewById(R.id.fo_back);
		fo_back.setOnClickListener(this);
		amount_price=(TextView) findViewById(R.id.amount_price);
	}
	
	/**
	 * 商品总价需要根据list的长度，每个单价，以及购买数量计算
	 * @param mList
	 */
	public String getPrice(List<Map<String, Object>> mList){
		// Reset first so repeated calls do not add onto an earlier total.
		amount = 0;
		
		// Always shows two decimals with at least one integer digit, for example 3.5 becomes
		// "3.50".
		DecimalFormat df = new DecimalFormat("#####0.00"); //格式化小数
		int i;
		double[] price = new double[mList.size()];
		for (i = 0; i < mList.size(); i++) {
			// Values were stored as Double and Integer, so they are turned back into text and
			// parsed; for items 12.5 x 2 and 3.0 x 1 the loops give 25.0 + 3.0 = 28.0, shown as
			// "28.00" and returned as "28.0".
			price[i] = Double.valueOf(mList.get(i).get("saleprice").toString())
					* Double.valueOf(mList.get(i).get("buyqty").toString());
			Log.d("TAG", ""+price[i]);
		}
		
		for (i = 0; i < price.length; i++) {
			amount = amount+ price[i];
		}
		amount_price.setText(""+df.format(amount));

		return amount+"";
	}
	
	/**
	 * 调用查找默认地址信息
	 * */
	public void selectAddressInfo() {
		//拼接url
		String para_select = "membercode="+membercode;
		// This request signs with Md5.MD5.GetCapital while the others use Md5.sortInfo; the signed
		// text is the same membercode=... string that appears in the query.
		String sign = Md5.MD5.GetCapital(para_select);//进行md5加密
		String mRequestUrl_select = Md5.HOST+"member/defaultAddress?membercode="+membercode+"&sign="+sign;
		
		//新建队列对象
		final RequestQueue mqQueue = MyApplication.getMyApplication().getRequestQueue();
		
		StringRequest request = new StringRequest(Request.Method.GET,mRequestUrl_select,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							//判断success是否是1
							if (jsonObject.getInt("success")==1) {
								//判断data不等于null
								if (!(jsonObject.get("data").equals(null))) {
									JSONObject data = jsonObject.getJSONObject("data");
									addmap = new HashMap<String, Object>();
									//添加fid、consignee、province、mobilecode、address、town
									addmap.put("consignee", data.get("consignee"));								
									addmap.put("fid", data.get("fid"));									
									addmap.put("mobilecode", data.get("mobilecode"));									
									addmap.put("province", data.get("province"));									
									addmap.put("town", data.get("town"));								
									addmap.put("address", data.get("address"));
									if (addmap != null) {
										//将addmap中的数据传输到对应的TextView中
										fo_consignee_name.setText(addmap.get("consignee").toString());
										fo_phone_num.setText(addmap.get("mobilecode").toString());
										// The display line is province, a space, then address;
										// town and fid are stored but not shown.
										String address_all = addmap.get("province").toString()+" "+addmap.get("address").toString();
										fo_address_message.setText(address_all);
									}
									
								}else {
									Log.d("TAG", "没有默认地址时改变");
									//调用textView显示
									fo_consignee_name.setText(" (暂无收货人姓名)");
									fo_phone_num.setText(" (暂无收货人电话)");
									fo_address_message.setText("(暂无收货人地址)");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
        //开始执行次队列请求
		mqQueue.add(request);
	}	
	public void getdata(){
		
		String para = "membercode="+membercode;
		String sign = Md5.sortInfo(para);
		String mRequestUrl= Md5.HOST+"shopcart/findShopCartItems?"+
						"membercode="+membercode+
						"&sign="+sign;
		Log.d("TAG","我的订单拉取购物车数据的 url是:"+mRequestUrl);
		
		// A fresh empty list is set before the request, so until the reply arrives a submit sees
		// an empty cart.
		this.list = new ArrayList<Map<String, Object>>();
		list.clear();
		//新建队列对象
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		/**
		 * 新建请求对象
		 * 1.Request的请求方式
		 * 2.请求url
		 * 3.成功之后的响应
		 * 4.失败之后的响应
		 */
		StringRequest request = new StringRequest(Request.Method.GET, mRequestUrl,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject	jsonObject = new JSONObject(response);	
					if (jsonObject.getInt("success")==1) {
						JSONArray array = jsonObject.getJSONArray("data");

						// Any missing key or wrong type throws and stops the loop, leaving list
						// partly filled with no total or adapter set.
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("fid", array.getJSONObject(i).getInt("fid"));
							map.put("saleprice", array.getJSONObject(i).getDouble("saleprice"));
							map.put("itemname", array.getJSONObject(i).getString("itemname"));
							// The stored image address is the Md5.HttpImage prefix followed by the
							// item's src value.
							map.put("src", Md5.HttpImage+array.getJSONObject(i).getString("src"));
							map.put("buyqty", array.getJSONObject(i).getInt("buyqty"));
							map.put("itemcode", array.getJSONObject(i).getString("itemcode"));
							list.add(map);
						}
						//调用商品总价
						getPrice(list);
						//取出每个商品的图片地址
						imageUrl=new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							imageUrl[i]=list.get(i).get("src").toString();
						}
						// A new adapter is bound on each load; getApplicationContext is used only
						// for inflating rows.
						MaAdapter adapter = new MaAdapter(getApplicationContext());
						fo_listview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors are logged only; the list stays empty and the total unchanged.
					Log.d("TAG", error.getMessage(), error);
				}
				});
		mQueue.add(request);
	}
	/**
	 * 自定义分类adapter对象
	 * */
	public class MaAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ViewHolder holder;
		ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * RGB_565 decodes images at two bytes per pixel without alpha, halving memory compared
		 * with ARGB_8888.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			//设置图片地址为空时显示的图片
			.showImageForEmptyUri(R.drawable.store)
			//设置是否内存缓存
			.cacheInMemory(true)
			//是否将图片缓存到sd卡
			.cacheOnDisc(true)
			//设置图片的解码类型
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		public MaAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Reads the activity's current list field, which getdata replaces on each load.
			return list.size();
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
		public View getView(int postion, View conterView, ViewGroup parent) {
		
			// Row views are recycled: a holder is built only for a newly inflated row and is
			// otherwise taken back from the view's tag.
			if (conterView==null) {
				holder=new ViewHolder();
				conterView=inflater.inflate(R.layout.firm_order_item, null);
				holder.image = (ImageView) conterView.findViewById(R.id.fo_image);
				holder.name = (TextView) conterView.findViewById(R.id.fo_name);
				holder.price = (TextView) conterView.findViewById(R.id.fo_price);
				holder.number = (TextView) conterView.findViewById(R.id.fo_number);
				conterView.setTag(holder);
				
			}else{
				holder=(ViewHolder) conterView.getTag();		
			}
			
			holder.name.setText(list.get(postion).get("itemname").toString());
			holder.price.setText(list.get(postion).get("saleprice").toString());
			holder.number.setText(list.get(postion).get("buyqty").toString());
			// Depends on imageUrl having been built from the same list in the same order.
			imageLoader.displayImage(imageUrl[postion], holder.image, options);
			return conterView;
		}
		private class ViewHolder{
			public ImageView image;
			public TextView name;
			public TextView price;
			public TextView number;
		}
	}
	public class DetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		public DetailAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int postion, View conterView, ViewGroup parent) {
			if (conterView == null) {
				holder = new ViewHolder();
				conterView = inflater.inflate(R.layout.firm_order_item, null);
				holder.image = (ImageView) conterView.findViewById(R.id.fo_image);
				holder.name = (TextView) conterView.findViewById(R.id.fo_name);
				holder.price = (TextView) conterView.findViewById(R.id.fo_price);
				holder.number = (TextView) conterView.findViewById(R.id.fo_number);
				conterView.setTag(holder);
			} 
			
			
			return null;
			
			
		}
		
		private class ViewHolder {
			public ImageView image;
			public TextView name;
			public TextView price;
			public TextView number;
		}
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fo_back: //返回按钮
			finish();
			break;
		case R.id.fo_add_rel: //调入地址页
			// Finishing here means this screen is not on the back stack when the address screen
			// closes.
			Intent intent_address = new Intent(this,Activity_SelectAdress.class);
			startActivity(intent_address);
			finish();
			break;
			
		case R.id.fo_submit_order: //提交按钮
			
			//先把购物车的fid 传过来，然后判断cartids不能为空
			String cartids = "";
			// Each fid is prefixed with a comma, for example fids 7 and 9 give ",7,9", which the
			// substring below turns into "7,9"; an empty cart leaves "".
			for (int i = 0; i < list.size(); i++) {
				cartids = cartids+","+ list.get(i).get("fid").toString();
			}
			
			if (!cartids.equals("")) { //购物车不能为空
				cartids = cartids.substring(1, cartids.length());
			// Requires the default-address reply to have set addmap; otherwise a toast asks for an
			// address.
			if (addmap != null) {
				
				//拼接url
				String para_select = "membercode="+membercode
									+"&addressid="+addmap.get("fid")
									+"&cartids="+cartids;
				Log.d("TAG", "默认地址的fid是:"+addmap.get("fid"));
				// The same parameter string that is signed is placed in the query, followed by the
				// sign.
				String sign = Md5.sortInfo(para_select);
				//拼接url
				String mRequestUrl= Md5.HOST+"trade/saveTrade?"+
								para_select+
								"&sign="+sign;
				Log.d("TAG", "提交订单的url是:"+mRequestUrl);
				
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				//新建请求对象
				StringRequest request = new StringRequest(Request.Method.GET,mRequestUrl,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									//判断success是否是1
									if (jsonObject.getInt("success")==1) {
										Log.d("TAG",response);
										Log.d("TAG", jsonObject.getString("msg"));		
										JSONObject data = jsonObject.getJSONObject("data");
										//页面跳转，并将tradeno参数传递过去
										Intent intentto = new Intent(getApplicationContext(),Activity_Payment.class);
										// amount is the total from the latest getPrice call, sent
										// as a double extra.
										intentto.putExtra("price", amount);
										intentto.putExtra("tradeno",data.getString("tradeno"));
										startActivity(intentto);
										getdata();
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, 
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.d("TAG", error.getMessage(), error);
							}
						});
				mQueue.add(request);			
			}else{
				Toast.makeText(getApplicationContext(), "请先填写默认地址~", Toast.LENGTH_LONG).show();
			}
			
			}else {
				// Shown when the list held no rows at click time, including before the cart reply
				// arrives.
				Toast.makeText(this, "订单是空的哦，快去选购商品吧~", Toast.LENGTH_LONG).show();
			}
			
			break;
		default:
			break;
		}
		
		
	}

}
