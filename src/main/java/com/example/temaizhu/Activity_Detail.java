/*
 * Shows one product's detail screen and lets the user choose an option, set a quantity and add the
 * item to the cart or buy it straight away. onCreate reads the member code from the "UserInfo"
 * preferences and the itemcode from the launching Intent. It then queues two Volley GET requests,
 * each signed with Md5.sortInfo over its query string: GetDate loads the product and addComment
 * loads its reviews. GetDate sorts the option values into the colour and size lists and wires the
 * grid click listeners. Once the required options are tapped, another findItem request resolves
 * the SKU, updates the prices and sets buycheck. onClick keeps the total in step with the quantity
 * through getQuantity and GetTotal, and calls the cart endpoints only when colorCheck, sizeCheck
 * and buycheck are all true.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.slideshowdemo.customview.Slide_detailShowView;
import com.example.temaizhu.bean.tmz_comment;
import com.example.temaizhu.bean.tmz_detailinfo;
import com.example.temaizhu.bean.tmz_detailinfo_value;
import com.example.temaizhu.bean.tmz_detailinfo_value_item;
import com.example.temaizhu.util.Md5;
import com.example.temaizhu.util.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view registered in initView: back, the two quantity buttons,
 * the comment bar, add-to-cart and buy-now.
 */
public class Activity_Detail extends Activity implements OnClickListener{
	private TextView detail_total,detail_name,detail_saleprice,detail_marketprice,
	detail_saleqty;
	private EditText detail_quantity;
	private ImageView detail_increase,detail_reduce,detail_image,detail_pingfenImage;
	private TextView BuyNow;
	private TextView ShoppingTrolley;
	/**
	 * Stays empty when no "membercode" is stored, and is then sent empty in both cart requests.
	 */
	public String mbcode = "";
	 private TextView caption1,caption2;
	private ImageView back;
	private LinearLayout lay_col,lay_cima;
	private GridView color_grideview,size_grideview;
	private RelativeLayout detail_checkCommentRel,detail_PinngLunRel;
	private TextView detail_haopinglv,detail_pinglun,detail_uName,detail_uTime,detail_uPinglun,detail_guige,detail_buyTime,detail_pinglun_Text;
	private MyApplication mApp;
	/**
	 * Option group names in the order the server lists them. Their count (1, 2 or 3) picks the
	 * branch GetDate uses to split propvalues, and the names are compared against each value's
	 * propname.
	 */
	private String[] proNames;
	/**
	 * GetDate adds one tmz_detailinfo per successful response. The add-to-cart request reads the
	 * skuid of element 0, which the SKU lookups write into that same object.
	 */
	private List<tmz_detailinfo> infoList = new ArrayList<tmz_detailinfo>();
	private List<tmz_detailinfo_value> valueList = new ArrayList<tmz_detailinfo_value>();
	/**
	 * 重量的集合
	 */
	private List<tmz_detailinfo_value_item> valuesWeightList = new ArrayList<tmz_detailinfo_value_item>();
	/**
	 * 颜色的集合
	 */
	private List<tmz_detailinfo_value_item> valuesColorList = new ArrayList<tmz_detailinfo_value_item>();
	/**
	 * 尺寸的集合
	 */
	private List<tmz_detailinfo_value_item> valuesSizeList = new ArrayList<tmz_detailinfo_value_item>();
	
	/**
	 * Rows shown by GridViewWeightAdapter, which reads this list directly for its count and
	 * labels.
	 */
	private List<tmz_detailinfo_value_item> itemweightList = new ArrayList<tmz_detailinfo_value_item>();
	/**
	 * 设置颜色的集合的list
	 */
	private List<tmz_detailinfo_value_item> itemcolorList = new ArrayList<tmz_detailinfo_value_item>();
	/**
	 * item集合，封装名称和值的集合
	 */
	private List<tmz_detailinfo_value_item> itemsizeList = new ArrayList<tmz_detailinfo_value_item>();
	
	private double saleprice;
	private int skuid;
	
	/**
	 * 获取详情页传递回来的itemcode
	 */
	private String itemcode;
	/**
	 * Holds the most recent centred toast shown by the cart and buy-now responses.
	 */
	Toast toast;
	ImageLoader loader;
	/**
	 * Formats totals with exactly two decimals and at least one integer digit. For example, 12.5 x
	 * 3 = 37.5 is shown as "37.50", and 0.5 is shown as "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * 颜色加适配器
	 */
	GridViewColorAdapter colorAdapter;
	/**
	 * 颜色状态值
	 */
	boolean colorCheck = false;
	/**
	 * 尺码状态值
	 */
	boolean sizeCheck = false;
	/**
	 * 是否允许购入的值
	 */
	boolean buycheck =false;
	/**
	 * 尺码的加适配器
	 */
	GridViewSizeAdapter sizeAdapter;
	
	GridViewWeightAdapter weightAdapter;
	
	/**
	 * Stays null until the first colour tap. Each lookup checks colorCheck before calling equals
	 * on it, so that call only runs once a colour has set it.
	 */
	String colorFid;
	
	
	/**
	 * Starts as an empty string. The single-option path therefore builds its skupropids with an
	 * empty second part, while the two- and three-option paths wait until a size tap fills it.
	 */
	String sizeFid = "";
	
	/**
	 * 网络加载图片的路径
	 */
	String imageUrl;
	//商品评论的集合,用来传值
	private List<tmz_comment> detail_commentList = new ArrayList<tmz_comment>();


	/**
	 * Comma-joined colour and size fids of the last lookup, for example "12,34". Buy-now sends
	 * this string as skuid, while add-to-cart sends the numeric skuid stored on infoList.get(0).
	 */
	String buy_skuid = "";
	
