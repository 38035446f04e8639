/*
 * Lists the member's invited customers at level 1, 2 or 3, chosen by three tabs. onCreate reads
 * the member code, highlights tab one and requests level 1. Each tab click recolors the tabs and
 * calls getDate with its level. A response is used only if it matches the last level requested; it
 * then replaces listCust and installs a fresh adapter. Tapping a row opens
 * Activity_My_Customer_Detail with that customer's member code and closes this screen.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.bean.tmz_mycustomer;
import com.example.temaizhu.util.Md5;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_My_Customer extends Activity implements View.OnClickListener {
	private ListView my_customerListView;
	private ImageView mc_Back;
	private TextView mc_one_text;
	private TextView mc_two_text;
	private TextView mc_three_text;
	private RelativeLayout mc_one_rel;
	private RelativeLayout mc_two_rel;
	private RelativeLayout mc_three_rel;
	/**
	 * Null until the first parsed response; an adapter is attached only after it is set, so
	 * getCount never sees null.
	 */
	private List<tmz_mycustomer> listCust;
	
	private List<Map<String, Object>> itemList;
	private List<Map<String, Object>> list;
	private String membercode;
	/** The level last asked for; an answer for another level comes too late and is dropped. */
	private int leve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_customer);
		initView();
		SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		if (sp != null) {
			membercode = sp.getString("membercode", "");
		}
		
		getDate(1);
		//点击item事件
		my_customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(getApplicationContext(),Activity_My_Customer_Detail.class);
				// position indexes the listCust that backs the current adapter, since both are
				// replaced together in the same callback.
				intent.putExtra("friendcode", listCust.get(position).getMembercode());
				startActivity(intent);
				Activity_My_Customer.this.finish();
				
			}
		});

	}

	public void initView() {
		my_customerListView = (ListView) findViewById(R.id.my_customerListView);
		mc_Back = (ImageView) findViewById(R.id.mc_Back);
		mc_Back.setOnClickListener(this);
		mc_one_rel = (RelativeLayout) findViewById(R.id.mc_one_rel);
		mc_two_rel = (RelativeLayout) findViewById(R.id.mc_two_rel);
		mc_three_rel = (RelativeLayout) findViewById(R.id.mc_three_rel);
		mc_one_rel.setOnClickListener(this);
		mc_two_rel.setOnClickListener(this);
		mc_three_rel.setOnClickListener(this);
		mc_one_text = (TextView) findViewById(R.id.mc_one_text);
		mc_two_text = (TextView) findViewById(R.id.mc_two_text);
		mc_three_text = (TextView) findViewById(R.id.mc_three_text);
		// Tab one starts highlighted to match the initial getDate(1) call.
		mc_one_text.setTextColor(Color.parseColor("#f15353"));
		mc_two_text.setTextColor(Color.parseColor("#666666"));
		mc_three_text.setTextColor(Color.parseColor("#666666"));
	}

	/**
	 * Fetches page 1, up to 10 customers, of the given level. Each parsed response replaces
	 * listCust, so the rows on screen stay until then.
	 */
	public void getDate(final int leve) {
		// Recorded before sending so that the response handler can tell whether a newer level was
		// asked for meanwhile.
		this.leve = leve;
		Log.d("TAG", "查询" + leve + "级顾客..");
		// Always page 1 with page size 10, so at most ten customers are requested per level.
		String str = "membercode=" + membercode + "&level=" + leve
				+ "&pagenumber=1&pagesize=10";
		String sign = Md5.sortInfo(str);
		String url = Md5.HOST + "invitation/pageFriends?" + str + "&sign="
				+ sign;
		Log.d("TAG", "查询顾客的url:" + url);
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						// If tab 2 then tab 3 are tapped, a late level-2 answer sees 2 != 3 and is
						// dropped. Two requests for the same level both pass, and the one answered
						// last wins.
						if (leve != Activity_My_Customer.this.leve) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing "data" or "list" throws; the catch leaves the previous
							// rows on screen.
							JSONArray array = jsonObject.getJSONObject("data")
									.getJSONArray("list");
							// Rows are built in a local list, so a parse failure mid-array leaves
							// listCust as it was.
							List<tmz_mycustomer> custs = new ArrayList<tmz_mycustomer>();
							for (int i = 0; i < array.length(); i++) {
								tmz_mycustomer tmz = new tmz_mycustomer();
								tmz.setCreatetime(array.getJSONObject(i)
										.getString("createtime"));
								tmz.setNickname(array.getJSONObject(i)
										.getString("nickname"));
								tmz.setMembercode(array.getJSONObject(i)
										.getString("membercode"));
								custs.add(tmz);
							}
							listCust = custs;
							
								customerAdapter customerAdapter=new customerAdapter(getApplicationContext());
								my_customerListView.setAdapter(customerAdapter);
								
								customerAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are not checked against the current level, so a failed stale
						// request still shows this toast.
						Toast.makeText(Activity_My_Customer.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mc_Back:
			this.finish();
			break;
		// The chosen tab's label gets the highlight color and the other two get grey, before the
		// request is sent.
		case R.id.mc_one_rel:
			mc_one_text.setTextColor(Color.parseColor("#f15353"));
			mc_two_text.setTextColor(Color.parseColor("#666666"));
			mc_three_text.setTextColor(Color.parseColor("#666666"));
			getDate(1);
			break;
		case R.id.mc_two_rel:
			mc_one_text.setTextColor(Color.parseColor("#666666"));
			mc_two_text.setTextColor(Color.parseColor("#f15353"));
			mc_three_text.setTextColor(Color.parseColor("#666666"));
			getDate(2);
			break;
		case R.id.mc_three_rel:
			mc_one_text.setTextColor(Color.parseColor("#666666"));
			mc_two_text.setTextColor(Color.parseColor("#666666"));
			mc_three_text.setTextColor(Color.parseColor("#f15353"));
			getDate(3);
			break;
		}

	}
	  private class customerAdapter extends BaseAdapter {
	        /**
	         * One holder field is shared by all getView calls and reassigned on each call.
	         */
	        private ViewHolder holder;  
	        private LayoutInflater inflater;  
	        
	        public customerAdapter(Context context) {  
	            this.inflater = LayoutInflater.from(context);  
	        }  
	        
			@Override
			public int getCount() {
				return listCust.size();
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
				if (conterView == null) {  
                    holder = new ViewHolder();  
                    conterView = inflater.inflate(R.layout.my_customer_item, null);  
                    holder.mc_name =(TextView) conterView.findViewById(R.id.mc_name);
                    holder.mc_time = (TextView) conterView.findViewById(R.id.mc_time);
                    conterView.setTag(holder);  
                } else {  
                    holder = (ViewHolder) conterView.getTag();  
                }  
				//绑定对应控件数据
            	holder.mc_name.setText(listCust.get(position).getNickname());
            	// parse reads only the leading yyyy-MM-dd part, so a time after the date is
            	// ignored. On failure mc_time keeps its old text, which for a recycled row is the
            	// previous row's date.
            	try {
        			 SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        			 Date data= sdf.parse(listCust.get(position).getCreatetime());
        			 // The date is redisplayed with Chinese year, month and day markers in place
        			 // of hyphens.
        			 SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");  
        			String date = sdf2.format(data);
        			holder.mc_time.setText(date);
        		} catch (ParseException e) {
        			e.printStackTrace();
        		} 

				
				return conterView;
			}
       private class ViewHolder {  
    	   private TextView mc_name;  
           private TextView mc_time;  
       }  
	}
}
