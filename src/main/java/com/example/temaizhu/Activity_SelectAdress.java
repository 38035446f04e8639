/*
 * Shows the signed-in member's delivery addresses in a list and lets the user edit one or make it
 * the default. onCreate reads membercode from the UserInfo preferences, then getdate sends a
 * signed GET to member/findAddress. Its response fills list with one map per address and fills the
 * parallel province, city, town and address arrays; only then is MyAdapter attached. Each row
 * bound by getView gets its click handlers from addOnclick, which either opens
 * Activity_Edit_Address with that row's fields or sends a signed update marking the row as default
 * and then returns to Activity_Firm_Order. The back image and the sa_rel row leave this screen for
 * the order screen and the add-address screen.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.util.Md5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SelectAdress extends Activity implements View.OnClickListener{
	
	
	private ImageView backAdd_Address;
	private RelativeLayout sa_rel;
	private ListView select_listview;
	/**
	 * Holds an empty string when the preference is missing; it is sent unchanged in both requests
	 * and in the text they sign.
	 */
	private String membercode;
	//定义一个地址存放list
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();//地址列表
	/**
	 * These arrays run parallel to list, so index i of each holds that field of the i-th address
	 * map. They stay null until the first response is parsed, and they are then built at the size
	 * of list.
	 */
	String [] province = null;
	String [] city = null;
	String [] town = null;
	String [] address = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws at this
		// call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_address);
		// initView depends on the layout set just above, since its findViewById calls would
		// otherwise find no views.
		initView();
		SharedPreferences preference = getSharedPreferences("UserInfo", MODE_PRIVATE);
		if(preference!=null){
			membercode = preference.getString("membercode", "");
		}
		// getdate runs only after membercode is read, because both the query and its sign are
		// built from it.
		getdate();
		
	}

	public void initView(){
		backAdd_Address = (ImageView) findViewById(R.id.backAdd_Address);
		backAdd_Address.setOnClickListener(this);
		sa_rel = (RelativeLayout) findViewById(R.id.sa_rel);
		sa_rel.setOnClickListener(this);
		select_listview = (ListView) findViewById(R.id.select_listview);
		select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}
	
	//查找会员下面所有的地址
	public void getdate(){
		// The signed text must hold the same parameters as the query built below. With membercode
		// 42, both carry membercode=42&fid=0, and the sign is computed from that exact text.
		String findAdress = "membercode="+membercode+"&fid=0";
		String signs = Md5.sortInfo(findAdress);
		String find = Md5.HOST+"member/findAddress?membercode="+membercode+"&fid=0"+"&sign="+signs;
		Log.d("TAG", "本次查询地址信息的链接是:"+find);
		// The app's one shared request queue.
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		// The listener runs only when the response arrives, so until then list stays empty and no
		// adapter is attached.
		StringRequest stringRequest = new StringRequest(Method.GET, find, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            		try {
						
            			JSONObject jsonObject = new JSONObject(response);
            			// getJSONArray throws JSONException if data is missing or is not an array.
            			// The catch below then only prints the trace, and the list view gets no
            			// adapter.
            			JSONArray msgData = jsonObject.getJSONArray("data");
            			for(int i=0;i<msgData.length();i++){
            				Map<String, Object> map = new HashMap<String, Object>();
            				// fid and isdefault are read as ints and the other fields as strings.
            				// Any missing key throws and ends the loop, so maps added before it
            				// stay in list but no adapter is attached.
            				map.put("fid", msgData.getJSONObject(i).getInt("fid")); 
            				map.put("fuuid", msgData.getJSONObject(i).getString("fuuid"));
            				map.put("desc", msgData.getJSONObject(i).getString("desc"));
            				map.put("updatetime", msgData.getJSONObject(i).getString("updatetime"));
            				map.put("isdefault", msgData.getJSONObject(i).getInt("isdefault"));
            				map.put("consignee", msgData.getJSONObject(i).getString("consignee"));
            				map.put("mobilecode", msgData.getJSONObject(i).getString("mobilecode"));
            				map.put("updateuser", msgData.getJSONObject(i).getString("updateuser"));
            				map.put("country", msgData.getJSONObject(i).getString("country"));
            				map.put("city", msgData.getJSONObject(i).getString("city"));
            				map.put("createtime", msgData.getJSONObject(i).getString("createtime"));
            				map.put("createuser", msgData.getJSONObject(i).getString("createuser"));
            				map.put("address", msgData.getJSONObject(i).getString("address"));
            				map.put("province", msgData.getJSONObject(i).getString("province"));
            				map.put("town", msgData.getJSONObject(i).getString("town"));
            				map.put("membercode", msgData.getJSONObject(i).getString("membercode"));
            				// list is only appended to; getdate runs once per activity, from
            				// onCreate, so entries do not repeat.
            				list.add(map);
            			}
            				// The sizes come from list rather than msgData, so the arrays line up
            				// with the maps by index; with three addresses, each array gets three
            				// slots.
            				province = new String[list.size()];
            				city = new String [list.size()];
            				town = new String[list.size()];
            				address = new String[list.size()];
            			for(int i=0;i<list.size();i++){
            				 // toString is safe on these values because each of these keys was
            				 // filled from getString above.
            				 province[i] = list.get(i).get("province").toString();
            				 city[i]= list.get(i).get("city").toString();
            				 town[i] = list.get(i).get("town").toString();
            				 address[i] = list.get(i).get("address").toString();
            			}
            			// The adapter reads list and the arrays directly, so it is created only
            			// after both are filled.
            			MyAdapter mAdapter = new MyAdapter(getApplicationContext());
                		select_listview.setAdapter(mAdapter);
                		mAdapter.notifyDataSetChanged();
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
        mQueue.add(stringRequest);
		
		
		
	}
	
	/**
	 * Binds each map in list to a select_address_item row. getItem and getItemId carry no data, so
	 * row contents come only from list and the parallel arrays.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		/**
		 * Points to the holder of the row bound most recently; addOnclick reads it right after
		 * getView sets it.
		 */
		private ViewHolder holder;
		
		
		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			
		}
		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int postion, View conterView, ViewGroup parent) {
			// A row is inflated only when no recycled view is passed in; otherwise its ViewHolder
			// is taken back from the tag set below.
			if(conterView==null){
				holder = new ViewHolder();
				conterView = inflater.inflate(R.layout.select_address_item, null);
				holder.sai_check_rel = (RelativeLayout) conterView.findViewById(R.id.sai__rel);
				holder.sai_image = (ImageButton) conterView.findViewById(R.id.sai_image);
				holder.sai_compile = (ImageView) conterView.findViewById(R.id.sai_compile);
				holder.sai_addressee = (TextView) conterView.findViewById(R.id.sai_addressee);
				holder.sai_phoneNumber = (TextView) conterView.findViewById(R.id.sai_phoneNumber);
				holder.sai_address = (TextView) conterView.findViewById(R.id.sai_address);
				//编辑rel
				holder.compile_rel = (RelativeLayout) conterView.findViewById(R.id.compile_rel);
				conterView.setTag(holder);
			}else {
				holder = (ViewHolder) conterView.getTag();
			}
				// Both branches set visibility because a recycled row may still show the mark from
				// an earlier position. An isdefault of 1 shows the mark, and any other value hides
				// it with INVISIBLE, which keeps the row's layout space.
				if(Integer.parseInt(list.get(postion).get("isdefault").toString())==1){
					//显示默认地址标记
					holder.sai_image.setVisibility(View.VISIBLE);
					holder.sai_image.setBackgroundResource(R.drawable.default_address);
				}else{
					 holder.sai_image.setVisibility(View.INVISIBLE);
				}
				holder.sai_addressee.setText(list.get(postion).get("consignee").toString());
				holder.sai_phoneNumber.setText(list.get(postion).get("mobilecode").toString());
				// Province and street address are joined with one space, so province P and address
				// 5 Main St give "P 5 Main St"; city and town are not shown in the row.
				holder.sai_address.setText(new StringBuilder(province[postion]).append(" ").append(address[postion]).toString());
				// Listeners are set again on every bind, so a recycled row's views are moved to
				// the new position.
				addOnclick(postion);
			return conterView;
			
		}
		
		private class ViewHolder{
			//选中默认地址按钮
			private ImageButton sai_image;
			//编辑界面
			public ImageView sai_compile;
			//check rel
			public RelativeLayout sai_check_rel;
			//收货人
			public TextView sai_addressee;
			//电话
			public TextView sai_phoneNumber;
			//地址
			public TextView sai_address;
			//compile rel
			public RelativeLayout compile_rel;
		}
		
		//给listview里面的每一项设置点击事件
		public void addOnclick(final int position){
			ArrayList<RelativeLayout> listCheck = new ArrayList<RelativeLayout>();
			ArrayList<ImageView> listImage = new ArrayList<ImageView>();
			ArrayList<RelativeLayout> listCompile = new ArrayList<RelativeLayout>();
			ArrayList<TextView> listAddressee = new ArrayList<TextView>();
			ArrayList<TextView> listPhoneNumber = new ArrayList<TextView>();
			ArrayList<TextView> listAddress = new ArrayList<TextView>();
			// Every element holds the views of the holder just bound, so get(position) yields this
			// row's views for any position below list.size().
			for(int i =0;i<list.size();i++){
				listCheck.add(holder.sai_check_rel);
				listImage.add(holder.sai_image);
				listCompile.add(holder.compile_rel);
				listAddressee.add(holder.sai_addressee);
				listPhoneNumber.add(holder.sai_phoneNumber);
				listAddress.add(holder.sai_address);
			}
			
			// The edit handler captures position and sends that row's fields as strings. isdefault
			// goes through String.valueOf, which turns the stored int 1 into "1".
			listCompile.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),Activity_Edit_Address.class);
					intent.putExtra("fid", list.get(position).get("fid").toString());
					intent.putExtra("consignee", list.get(position).get("consignee").toString());
					intent.putExtra("isdefault",String.valueOf(list.get(position).get("isdefault")));
					//向下界面传递电话号码
					intent.putExtra("mobilecode", list.get(position).get("mobilecode").toString());
					//向下界面传递地址信息
					intent.putExtra("province", province[position]);
					intent.putExtra("city", city[position]);
					intent.putExtra("town", town[position]);
					intent.putExtra("address", address[position]);
					startActivity(intent);
					// finish removes this screen, so pressing back from the edit screen does not
					// return to this list.
					finish();
				}
			});
			
			//选中一个复选框后把这条地址信息作为默认地址加进去
			listCheck.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("TAG","~~");
					// The update always sends isdefault=1, so a tap can only make this address the
					// default. The signed text is reused verbatim as the query, with sign appended
					// after it.
					String updata = "fid="+list.get(position).get("fid").toString()+"&isdefault=1&"+"membercode="+membercode;
					String signs = Md5.sortInfo(updata);
					String mupdata = Md5.HOST+"member/updateAddress?"+updata+"&sign="+signs;
					Log.d("TAG", "点击后更新的地址是:"+mupdata);
					RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
					StringRequest stringRequest = new StringRequest(Method.GET, mupdata, new Response.Listener<String>() {
			            @Override
			            public void onResponse(String response) {
			            		try {
									
			            			JSONObject object = new JSONObject(response);
			            			// Only success equal to 1 leads back to the order screen. Any
			            			// other result leaves this screen as it is with no message; a
			            			// failed request is toasted.
			            			if(object.getInt("success")==1){
			            				Log.d("TAG", object.getString("msg"));
			            				Intent intent = new Intent(getApplicationContext(),Activity_Firm_Order.class);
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
			            	Toast.makeText(getApplicationContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			            }  
			        });  
			        mQueue.add(stringRequest);
					
				}
			});
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each branch finishes this screen after starting the next, so this list does not stay on
		// the back stack.
		switch (v.getId()) {
		//不改变信息，返回确认订单界面
		case R.id.backAdd_Address:
			Intent intents = new Intent(this,Activity_Firm_Order.class);
			startActivity(intents);
			finish();
			break;
		//添加地址
		case R.id.sa_rel:
			Intent intent = new Intent(this,Activity_AddAddress.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	
}