	MyApplication myApp;
	int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail);
		// Views are bound before any request is queued, so the response handlers find every field
		// already assigned.
		initView();
		//取得mbcode
        SharedPreferences mbInfo = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        if(mbInfo != null)
        {
        	// Falls back to an empty string when no member code has been saved.
        	mbcode = mbInfo.getString("membercode", "");
        }
		Intent intent = getIntent();
		if (intent!=null) {
			//这里获取的的itemcode是每个商品的itemcode
			itemcode = intent.getStringExtra("itemcode");
			// The two requests are queued independently and can complete in either order. GetDate
			// only writes the product views and addComment only writes the review views.
			GetDate(itemcode);
			addComment();
		}
	}

	public void initView() {
		// Application singleton. The request queue used below is fetched from it again on each
		// call.
		mApp = MyApplication.getMyApplication();
		back = (ImageView) findViewById(R.id.backDetail);
		color_grideview = (GridView) findViewById(R.id.color_grid);
		size_grideview = (GridView) findViewById(R.id.size_grid);
		ShoppingTrolley = (TextView) findViewById(R.id.ShoppingTrolley);
		BuyNow = (TextView) findViewById(R.id.BuyNow);
		//设置监听
		back.setOnClickListener(this);
		ShoppingTrolley.setOnClickListener(this);
		BuyNow.setOnClickListener(this);
		detail_total = (TextView) findViewById(R.id.detail_total);
		detail_name = (TextView) findViewById(R.id.detail_name);
		detail_saleprice = (TextView) findViewById(R.id.detail_saleprice);
		detail_marketprice = (TextView) findViewById(R.id.detail_marketprice);
		detail_saleqty = (TextView) findViewById(R.id.detail_saleqty);
		detail_reduce = (ImageView) findViewById(R.id.detail_reduce);
		detail_reduce.setOnClickListener(this);
		detail_increase = (ImageView) findViewById(R.id.detail_increase);
		detail_increase.setOnClickListener(this);
		detail_quantity = (EditText) findViewById(R.id.detail_quantity);
		caption1 = (TextView) findViewById(R.id.caption1);
		caption2 = (TextView) findViewById(R.id.caption2);
		detail_image = (ImageView) findViewById(R.id.detail_image);
		//设置商品的选择颜色型号显示布局
		lay_col = (LinearLayout) findViewById(R.id.lay_col);
		lay_cima = (LinearLayout) findViewById(R.id.lay_cima);
		detail_checkCommentRel = (RelativeLayout) findViewById(R.id.detail_checkCommentRel);
		// Tapping the review bar opens the full review list for the same itemcode.
		detail_checkCommentRel.setOnClickListener(this);
		detail_haopinglv = (TextView) findViewById(R.id.detail_haopinglv);
		detail_pinglun = (TextView) findViewById(R.id.detail_pinglun);
		detail_uName = (TextView) findViewById(R.id.detail_uName);
		detail_uTime = (TextView) findViewById(R.id.detail_uTime);
		detail_pingfenImage = (ImageView) findViewById(R.id.detail_pingfenImage);
		detail_uPinglun = (TextView) findViewById(R.id.detail_uPinglun);
		detail_guige = (TextView) findViewById(R.id.detail_guige);
		detail_buyTime = (TextView) findViewById(R.id.detail_buyTime);
		detail_PinngLunRel = (RelativeLayout) findViewById(R.id.detail_PinngLunRel);
		detail_pinglun_Text = (TextView) findViewById(R.id.detail_pinglun_Text);
	}
	/**
	 * 添加评论
	 */
	public void addComment() {
		//请求Url
		String infos = "itemcode="+itemcode;
		// The signature is computed over exactly the query string sent, here just "itemcode=...",
		// and appended as the sign parameter.
		String sign = Md5.sortInfo(infos);
		String urls = Md5.HOST+"evaluate/itemevaluate?"+infos+"&sign="+sign;
		Log.d("TAG", "获取订单评论的url是:"+urls);
		//请求的队列
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest request = new StringRequest(Method.GET, urls, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// If "data" is missing or is not an array, getJSONArray throws, the catch only
					// prints the trace, and both review views keep their layout visibility.
					JSONArray array = jsonObject.getJSONArray("data");
					// A non-empty array shows the preview panel and hides the placeholder text. An
					// empty one does the reverse in the else branch.
					if(array.length()>0){
						detail_PinngLunRel.setVisibility(View.VISIBLE);
						detail_pinglun_Text.setVisibility(View.GONE);
					for (int i = 0; i < array.length(); i++) {
						
						tmz_comment comment = new tmz_comment();
						// Each review's fields are read by key, so a missing key throws and aborts
						// the whole parse, including the reviews before it in the list.
						comment.setHigh_opinion(array.getJSONObject(i).getDouble("rate"));
						comment.setSize(array.getJSONObject(i).getInt("size"));
						comment.setNickname(array.getJSONObject(i).getString("nickname"));
						comment.setTime(array.getJSONObject(i).getString("time"));
						comment.setEva_statusid(array.getJSONObject(i).getString("eva_statusid"));
						comment.setContent(array.getJSONObject(i).getString("content"));
						comment.setProp_name(array.getJSONObject(i).getString("prop_name"));
						comment.setBuytime(array.getJSONObject(i).getString("buytime"));
						
						
						// Every review is kept in detail_commentList, but only the first is shown
						// in the preview below.
						detail_commentList.add(comment);
						}
					//设置好评率
					DecimalFormat df = new DecimalFormat("#####0.0");
					detail_haopinglv.setText(df.format(detail_commentList.get(0).getHigh_opinion()*100)+"%");
					//设置好评论
					detail_pinglun.setText(String.valueOf(detail_commentList.get(0).getSize()));
					//设置评论人名字
					detail_uName.setText(detail_commentList.get(0).getNickname());
					//设置评论时间
					detail_uTime.setText(detail_commentList.get(0).getTime());
					//设置评论的评分
					if (detail_commentList.get(0).getEva_statusid().equals("5")) {
						detail_pingfenImage.setBackgroundResource(R.drawable.score_5_r);
					}else if (detail_commentList.get(0).getEva_statusid().equals("4")) {
						detail_pingfenImage.setBackgroundResource(R.drawable.score_4_r);
					}else if (detail_commentList.get(0).getEva_statusid().equals("3")) {
						detail_pingfenImage.setBackgroundResource(R.drawable.score_3_r);
					}else if (detail_commentList.get(0).getEva_statusid().equals("2")) {
						detail_pingfenImage.setBackgroundResource(R.drawable.score_2_r);
					}else if (detail_commentList.get(0).getEva_statusid().equals("1")) {
						detail_pingfenImage.setBackgroundResource(R.drawable.score_1_r);
					}
					//设置评论内容
					detail_uPinglun.setText(detail_commentList.get(0).getContent());
					//设置评论人购入的商品规格
					detail_guige.setText(detail_commentList.get(0).getProp_name().substring(0,Math.max(0,detail_commentList.get(0).getProp_name().length()-1)));
					//设置评论人的购买时间
					detail_buyTime.setText("购买时间:"+detail_commentList.get(0).getBuytime());
				}else{
					detail_PinngLunRel.setVisibility(View.GONE);
					detail_pinglun_Text.setVisibility(View.VISIBLE);
					Log.d("TAG","评论的array数组小于0");
				}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
		mQueue.add(request);
	}

	/**
	 * 根据商品的详情页获得尺码和粒重的数据;
	 * @param itemcode
	 */
	public void GetDate(String itemcode) {
		//设置url:参数为itemcode
		String infos = "itemcode="+itemcode;
		String sign = Md5.sortInfo(infos);
		
		// Sends the same "itemcode=..." string that was signed, so the server can recompute the
		// same sign.
		String url = Md5.HOST+"item/findItem?itemcode="+itemcode+"&sign="+sign;
		Log.d("TAG", "本次获取商品信息的链接是:"+url);
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		// 使用请求队列
		StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.d("TAG", arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// The item-level fields are read here. saleprice is replaced later if
							// a SKU lookup succeeds.
							JSONObject object = jsonObject.getJSONObject("data");
							tmz_detailinfo info = new tmz_detailinfo();
							info.setItemcode(object.getString("itemcode"));
							info.setSaleprice(object.getDouble("saleprice"));
							info.setPropids(object.getString("propids"));
							info.setSaleqty(object.getInt("saleqty"));
							//这里进行对数组的比较并且赋值到实体类。
							//存储的propname的值。利用它来进行判断存储到哪个list里面去
							JSONArray array = object.getJSONArray("propnames");
							// Collects only the names. The values for each name come from
							// propvalues below and are matched by string equality.
							if (array.length()>0) {
								proNames = new String[array.length()]; 
								for (int i = 0; i < array.length(); i++) {
									String name = array.getJSONObject(i).getString("propname");
									proNames[i] = name;
								}
								Log.d("TAG", "查询到propnames中的数据的长度:"+proNames.length);
							}else{
								Log.d("TAG", "未查询到propnames中的数据");
							}
							//propvalues
							JSONArray array2 = object.getJSONArray("propvalues");
							Log.d("TAG", "propvalues 的长度是:"+array2.length());
							if (array2.length()>0) {
								// The number of option groups selects the branch. Each branch
								// appends matching values to the colour or size list and rebuilds
								// that grid's adapter.
								if (proNames.length==3) {
									//存到集合之中
									//判断循环array2是颜色还是尺寸还是粒重
									for (int i = 0; i < array2.length(); i++) {
										// Values of the first group go to the colour list and
										// grid, and caption1 takes the group's name. Values of the
										// third group match neither test here and are skipped.
										if (array2.getJSONObject(i).getString("propname").equals(proNames[0])) {
											//加进来颜色
											//赋值到属性
											caption1.setText(proNames[0]);
											tmz_detailinfo_value_item item=new tmz_detailinfo_value_item();
											item.setFid(array2.getJSONObject(i).getInt("fid"));
											item.setPropname(array2.getJSONObject(i).getString("propname"));
											item.setPropvalue(array2.getJSONObject(i).getString("propvalue"));
											itemcolorList.add(item);
											// A new adapter and listener are set for every
											// matching value. Each adapter reads the whole
											// itemcolorList, so after the loop the grid shows all
											// values gathered, and the last listener set is the
											// one used.
											colorAdapter = new GridViewColorAdapter(getApplicationContext());
											color_grideview.setAdapter(colorAdapter);
											color_grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
														long arg3) {
													// Records the tapped position, and
													// notifyDataSetChanged redraws the grid so only that
													// cell uses the selected background.
													colorAdapter.setSeclection(arg2);
													colorAdapter.notifyDataSetChanged();
														colorCheck = true;
													//对颜色的点击事件进行赋值。
													if (itemcolorList.size()>0) {
														// The grid's positions follow itemcolorList order,
														// so the tapped position indexes the matching fid.
														colorFid = String.valueOf(itemcolorList.get(arg2).getFid());
														if (colorCheck && sizeCheck) {
															if (!colorFid.equals("") && !sizeFid.equals("")) {
																//方法1.根据颜色，尺寸获得skuid(不包括重量)
																																
																String infos = "itemcode="+info.getItemcode()+"&skupropids="+colorFid+","+sizeFid;
																// Recorded before the response arrives, so it holds
																// the latest pair even when the server reports no
																// such combination. buycheck is what gates buying in
																// that case.
																buy_skuid = colorFid+","+sizeFid;
																String sign = Md5.sortInfo(infos);
																
																String url = Md5.HOST+"item/findItem?"+infos+"&sign="+sign;
																RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
																// 使用请求队列
																StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

																			@Override
																			public void onResponse(String arg0) {
																				try {
																					JSONObject object = new JSONObject(arg0);
																					int success = object.getInt("success");
																					// When success is 1, a null data field means this
																					// option pair has no SKU. buycheck goes false, so
																					// both cart buttons show the choose-options toast.
																					if (success==1) {
																						if (object.isNull("data")) {
																							Toast.makeText(getApplicationContext(), "商品没有该规格", Toast.LENGTH_SHORT).show();
																							buycheck = false;
																						}else{
																							// The SKU's prices replace the item-level ones on
																							// info and on screen, the total is recomputed with
																							// the current quantity, and the SKU id is stored on
																							// info, the same object held at infoList.get(0).
																							buycheck = true;
																							JSONObject object3 = object.getJSONObject("data");
																							info.setSaleprice(object3.getDouble("saleprice"));
																							info.setMarketprice(object3.getDouble("marketprice"));
																							detail_saleprice.setText(String.valueOf(info.getSaleprice()));
																							detail_marketprice.setText(Double.toString(info.getMarketprice()));
																							GetTotal(info.getSaleprice(), getQuantity());
																							info.setSkuid(object3.getInt("skuid"));
																						}
																						
																						} else {
																						// A success value other than 1 leaves buycheck and
																						// the shown prices unchanged.
																						Log.d("TAG", "查询数据失败");
																					}																																								

																				} catch (JSONException e) {
																					e.printStackTrace();
																				}

																			}
																		}, new Response.ErrorListener() {
																			@Override
																			public void onErrorResponse(VolleyError arg0) {

																			}
																		})
																;
																mQueue.add(request);																															
															};																
														};
													};										
												}
											});
										}else if (array2.getJSONObject(i).getString("propname").equals(proNames[1])) {
											//加入进来尺寸
											caption2.setText(proNames[1]);
											tmz_detailinfo_value_item item = new tmz_detailinfo_value_item();
											item.setFid(array2.getJSONObject(i).getInt("fid"));
											item.setPropname(array2.getJSONObject(i).getString("propname"));
											item.setPropvalue(array2.getJSONObject(i).getString("propvalue"));
											itemsizeList.add(item);
											sizeAdapter = new GridViewSizeAdapter(getApplicationContext());
											size_grideview.setAdapter(sizeAdapter);
											//尺寸的点击事件
											size_grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
														long arg3) {
													// The size tap mirrors the colour tap: highlight the
													// cell, set sizeCheck, store sizeFid, then run the
													// lookup once a colour has also been chosen.
													sizeAdapter.setSeclection(arg2);
													sizeAdapter.notifyDataSetChanged();
														sizeCheck = true;
														if (itemsizeList.size()>0) {
															//有数据
															sizeFid = String.valueOf(itemsizeList.get(arg2).getFid());
															if (colorCheck && sizeCheck) {							
																// colorCheck is tested first, so colorFid has
																// already been set by a colour tap when equals is
																// called here.
																if (!colorFid.equals("")&&!sizeFid.equals("")) {
																	//同样在这里进行接口调用
																	//方法1.根据颜色，尺寸获得skuid(不包括重量)
																	
																	 String data = "itemcode="+info.getItemcode()+"&skupropids="+colorFid+","+sizeFid;
																	 // Same pair format as the colour-side lookup, so
																	 // whichever grid is tapped last triggers an
																	 // identical request.
																	 buy_skuid = colorFid+","+sizeFid;
																	String sign = Md5.sortInfo(data);	
																	
																	String url = Md5.HOST+"item/findItem?"+data+"&sign="+sign;
																	RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
																	// 使用请求队列
																	StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

																				@Override
																				public void onResponse(String arg0) {
																					try {
																						JSONObject object = new JSONObject(arg0);
																						int success = object.getInt("success");
																						if (success==1) {
																							if (object.isNull("data")) {
																								Toast.makeText(getApplicationContext(), "商品没有该规格", Toast.LENGTH_SHORT).show();
																								buycheck = false;
																							}else{
																								buycheck = true;
																								JSONObject object3 = object.getJSONObject("data");
																								info.setSaleprice(object3.getDouble("saleprice"));
																								info.setMarketprice(object3.getDouble("marketprice"));
																								detail_saleprice.setText(String.valueOf(info.getSaleprice()));
																								detail_marketprice.setText(Double.toString(info.getMarketprice()));
																								GetTotal(info.getSaleprice(), getQuantity());
																								info.setSkuid(object3.getInt("skuid"));
																							}
																							
																							} else {
																							Log.d("TAG", "查询数据失败");
																						}																																									

																					} catch (JSONException e) {
																						e.printStackTrace();
																					}

																				}
																			}, new Response.ErrorListener() {
																				@Override
																				public void onErrorResponse(VolleyError arg0) {

																				}
																			});																																		
																	// Each tap queues its own request. If taps come
																	// quickly, responses can arrive in any order, and
																	// the last one to arrive sets the prices, skuid and
																	// buycheck.
																	mQueue.add(request);
																	
																																										
																}
															}																														
														} else {
															Log.d("TAG", "itemsizeList没有数据");
														}											
												}
											});
										}
									}
								}else if (proNames.length==2) {
									//只有两个数据颜色,尺寸/或者尺寸,重量
									for (int i = 0; i < array2.length(); i++) {
										if (array2.getJSONObject(i).getString("propname").equals(proNames[0])) {
											//加进来颜色
											//赋值到属性
											caption1.setText(proNames[0]);
											tmz_detailinfo_value_item item=new tmz_detailinfo_value_item();
											item.setFid(array2.getJSONObject(i).getInt("fid"));
											item.setPropname(array2.getJSONObject(i).getString("propname"));
											item.setPropvalue(array2.getJSONObject(i).getString("propvalue"));
											itemcolorList.add(item);
											colorAdapter = new GridViewColorAdapter(getApplicationContext());
											color_grideview.setAdapter(colorAdapter);
											color_grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
														long arg3) {
													colorAdapter.setSeclection(arg2);
													colorAdapter.notifyDataSetChanged();
														colorCheck = true;
													//对颜色的点击事件进行赋值。
													if (itemcolorList.size()>0) {
														colorFid = String.valueOf(itemcolorList.get(arg2).getFid());
														if (colorCheck && sizeCheck) {
															if (!colorFid.equals("") && !sizeFid.equals("")) {																
																//同样的接口调用模式
																String infos = "itemcode="+info.getItemcode()+"&skupropids="+colorFid+","+sizeFid;
																buy_skuid = colorFid+","+sizeFid;
																String sign = Md5.sortInfo(infos);

																String url = Md5.HOST+"item/findItem?"+infos+"&sign="+sign;
																RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
																// 使用请求队列
																StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

															@Override
															public void onResponse(String arg0) {
																try {
																	JSONObject object = new JSONObject(arg0);
																	int success = object.getInt("success");
																	if (success==1) {
																		if (object.isNull("data")) {
																			Toast.makeText(getApplicationContext(), "商品没有该规格", Toast.LENGTH_SHORT).show();
																			buycheck = false;
																		}else{
																			buycheck = true;
																			JSONObject object3 = object.getJSONObject("data");
																			info.setSaleprice(object3.getDouble("saleprice"));
																			info.setMarketprice(object3.getDouble("marketprice"));
																			detail_saleprice.setText(String.valueOf(info.getSaleprice()));
																			detail_marketprice.setText(Double.toString(info.getMarketprice()));;
																			GetTotal(info.getSaleprice(), getQuantity());
																			info.setSkuid(object3.getInt("skuid"));
																		}
																		
																		} else {
																		Log.d("TAG", "查询数据失败");
																	}																																								

																} catch (JSONException e) {
																	e.printStackTrace();
																}

															}
														}, new Response.ErrorListener() {
															@Override
															public void onErrorResponse(VolleyError arg0) {

															}
														})
														;
																mQueue.add(request);
																																
															}									
														}											
													}											
												}
											});
										} else if (array2.getJSONObject(i).getString("propname").equals(proNames[1])) {
											//加入进来尺寸
											caption2.setText(proNames[1]);
											tmz_detailinfo_value_item item = new tmz_detailinfo_value_item();
											item.setFid(array2.getJSONObject(i).getInt("fid"));
											item.setPropname(array2.getJSONObject(i).getString("propname"));
											// Logs each second-group value as it is added.
											Log.d("TAG", array2.getJSONObject(i).getString("propvalue"));
											item.setPropvalue(array2.getJSONObject(i).getString("propvalue"));
											itemsizeList.add(item);
											sizeAdapter = new GridViewSizeAdapter(getApplicationContext());
											size_grideview.setAdapter(sizeAdapter);
											//尺寸的点击事件
											size_grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
														long arg3) {
													sizeAdapter.setSeclection(arg2);
													sizeAdapter.notifyDataSetChanged();
														sizeCheck = true;
														if (itemsizeList.size()>0) {
															//有数据
															sizeFid = String.valueOf(itemsizeList.get(arg2).getFid());
															if (colorCheck && sizeCheck) {								
																
																if (!colorFid.equals("")&&!sizeFid.equals("")) {
																	//同样在这里进行接口调用
																	//方法1.根据颜色，尺寸获得skuid(不包括重量)
																	String urlinfos = "itemcode="+info.getItemcode()+"&skupropids="+colorFid+","+sizeFid;
																	buy_skuid = colorFid+","+sizeFid;
																	String sign = Md5.sortInfo(urlinfos);
																	
																	String url = Md5.HOST+"item/findItem?"+urlinfos+"&sign="+sign;
																	RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
																	// 使用请求队列
																	StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

																				@Override
																				public void onResponse(String arg0) {
																					// Logs the raw lookup response, tagged as coming
																					// from the lower grid.
																					Log.d("TAG", arg0+"下层按钮");
																					try {
																						JSONObject object = new JSONObject(arg0);
																						int success = object.getInt("success");
																						if (success==1) {
																							if (object.isNull("data")) {
																								Toast.makeText(getApplicationContext(), "商品没有该规格", Toast.LENGTH_SHORT).show();
																								buycheck = false;
																							}else{
																								buycheck = true;
																								JSONObject object3 = object.getJSONObject("data");
																								info.setSaleprice(object3.getDouble("saleprice"));
																								info.setMarketprice(object3.getDouble("marketprice"));
																								detail_saleprice.setText(String.valueOf(info.getSaleprice()));
																								detail_marketprice.setText(Double.toString(info.getMarketprice()));
																								GetTotal(info.getSaleprice(), getQuantity());
																								info.setSkuid(object3.getInt("skuid"));
																							}
																							
																							} else {
																							Log.d("TAG", "查询数据失败");
																						}																																									

																					} catch (JSONException e) {
																						e.printStackTrace();
																					}

																				}
																			}, new Response.ErrorListener() {
																				@Override
																				public void onErrorResponse(VolleyError arg0) {

																				}
																			});																																		
																	mQueue.add(request);
																																										
																}
															}																														
														} else {
															Log.d("TAG", "itemsizeList没有数据");
														}											
												}
											});
										}
									}
								}else if (proNames.length==1) {
									//接收到一个对象
									Log.d("TAG", "~~~~~~~~~~~~~~~~~~~~~~~~~~");
									for (int i = 0; i < array2.length(); i++) {
										if (array2.getJSONObject(i).getString("propname").equals(proNames[0])) {
											//加进来颜色
											//赋值到属性
											caption1.setText(proNames[0]);
											tmz_detailinfo_value_item item=new tmz_detailinfo_value_item();
											item.setFid(array2.getJSONObject(i).getInt("fid"));
											item.setPropname(array2.getJSONObject(i).getString("propname"));
											item.setPropvalue(array2.getJSONObject(i).getString("propvalue"));
											itemcolorList.add(item);
											colorAdapter = new GridViewColorAdapter(getApplicationContext());
											color_grideview.setAdapter(colorAdapter);
											// Hides the second option row, since a single-group
											// product has no size to choose.
											lay_cima.setVisibility(View.GONE);
											color_grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
														long arg3) {
													colorAdapter.setSeclection(arg2);
													colorAdapter.notifyDataSetChanged();
														colorCheck = true;
														// The colour tap sets sizeCheck too, so the cart
														// buttons need only a colour choice. sizeFid stays
														// empty, so a colour fid of 12 yields
														// "skupropids=12,".
														sizeCheck = true;
													//对颜色的点击事件进行赋值。
													if (itemcolorList.size()>0) {
														colorFid = String.valueOf(itemcolorList.get(arg2).getFid());
														if (colorCheck && sizeCheck) {
															// Only the colour fid is checked, because no size
															// can be chosen in this case.
															if (!colorFid.equals("")) {
																//同样的接口调用模式
																String infos = "itemcode="+info.getItemcode()+"&skupropids="+colorFid+","+sizeFid;
																buy_skuid = colorFid+","+sizeFid;
																String sign = Md5.sortInfo(infos);
																

																String url = Md5.HOST+"item/findItem?"+infos+"&sign="+sign;
																RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
																// 使用请求队列
																StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

																			@Override
																			public void onResponse(String arg0) {
																				try {
																					JSONObject object = new JSONObject(arg0);
																					int success = object.getInt("success");
																					if (success==1) {
																						
																						if (object.isNull("data")) {
																							Toast.makeText(getApplicationContext(), "商品没有该规格", Toast.LENGTH_SHORT).show();
																							buycheck = false;
																						}else{
																							buycheck = true;
																							JSONObject object3 = object.getJSONObject("data");
																							info.setSaleprice(object3.getDouble("saleprice"));
																							info.setMarketprice(object3.getDouble("marketprice"));
																							detail_saleprice.setText(String.valueOf(info.getSaleprice()));
																							detail_marketprice.setText(Double.toString(info.getMarketprice()));;
																							GetTotal(info.getSaleprice(), getQuantity());
																							info.setSkuid(object3.getInt("skuid"));
																						}
																						
																						} else {
																						Log.d("TAG", "查询数据失败");
																					}																																								

																				} catch (JSONException e) {
																					e.printStackTrace();
																				}

																			}
																		}, new Response.ErrorListener() {
																			@Override
																			public void onErrorResponse(VolleyError arg0) {

																			}
																		})
																		;
																		mQueue.add(request);
																																								
															}									
														}											
													}else{
														Log.d("TAG", "itemcolorList没有数据");
													}
												}
											});
										} 
									}
								}else{
									//当长度为其他或者等于0的时候的操作
									lay_col.setVisibility(View.GONE);
									lay_cima.setVisibility(View.GONE);
									Log.d("TAGA", "数据异常,没有发现商品的规格");
									}
							}else{
								Log.d("TAG", "未查询到propvalues中的数据");
							}
							
							//这里对数据进行赋值......
							info.setPropinfos(valueList);
							info.setItemname(object.getString("itemname"));
							info.setMarketprice(object.getDouble("marketprice"));
							//这个是商品的详情数据
							info.setItemdetails(object.getString("itemdetails"));
							Log.d("TAG", "");
							info.setSrc(object.getString("src"));
							info.setItemcode(object.getString("itemcode"));
							info.setImageurl(object.getString("imageurl"));
							// Logs whatever skuid info holds at this point, before any SKU lookup
							// has run.
							Log.d("TAG", info.getSkuid()+",~~~");
							//存取skupropids值(sku的id)
							info.setSkupropids(object.getString("skupropids"));
							
							// This is the object that the SKU lookups later update and that
							// add-to-cart reads through index 0.
							infoList.add(info);
							//这个是设置商品的名字
							detail_name.setText(info.getItemname());
							detail_saleprice.setText(String.valueOf(info.getSaleprice()));
							//这个是商品原价
							detail_marketprice.setText(Double.toString(info.getMarketprice()));
							// Draws the market price struck through to set it apart from the sale
							// price.
							detail_marketprice.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG));
							detail_saleqty.setText(String.valueOf(info.getSaleqty()));
							// The total starts as the unformatted sale price for one unit. For
							// example, 19.9 is shown as "19.9" until GetTotal first reformats it.
							detail_total.setText(Double.toString(info.getSaleprice()));
							Log.d("TAG", info.getImageurl());
							// Keeps the ImageLoader singleton in a field so onDestroy can clear
							// its caches. tmz_default is passed as the placeholder drawable.
							loader=ImageLoader.getInstance();
							loader.displayImage(info.getImageurl(), detail_image, MyApplication.getDisPlayImageOptions(0, R.drawable.tmz_default,0));
							} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Logs request failures. No product data is shown in that case.
						Log.d("TAG", arg0.getMessage(), arg0);
					}
				});
		
		mQueue.add(request);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backDetail:
			finish();
			break;
		case R.id.detail_reduce:
			// The quantity never goes below 1. At 1, or when the box holds text that is not a
			// number, it is reset to "1" without recomputing the total.
			if (getQuantity() <= 1) {
				detail_quantity.setText(String.valueOf(1));
			} else {
				detail_quantity.setText(String.valueOf(getQuantity()-1));
				// The total uses the price parsed from the shown sale-price text, so it follows
				// whichever price was last displayed, item-level or SKU. For example, 3 to 2 at
				// 10.0 shows "20.00".
				GetTotal(Double.valueOf(detail_saleprice.getText().toString()), 
						getQuantity());
			}
			break;
		case R.id.detail_increase:
			// Adds one to the current quantity. For example, "2" becomes "3", and at a price of
			// 10.0 the total shows "30.00".
			detail_quantity.setText(String.valueOf(getQuantity()+1));
			GetTotal(Double.valueOf(detail_saleprice.getText().toString()), 
					getQuantity());
			break;
		case R.id.detail_checkCommentRel:
			//进入查看评论详情页
			Intent intent = new Intent(Activity_Detail.this,Activity_Check_Comment.class);
			// Passes the same itemcode to the review screen and closes this one.
			intent.putExtra("itemcode", itemcode);
			startActivity(intent);
			finish();

			break;
			//加入购物车的情况
		case R.id.ShoppingTrolley:
			//判断是否处于允许购入阶段
			if (colorCheck&&sizeCheck&&buycheck) {
				if (infoList!=null) {
				//实体类不为空的情况下进行接口请求
				String urlinfo="membercode=" + mbcode+ "&skuid="+infoList.get(0).getSkuid()+"&buyqty="+detail_quantity.getText().toString() ;
				String sign = Md5.sortInfo(urlinfo);
				String url = Md5.HOST+"shopcart/addShopCart?" + urlinfo + "&sign="
						+ sign;	
				Log.d("TAG", "本次添加购物车的链接是:"+url);
				//发送请求
	        	RequestQueue mqQueue2 = MyApplication.getMyApplication().getRequestQueue();
				StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// The login-required message shows its own toast. success is then
							// checked separately, so a failure toast can follow it.
							if (jsonObject.getString("msg").equals("请先登录")) {
								toast = Toast.makeText(getApplicationContext(), "您还没有登录哦~", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							// success is read as a string and parsed to an int before it is
							// compared with 1.
							int success= Integer.parseInt(jsonObject.getString("success"));
							if(success == 1){
							toast = Toast.makeText(getApplicationContext(), "该商品已添加到购物车~", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							}else
								{
								// Any success value other than 1 shows the missing-data toast.
								Toast.makeText(getApplicationContext(), "购买失败,缺少必要元素", Toast.LENGTH_SHORT).show();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.d("TAG", arg0.getMessage(), arg0);
					}
				});
				mqQueue2.add(request);
				}
				

			}else {
				Toast.makeText(this, "请先选择商品规格~", Toast.LENGTH_SHORT).show();
			}
			
			break;
			// 立即购买的情况
		case R.id.BuyNow:
			if (colorCheck&&sizeCheck&&buycheck) {
				//同样是两个接口 一个是加入购物车，一个是到firmOrder界面
				if (infoList!=null) {					
					// Quick buy sends the comma-joined fid pair as skuid, together with itemcode
					// and the raw quantity text.
					String urlinfos="membercode=" + mbcode+ "&skuid="+buy_skuid+"&buyqty="+detail_quantity.getText().toString()+"&itemcode="+itemcode;
					Log.d("TAG", "立即购买的skuid是:"+buy_skuid);
					String sign = Md5.sortInfo(urlinfos);
					String url = Md5.HOST+"shopcart/addShopCartFromQuick?" + urlinfos + "&sign="
							+ sign;					
					Log.d("TAG", "本次立即购买的链接是:"+url);
					//发送请求
		        	RequestQueue mqQueue2 = MyApplication.getMyApplication().getRequestQueue();
					StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								int success= Integer.parseInt(jsonObject.getString("success"));
								// Success opens the order confirmation screen and closes this one.
								// The message "未添加任何数据" does the same, the login message shows a
								// toast, and any other reply changes nothing on screen.
								if(success == 1){	
								Log.d("TAG", "立即购买提交成功，加入购物车并跳转到我的订单准备拉去数据");
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), Activity_Firm_Order.class);
								startActivity(intent);
								finish();
								}else if (jsonObject.getString("msg").equals("请先登录")) {
									toast = Toast.makeText(getApplicationContext(), "您还没有登录哦~", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}else if (jsonObject.getString("msg").equals("未添加任何数据")) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), Activity_Firm_Order.class);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.d("TAG", arg0.getMessage(), arg0);
						}
					});
					mqQueue2.add(request);
					}
			}else {
				Toast.makeText(this, "请先选择商品规格~", Toast.LENGTH_SHORT).show();
			}
			
			
			break;

		default:
			break;
		}

	}

	/**
	 * 输入框里的购买数量；输入框被清空或不是数字时按1件算
	 */
	public int getQuantity() {
		// Any text that is not a plain integer, including an empty box, falls back to 1.
		try {
			return Integer.parseInt(detail_quantity.getText().toString());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * Multiplies and shows the result with two decimals. For example, 9.99 x 3 = 29.97 is shown as
	 * "29.97".
	 */
	public void GetTotal(double saleprice,int count) {
		double sum = saleprice*count;
		detail_total.setText(df.format(sum));
	}

	/**
	 * Colour grid adapter: its count and labels come straight from itemcolorList, and the click
	 * listeners resolve taps by position against that list rather than through getItem.
	 */
	class GridViewColorAdapter extends BaseAdapter {
		Viewholder holder;

		private LayoutInflater inflater;

		/**
		 * A value of -1 means no cell is highlighted. setSeclection stores the tapped position,
		 * and getView compares each position with it.
		 */
		private int clickTemp = -1;

		public GridViewColorAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public int getCount() {
			return itemcolorList.size();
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
		public View getView(int position, View conterView, ViewGroup parent) {
			// Reuses recycled cells through the holder kept in the view's tag, inflating
			// detail_check only for new cells.
			if (conterView == null) {
				holder = new Viewholder();
				conterView = inflater.inflate(R.layout.detail_check, null);
				holder.detail_color = (TextView) conterView.findViewById(R.id.detail_color);
				conterView.setTag(holder);
			} else {
				holder = (Viewholder) conterView.getTag();
			}
			// Labels longer than 4 characters are drawn at 12sp so they fit the cell.
			if (itemcolorList.get(position).getPropvalue().length()>4) {
				holder.detail_color.setTextSize(12);
			}
			holder.detail_color.setText(itemcolorList.get(position).getPropvalue());
			// Only the stored position uses the selected background. The text is white in both
			// states.
			if (clickTemp == position) {
				holder.detail_color.setBackgroundResource(R.drawable.check_color_true);
				holder.detail_color.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.detail_color.setBackgroundResource(R.drawable.check_color_false);
				holder.detail_color.setTextColor(Color.parseColor("#ffffff"));
			}
			
			return conterView;
		}
		
		class Viewholder {
			public TextView detail_color;
		}
	}

	
	/**
	 * Size grid adapter: the same pattern as the colour adapter, but it reads itemsizeList and
	 * inflates detail_check_2.
	 */
	class GridViewSizeAdapter extends BaseAdapter {
		private ViewHolder holder;

		private LayoutInflater inflater;

		private int clickTemp = -1;

		public GridViewSizeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public int getCount() {
			return itemsizeList.size();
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
		public View getView(int position, View conterView, ViewGroup parent) {
			if (conterView == null) {
				holder = new ViewHolder();
				conterView = inflater.inflate(R.layout.detail_check_2, null);
				holder.detail_size = (TextView) conterView.findViewById(R.id.detail_size);
				conterView.setTag(holder);
			} else {
				holder = (ViewHolder) conterView.getTag();
			}
			// Long labels get the same 12sp shrink as in the colour adapter.
			if (itemsizeList.get(position).getPropvalue().length()>4) {
				holder.detail_size.setTextSize(12);
			}
			holder.detail_size.setText(itemsizeList.get(position).getPropvalue());
			if (clickTemp == position) {
				holder.detail_size.setBackgroundResource(R.drawable.check_color_true);
				holder.detail_size.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.detail_size.setBackgroundResource(R.drawable.check_color_false);
				holder.detail_size.setTextColor(Color.parseColor("#ffffff"));
			}
			
			return conterView;
		}
		
		class ViewHolder{
			public TextView detail_size;
		}
	}

	

	/**
	 * Weight grid adapter: it reads itemweightList and reuses the size cell layout, with no
	 * text-size rule for long labels.
	 */
	class GridViewWeightAdapter extends BaseAdapter {
		private ViewHolder holder;

		private LayoutInflater inflater;

		/**
		 * A value of -1 means no cell is highlighted until setSeclection is called.
		 */
		private int clickTemp = -1;

		public GridViewWeightAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public int getCount() {
			return itemweightList.size();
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
		public View getView(int position, View conterView, ViewGroup parent) {
			if (conterView == null) {
				holder = new ViewHolder();
				conterView = inflater.inflate(R.layout.detail_check_2, null);
				holder.detail_size = (TextView) conterView.findViewById(R.id.detail_size);
				conterView.setTag(holder);
			} else {
				holder = (ViewHolder) conterView.getTag();
			}
			holder.detail_size.setText(itemweightList.get(position).getPropvalue());
			if (clickTemp == position) {
				holder.detail_size.setBackgroundResource(R.drawable.check_color_true);
				holder.detail_size.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.detail_size.setBackgroundResource(R.drawable.check_color_false);
				holder.detail_size.setTextColor(Color.parseColor("#ffffff"));
			}
			
			return conterView;
		}
		
		class ViewHolder{
			public TextView detail_size;
		}
	}

	
	@Override
	protected void onDestroy() {
		   super.onDestroy();
		// Clears both the memory and the disc cache of the image loader held statically by
		// Slide_detailShowView whenever this screen is destroyed.
		Slide_detailShowView.imageLoader.clearMemoryCache();
		Slide_detailShowView.imageLoader.clearDiscCache();
		// 商品信息未加载完成时loader尚未赋值
		if (loader != null) {
		 loader.clearMemoryCache();
         loader.clearDiscCache();
		}
         Log.d("TAG", "图片释放.....");
		}
	
	
}
