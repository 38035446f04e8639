/*
 * Loads the member's system alerts and lists the time and text of each. onCreate reads membercode
 * from the UserInfo preferences and calls getdata, which sends a signed GET to alert/getAlert.
 * When success is 1 and data is non-empty, each element becomes a tmz_system_message in smList,
 * and MyAdapter is then attached to show them. The back image just finishes the screen.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.bean.tmz_system_message;
import com.example.temaizhu.util.Md5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_System_Message extends Activity implements View.OnClickListener{
	private ListView system_listview;
	/**
	 * Stays null until a response with at least one message has been parsed.
	 */
	MyAdapter adapter;  
	private List<tmz_system_message> smList = new ArrayList<tmz_system_message>();
	String membercode;
	//Back
	private ImageView smBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_message);
		initView();
		SharedPreferences preference = getSharedPreferences("UserInfo", MODE_PRIVATE);
		if(preference!=null)
		{
			// Falls back to an empty string when the preference is missing, and that empty value
			// is still sent and signed.
			membercode = preference.getString("membercode", "");
		}
		// getdata needs membercode already read, because the query and the sign are built from it.
		getdata();
		
	}

	public void initView(){
		smBack = (ImageView) findViewById(R.id.sm_Back);
		smBack.setOnClickListener(this);
		system_listview = (ListView) findViewById(R.id.system_listview);
	}
	
	//数据获取和初始化
	public void getdata(){
				// The signed text and the query carry the same single parameter, so the sign
				// matches what is sent.
				String message = "membercode="+membercode;
				String signs = Md5.sortInfo(message);
				String messageURL = Md5.HOST+"alert/getAlert?"+message+"&sign="+signs;
				Log.d("TAG", "查看系统消息的url是:"+messageURL);
				// The app's one shared request queue.
				RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
				StringRequest stringRequest = new StringRequest(Method.GET, messageURL, new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		            		try {
								JSONObject object = new JSONObject(response);
								// Any other success value leaves the list empty with no message. A
								// missing success key throws instead and shows the toast below.
								if(object.getInt("success")==1){
									Log.d("TAG", response);
									JSONArray array = object.getJSONArray("data");	
									// An empty data array only logs, and the list view keeps no
									// adapter, so it shows nothing.
									if(array.length()>0){
										for(int i =0;i<array.length();i++){
											tmz_system_message sm = new tmz_system_message();
											// A missing key or wrong type throws JSONException and
											// stops the loop. Messages added before it stay in
											// smList, but no adapter is set and a toast tells of it.
											sm.setFid(array.getJSONObject(i).getInt("fid"));
											sm.setMemo(array.getJSONObject(i).getString("memo"));
											sm.setIs_display(array.getJSONObject(i).getInt("is_display"));
											sm.setMobilecode(array.getJSONObject(i).getString("mobilecode"));
											sm.setVer(array.getJSONObject(i).getInt("ver"));
											sm.setAdd_time(array.getJSONObject(i).getString("add_time"));
											sm.setIs_read(array.getJSONObject(i).getInt("is_read"));
											sm.setType_id(array.getJSONObject(i).getInt("type_id"));
											smList.add(sm);
										}
										// The adapter is created only after smList is complete,
										// since getCount and getView read it directly.
										if(smList.size()>0){
											adapter = new MyAdapter(Activity_System_Message.this);  
											system_listview.setAdapter(adapter);  
											adapter.notifyDataSetChanged();
										}	
									}else{
										Log.d("TAG", "array长度小于0");
									}
								}			
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(Activity_System_Message.this, "消息加载失败", Toast.LENGTH_SHORT).show();
							}	
		            }  
		        }, new Response.ErrorListener() {  
		            @Override
		            public void onErrorResponse(VolleyError error) {    
		            }  
		        });  
		        mQueue.add(stringRequest);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回上一个界面
		case R.id.sm_Back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Shows smList in order using system_item rows. getItem and getItemId carry no data, so each
	 * row reads its message straight from smList.
	 */
	class MyAdapter extends BaseAdapter {  
		  
	    private LayoutInflater inflater;  
	    private ViewHolder holder;  
	  
	    public MyAdapter(Context context) {  
	        this.inflater = LayoutInflater.from(context);
	    }  
	  
	    @Override  
	    public int getCount() {  
	        return smList.size();  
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
	        // A row is inflated only when no recycled view is passed in; otherwise the holder
	        // comes back from the view's tag.
	        if(conterView==null){
	            holder = new ViewHolder();  
	            conterView = inflater.inflate(R.layout.system_item, null);
	            holder.system_time = (TextView) conterView.findViewById(R.id.system_time);  
	            holder.system_message = (TextView) conterView.findViewById(R.id.system_message);  
	            conterView.setTag(holder);  
	        }else{  
	            holder = (ViewHolder) conterView.getTag();  
	        }  
	        // add_time is shown exactly as the server sent it, with no formatting.
	        holder.system_time.setText(smList.get(position).getAdd_time());  
	        holder.system_message.setText(smList.get(position).getMemo());  
	        return conterView;  
	    }  	  
	    private class ViewHolder {   
	    	public TextView system_time;
	    	public TextView system_message;
	    }  
	}
}
