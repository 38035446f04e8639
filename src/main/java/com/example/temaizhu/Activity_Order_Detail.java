/*
 * Displays one order item entirely from intent extras, with no server fetch for the displayed
 * data. getDate maps statusid to a label and to the visibility of the two bottom buttons, and sets
 * order_detailStatus, which onClick uses to decide what those buttons do. For status 2 they open
 * the logistics screen or send a signed confirm-receipt request; for status 5 they open the return
 * or review screens. Back reopens the order list and passes onclck_status along. initView must run
 * before getDate because getDate writes to the views.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Order_Detail extends Activity implements OnClickListener {
    private ImageView od_image;
    private TextView od_status, od_name, od_price, od_numbers;
    private TextView od_u_name, od_u_phone, od_u_address;
    private TextView od_orderamount, od_tradeno, od_createtime, od_prop_name, od_bottom_fenge;
    private TextView od_tuihuo, od_pingjia;
    private LinearLayout od_Back;

    /**
     * These defaults stay in place only if there is no intent; getStringExtra replaces them with
     * null for any extra the sender did not supply.
     */
    private String itemname = "";
    private double saleprice = 0.0;
    private int buyqty = 0;
    private int statusid = 0;
    private String createtime = "";
    private String itemcode = "";
    private String consignee = "";
    private String province = "";
    private String city = "";
    private String town = "";
    private String address = "";
    private String mobilecode = "";
    private String tradeno = "";
    private String membercode = "";
    private String src = "";
    private String prop_name = "";
    /**
     * skuid and tradeitem_id are forwarded to the logistics, return and review screens and to the
     * confirm-receipt request.
     */
    private int skuid;
    private int tradeitem_id;
    MyApplication myApp;
    /**
     * Passed back to the order list on back navigation; it is -100 when the launcher did not
     * supply it.
     */
    private int onclck_status;
    /**
     * -1 means the bottom buttons do nothing, 0 is set for status 2 (logistics and confirm
     * receipt), and 1 is set for status 5 (return and review).
     */
    private int order_detailStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_details);
        Intent intent = getIntent();
        if (intent != null) {
            itemname = intent.getStringExtra("itemname");
            saleprice = intent.getDoubleExtra("saleprice", 0);
            buyqty = intent.getIntExtra("buyqty", 0);
            statusid = intent.getIntExtra("statusid", 0);
            Log.d("TAG", "传递过来的statusid数据是:" + statusid);
            itemcode = intent.getStringExtra("itemcode");
            createtime = intent.getStringExtra("createtime");
            consignee = intent.getStringExtra("consignee");
            province = intent.getStringExtra("province");
            city = intent.getStringExtra("city");
            town = intent.getStringExtra("town");
            address = intent.getStringExtra("address");
            mobilecode = intent.getStringExtra("mobilecode");
            tradeno = intent.getStringExtra("tradeno");
            skuid = intent.getIntExtra("skuid", 0);
            src = intent.getStringExtra("src");
            prop_name = intent.getStringExtra("prop_name");
            // -100 is the value used when the extra is missing.
            tradeitem_id = intent.getIntExtra("tradeitem_id", -100);
            onclck_status = intent.getIntExtra("onclck_status", -100);
        }
        SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        if (sp != null) {
            membercode = sp.getString("membercode", "");
        }
        // initView first, since getDate immediately sets text and visibility on the views it
        // finds.
        initView();
        getDate();
    }

    public void initView() {
        od_Back = (LinearLayout) findViewById(R.id.od_Back);
        od_Back.setOnClickListener(this);
        od_status = (TextView) findViewById(R.id.od_status);
        od_name = (TextView) findViewById(R.id.od_name);
        od_price = (TextView) findViewById(R.id.od_price);
        od_numbers = (TextView) findViewById(R.id.od_numbers);

        od_u_name = (TextView) findViewById(R.id.od_u_name);
        od_u_phone = (TextView) findViewById(R.id.od_u_phone);
        od_u_address = (TextView) findViewById(R.id.od_u_address);

        od_orderamount = (TextView) findViewById(R.id.od_orderamount);
        od_tradeno = (TextView) findViewById(R.id.od_tradeno);
        od_createtime = (TextView) findViewById(R.id.od_createtime);
        od_prop_name = (TextView) findViewById(R.id.od_prop_name);
        od_image = (ImageView) findViewById(R.id.od_image);
        od_bottom_fenge = (TextView) findViewById(R.id.od_bottom_fenge);
        od_image.setOnClickListener(this);

        od_tuihuo = (TextView) findViewById(R.id.od_tuihuo);
        od_pingjia = (TextView) findViewById(R.id.od_pingjia);
        od_tuihuo.setOnClickListener(this);
        od_pingjia.setOnClickListener(this);
    }

    public void getDate() {
        // Status 4 and unknown ids fall to default: no label is set, checkGone is not called, and
        // order_detailStatus stays -1, so the buttons keep their layout visibility but clicks on
        // them do nothing.
        switch (statusid) {
            case 1:
                checkGone(1);
                od_status.setText("待支付");
                break;
            case 2:
                checkGone(2);
                od_status.setText("待收货");
                break;
            case 3:
                checkGone(1);
                od_status.setText("发货");
                break;
            case 5:
                checkGone(2);
                od_status.setText("交易成功");
                break;
            case -1:
                od_status.setText("作废");
                checkGone(1);
                break;
            case -2:
                od_status.setText("取消");
                checkGone(1);
                break;
            case -3:
                od_status.setText("退货中");
                checkGone(1);
                break;
            case -4:
                od_status.setText("退款中");
                checkGone(1);
                break;
            case -5:
                checkGone(1);
                od_status.setText("交易关闭");
                break;
            case 0:
                checkGone(1);
                od_status.setText("");
                break;
            default:
                break;
        }
        // Only statuses 2 and 5 get button captions; checkGone(2) is the only call that makes the
        // buttons visible.
        if (statusid == 2) {
            od_tuihuo.setText("查看物流");
            od_pingjia.setText("确认收货");
            order_detailStatus = 0;
        } else if (statusid == 5) {
            od_tuihuo.setText("申请退货");
            od_pingjia.setText("评价产品");
            order_detailStatus = 1;
        }
        od_name.setText(itemname);
        od_price.setText(String.valueOf(saleprice));
        od_numbers.setText(String.valueOf(buyqty));
        od_u_name.setText(consignee);
        od_u_phone.setText(mobilecode);
        // The address shows only province followed by address; city and town are read but not
        // displayed.
        od_u_address.setText(province + address);
        // The total is computed locally as price times quantity, e.g. 2.5 × 4 = 10.0, shown as
        // "10.0".
        od_orderamount.setText(String.valueOf(saleprice * buyqty));
        od_tradeno.setText(tradeno);
        od_createtime.setText(createtime);
        // Removes the final character, so "abc," becomes "abc". The trimmed value is also what
        // gets forwarded to the return and review screens.
        prop_name = prop_name.substring(0, prop_name.length() - 1);
        od_prop_name.setText(prop_name);
        myApp = MyApplication.getMyApplication();
        // An empty URI shows the default drawable; images are cached in memory and on disc, and
        // RGB_565 uses two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.tmz_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        myApp.getImageLoader(this).displayImage(src, od_image, options);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a fresh order-list activity and finishes this one, instead of simply
            // returning to the previous screen.
            case R.id.od_Back:
                Intent intentback = new Intent(this, Activity_MyOrder.class);
                intentback.putExtra("onclck_status", onclck_status);
                startActivity(intentback);
                finish();
                break;
            case R.id.od_tuihuo:
                // The left button opens the logistics screen when order_detailStatus is 0, opens
                // the return screen when it is 1, and does nothing otherwise.
                if (order_detailStatus == 0) {
                    Intent intent2 = new Intent(this, Activity_Check_Logistics.class);
                    intent2.putExtra("tradeno", tradeno);
                    intent2.putExtra("src", src);
                    intent2.putExtra("tradeitem_id", tradeitem_id);
                    startActivity(intent2);
                    finish();
                } else if (order_detailStatus == 1) {
                    Intent intent1 = new Intent(this, Activity_Goods_Rejected.class);
                    intent1.putExtra("itemname", itemname);
                    intent1.putExtra("prop_name", prop_name);
                    intent1.putExtra("createtime", createtime);
                    intent1.putExtra("src", src);
                    intent1.putExtra("tradeno", tradeno);
                    intent1.putExtra("tradeitem_id", tradeitem_id);
                    intent1.putExtra("buyqty", buyqty);
                    intent1.putExtra("saleprice", saleprice);
                    startActivity(intent1);
                    finish();
                }
                break;
            case R.id.od_pingjia:
                if (order_detailStatus == 0) {
                    Toast.makeText(this, "确认收货", Toast.LENGTH_SHORT).show();
                    // The signature covers exactly "tradeno=…&skuid=…" in that order, matching the
                    // parameter string placed in the URL.
                    String tradeinfo = "tradeno=" + tradeno + "&skuid=" + skuid;
                    String sign = Md5.sortInfo(tradeinfo);
                    final String url = Md5.HOST + "trade/updatewl?" + tradeinfo +"&sign=" + sign;
                    Log.d("TAG", "确认订单的url是:" + url);
                    RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Only success == 1 leaves the screen. Otherwise the server msg is
                                // logged and the user stays here. A network error is toasted.
                                if (jsonObject.getInt("success") == 1) {
                                    Intent intent = new Intent(Activity_Order_Detail.this, Activity_MyOrder.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Log.d("TAG", jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(Activity_Order_Detail.this, "网络连接失败，确认收货未完成", Toast.LENGTH_SHORT).show();
                        }
                    });
                    mQueue.add(stringRequest);

                } else if (order_detailStatus == 1) {
                    // The review screen gets itemcode and skuid, which the return screen does not
                    // receive.
                    Intent intent21 = new Intent(this, Activity_Comment_Goods.class);
                    intent21.putExtra("itemname", itemname);
                    intent21.putExtra("prop_name", prop_name);
                    intent21.putExtra("createtime", createtime);
                    intent21.putExtra("src", src);
                    intent21.putExtra("itemcode", itemcode);
                    Log.d("TAG", "评价商品的itecode是:" + itemcode);
                    intent21.putExtra("skuid", skuid);
                    intent21.putExtra("tradeno", tradeno);
                    startActivity(intent21);
                    finish();
                }
                break;
        }
    }

    /**
     * 1 hides both buttons and the divider, 2 shows all three, and any other value changes
     * nothing.
     */
    public void checkGone(int status) {
        if (status == 1) {
            od_tuihuo.setVisibility(View.GONE);
            od_pingjia.setVisibility(View.GONE);
            od_bottom_fenge.setVisibility(View.GONE);
        } else if (status == 2) {
            od_tuihuo.setVisibility(View.VISIBLE);
            od_pingjia.setVisibility(View.VISIBLE);
            od_bottom_fenge.setVisibility(View.VISIBLE);
        }
    }
}
