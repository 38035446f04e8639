/*
 * Shows one friend's trade records in a list. The member code comes from the "UserInfo"
 * preferences and the friend code from the launching intent. getDate requests the first page of
 * ten records from invitation/pageTradeFriends with a signed query. The Volley callback parses
 * data.list into item beans, appends them to detail_itemList, then builds and attaches the inner
 * adapter, which reads that same list by position. initView has to run before getDate because the
 * callback writes into mcd_ListView.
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
import android.view.View.OnClickListener;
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
import com.example.temaizhu.bean.tmz_mycustomer_detail_item;
import com.example.temaizhu.util.Md5;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_My_Customer_Detail extends Activity implements OnClickListener {
    private ImageView mcd_Back;
    private ListView mcd_ListView;
    private customerAdapter adapter;
    /**
     * membercode falls back to "" when the preference is absent; friendcod is whatever the intent
     * extra holds, and both are concatenated into the query as they are.
     */
    private String membercode, friendcod;
    /**
     * Filled only by the response callback and read by the adapter by position; it is appended to
     * and never cleared, so each successful call adds rows to those already present.
     */
    private List<tmz_mycustomer_detail_item> detail_itemList = new ArrayList<tmz_mycustomer_detail_item>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_customer_detail);
        initView();

        SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        if (sp != null) {
            membercode = sp.getString("membercode", "");
        }
        Intent intent = getIntent();
        if (intent != null) {
            friendcod = intent.getStringExtra("friendcode");
        }
        // Runs after both codes are read, since the query string is built from them at call time.
        getDate();

    }

    public void initView() {
        mcd_ListView = (ListView) findViewById(R.id.mcd_ListView);
        mcd_Back = (ImageView) findViewById(R.id.mcd_Back);
        mcd_Back.setOnClickListener(this);

    }

    /**
     * The sign is computed by Md5.sortInfo over the exact parameter string and appended last. The
     * request is asynchronous, so this method returns before any data arrives.
     */
    public void getDate() {
        String paramString = "membercode=" + membercode + "&friendcode=" + friendcod + "&pagenumber=1&pagesize=10";
        String sign = Md5.sortInfo(paramString);
        final String url = Md5.HOST + "invitation/pageTradeFriends?" + paramString + "&sign=" + sign;
        Log.d("TAG", "当前客户详情的url是:" + url);
        RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("TAG", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // A missing or mistyped field throws JSONException and skips the rest of the
                    // try block, so the adapter is then never attached and nothing is shown.
                    for (int i = 0; i < list.length(); i++) {
                        tmz_mycustomer_detail_item detail_item= new tmz_mycustomer_detail_item();
                        detail_item.setCreatetime(list.getJSONObject(i).getString("createtime"));
                        detail_item.setStatusid(list.getJSONObject(i).getInt("statusid"));
                        detail_item.setOrderamount(list.getJSONObject(i).getDouble("orderamount"));
                        detail_itemList.add(detail_item);
                    }
                    // A new adapter is created on each successful response; it uses the
                    // application context only to get a LayoutInflater.
                    adapter = new customerAdapter(getApplicationContext());
                    mcd_ListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the user only sees a toast and the list stays empty.
                Toast.makeText(Activity_My_Customer_Detail.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(stringRequest);
    }

    private class customerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private TextView mcd_time, mcd_money;

        @Override
        public int getCount() {
            return detail_itemList.size();
        }

        public customerAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled: a new row is inflated and its three TextViews cached in a ViewHolder
         * tag only when convertView is null; otherwise the cached holder is reused.
         */
        @Override
        public View getView(int position, View conterView, ViewGroup parent) {
            ViewHolder holder;
            if (conterView == null) {
                holder = new ViewHolder();
                conterView = inflater.inflate(R.layout.my_customer_detail_item, null);
                holder.time = (TextView) conterView.findViewById(R.id.mcd_time);
                holder.money = (TextView) conterView.findViewById(R.id.mcd_money);
                holder.status = (TextView) conterView.findViewById(R.id.mcd_status);
                conterView.setTag(holder);
            } else {
                holder = (ViewHolder) conterView.getTag();
            }
            Date data = null;
            try {
                // DateFormat.parse reads only the leading "yyyy-MM-dd" part, so trailing time text
                // still parses. On ParseException the time field keeps whatever a recycled row
                // last showed.
                data = new SimpleDateFormat("yyyy-MM-dd").parse(detail_itemList.get(position).getCreatetime());
                holder.time.setText(new SimpleDateFormat("yyyy年MM月dd日").format(data));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // String.valueOf on a double always shows a decimal point, so an amount of 10 is
            // displayed as "10.0".
            holder.money.setText(String.valueOf(detail_itemList.get(position).getOrderamount()));
            // Status ids 1 to 5 and -1 to -5 each get a label; any other id leaves the status text
            // unchanged from the recycled row.
            switch (detail_itemList.get(position).getStatusid()) {
                case 1:
                    holder.status.setText("待支付");
                    break;
                case 2:
                    holder.status.setText("已支付");
                    break;
                case 3:
                    holder.status.setText("发货");
                    break;
                case 4:
                    holder.status.setText("代收货");
                    break;
                case 5:
                    holder.status.setText("交易成功");
                    break;
                case -1:
                    holder.status.setText("作废");
                    break;
                case -2:
                    holder.status.setText("取消");
                    break;
                case -3:
                    holder.status.setText("退货中");
                    break;
                case -4:
                    holder.status.setText("退款中");
                    break;
                case -5:
                    holder.status.setText("交易关闭");
                    break;

                default:
                    break;
            }
            return conterView;
        }



        private class ViewHolder {
            public TextView time, money;
            public TextView status;
        }

    }

    /**
     * Only the back image is registered, and it closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mcd_Back:
                finish();
                break;
            default:
                break;
        }
    }
}
