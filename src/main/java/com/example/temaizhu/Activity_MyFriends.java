/*
 * Loads the signed-in member's friends from the server and lists each one's nickname and phone
 * number. onCreate reads membercode from "UserInfo" and finds the views, then getDate sends a
 * signed GET request. The response callback fills listFriend and attaches a new MyAdapter, which
 * reads that same list for its row count and row contents. The back icon finishes the screen.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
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
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.bean.tmz_myfriend;
import com.example.temaizhu.util.Md5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友功能模块所在的活动区域
 */
public class Activity_MyFriends extends Activity implements View.OnClickListener {

	private ImageView my_back;
	private ListView my_customerListView;
	private String membercode;
	/**
	 * Shared by getDate and MyAdapter; getDate replaces it with a new empty list on each call, so
	 * entries from an earlier load are not repeated.
	 */
	private List<tmz_myfriend> listFriend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myfriends);
		
		SharedPreferences sharedPreferences =getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		if (sharedPreferences != null) 
		{
			// An empty string when nothing is stored, and the query then carries "membercode="
			// with no value.
			membercode = sharedPreferences.getString("membercode", "");
		}
		
		initView();
		getDate();
	}
	
	public void initView()
	{
		my_customerListView=(ListView) findViewById(R.id.my_customerListView);
		my_back=(ImageView) findViewById(R.id.my_back);
		
		my_back.setOnClickListener(this);
	}
	public void getDate()
	{
		listFriend=new ArrayList<tmz_myfriend>();
		// Asks for page 1 with pagesize 10, and no other page is requested here.
		String signString = "membercode=" + membercode + "&pagenumber=1&pagesize=10";
		//得到签名
		String sign = Md5.sortInfo(signString);
		/*接口地址查找我的好友的信息*/
		String url = Md5.HOST + "invitation/allFriends?" + signString + "&sign="+ sign;
		Log.d("TAG","本次查询我的好友的信息的链接是:"+url);
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG",response);
						try {
							JSONObject jsonObject =new JSONObject(response);
							// Expects data.list. A missing key or field in any entry throws, so no
							// adapter is set, the list stays empty and a toast tells of it.
							JSONArray array =jsonObject.getJSONObject("data").getJSONArray("list");
							for(int i=0;i<array.length();i++)
							{
								tmz_myfriend friend =new tmz_myfriend();
								friend.setCreatetime(array.getJSONObject(i).getString("createtime"));
								friend.setNickname(array.getJSONObject(i).getString("nickname"));
								friend.setMobilecode(array.getJSONObject(i).getString("mobilecode"));
								friend.setMembercode(array.getJSONObject(i).getString("membercode"));
								listFriend.add(friend);
							}
							// The adapter is built only after the whole loop succeeds, and it
							// takes the application context just to get an inflater.
							MyAdapter myadapter =new MyAdapter(getApplicationContext());
							my_customerListView.setAdapter(myadapter);
							myadapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Activity_MyFriends.this, "好友信息加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					// Left empty, so a network failure shows no message and the list stays blank.
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
		mQueue.add(stringRequest);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_back:
			finish();
			break;
		}
	}
	
	/**
	 * 添加数据进入我的好友列表中
	 *
	 */
	private  class  MyAdapter extends  BaseAdapter
	{

		private LayoutInflater inflater;
		/**
		 * One holder field is shared by all rows, but getView reassigns it on every call before
		 * using it, so it only ever points at the current row's views.
		 */
		private ViewHolder holder;
		public MyAdapter(Context context) {
			this.inflater =LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listFriend.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; getView reads listFriend by position
			// directly, so nothing here depends on either.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View conterView, ViewGroup parent) {
			// A new row is inflated and its TextViews cached in the tag; a recycled row reuses
			// that cache instead of calling findViewById again.
			if (conterView == null)
			{
				holder = new ViewHolder();
				// Inflating with a null parent drops the layout_ attributes of the item's root
				// view.
				conterView = inflater.inflate(R.layout.myfriend_item, null);
				holder.my_name = (TextView) conterView.findViewById(R.id.my_name);
				holder.my_phone = (TextView) conterView.findViewById(R.id.my_phone);
				conterView.setTag(holder);
			} else
			{
				holder = (ViewHolder) conterView.getTag();
			}
			holder.my_name.setText(listFriend.get(position).getNickname());
			holder.my_phone.setText(listFriend.get(position).getMobilecode());
			return conterView;
		}
		private class ViewHolder{
			private ImageView my_image;
			private TextView my_name,my_phone;
		}
	}
}
