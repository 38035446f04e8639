/*
 * Shows the reviews of one item in three tabs, chosen by level 1, 2 or 3, with the item code taken
 * from the launching Intent. onCreate looks up the views and then loads level 1. Each tab click
 * greys all three labels, highlights its own label, stores the new level and calls getdata again.
 * getdata sends a signed GET through Volley. Its listener rebuilds comment_list, writes counts
 * into the three tab labels and switches between the list panel comment_1 and the empty panel
 * comment_2. MyAdapter reads comment_list directly, so the list and the adapter are changed
 * together in the listener on the main thread.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.temaizhu.bean.tmz_comment;
import com.example.temaizhu.util.Md5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看评价
 *
 */
public class Activity_Check_Comment extends Activity implements OnClickListener {
	private ImageView comment_back;
	private TextView haoping;
	private TextView zhongping;
	private TextView chaping;
	/**
	 * The three tab containers; their view ids decide which level onClick stores and loads.
	 */
	private LinearLayout comment_check1, comment_check2, comment_check3;
	private ListView comment_listview;
	/**
	 * Shared between the response listener, which refills it, and MyAdapter, which reads it by
	 * position for every row.
	 */
	private List<tmz_comment> comment_list = new ArrayList<tmz_comment>();
	MyAdapter adapter;
	RelativeLayout comment_1, comment_2;
	String h_score, z_score, c_score;
	/**
	 * The tab currently chosen; it starts at 1 to match the label highlighted in initView, and
	 * responses compare against it to drop stale answers.
	 */
	int level = 1;
	/**
	 * Taken from the Intent extra; if the extra is absent it is null and getdata builds the text
	 * "itemcode=null".
	 */
	String itemcode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.comment);

		// initView must run before getdata, since the response listener writes into the views it
		// looks up.
		initView();

		Intent intent = getIntent();
		if (intent != null) {
			itemcode = intent.getStringExtra("itemcode");
		}

		getdata(level);
	}

	public void initView() {
		haoping = (TextView) findViewById(R.id.haoping);
		// Only the first label is highlighted at start, because level starts at 1.
		haoping.setTextColor(Color.parseColor("#f15353"));
		zhongping = (TextView) findViewById(R.id.zhongping);
		chaping = (TextView) findViewById(R.id.chaping);
		comment_check1 = (LinearLayout) findViewById(R.id.comment_check1);
		comment_check1.setOnClickListener(this);
		comment_check2 = (LinearLayout) findViewById(R.id.comment_check2);
		comment_check2.setOnClickListener(this);
		comment_check3 = (LinearLayout) findViewById(R.id.comment_check3);
		comment_check3.setOnClickListener(this);
		comment_listview = (ListView) findViewById(R.id.comment_listview);
		comment_back = (ImageView) findViewById(R.id.comment_back);
		comment_back.setOnClickListener(this);
		comment_1 = (RelativeLayout) findViewById(R.id.comment_1);
		comment_2 = (RelativeLayout) findViewById(R.id.comment_2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			// Back reopens Activity_Detail with the same item code so that screen can show the
			// item again, and finish removes this screen from the back stack.
			Intent intent = new Intent(Activity_Check_Comment.this,
					Activity_Detail.class);
			intent.putExtra("itemcode", itemcode);
			startActivity(intent);
			finish();
			break;
		case R.id.comment_check1:
			// All three labels are greyed first, so exactly one stays highlighted after each
			// click.
			checkTextColor();
			haoping.setTextColor(Color.parseColor("#f15353"));
			// level is set before getdata, so a late response for an earlier tab fails the level
			// check in onResponse.
			level = 1;
			getdata(level);
			break;
		case R.id.comment_check2:
			checkTextColor();
			zhongping.setTextColor(Color.parseColor("#f15353"));
			level = 2;
			getdata(level);
			break;
		case R.id.comment_check3:
			checkTextColor();
			chaping.setTextColor(Color.parseColor("#f15353"));
			level = 3;
			getdata(level);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取评价
	 */
	public void getdata(final int level) {
		// For the second tab and item code A1 the text is level=2&itemcode=A1; it is passed to
		// Md5.sortInfo, and both the text and the result, as sign, go into the URL.
		String str = "level=" + level + "&itemcode=" + itemcode;
		String md5str = Md5.sortInfo(str);
		String totalUrl = Md5.HOST + "evaluate/allEvaluate?" + str + "&sign="
				+ md5str;
		Log.d("TAG", "查看评论的链接是:" + totalUrl);
		// Volley runs the request off the main thread and delivers both listeners on the main
		// thread, where touching the views is allowed.
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, totalUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An answer for a level that is no longer chosen is dropped.
						if (level != Activity_Check_Comment.this.level) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only success equal to 1 touches the list; any other value leaves the
							// earlier rows and labels on screen.
							if (jsonObject.getInt("success") == 1) {
								Log.d("TAG", response);
								JSONArray data = jsonObject
										.getJSONArray("data");
								// Cleared when the answer arrives, so a new level does not add to
								// rows from the previous level and the rows on screen stay until then.
								comment_list.clear();
								if (data.length() > 0) {
									Log.d("TAG", "data长度大于0");
									for (int i = 0; i < data.length(); i++) {
										tmz_comment comment = new tmz_comment();
										comment.setFid(data.getJSONObject(i)
												.getInt("fid"));
										comment.setNickname(data
												.getJSONObject(i).getString(
														"nickname"));
										comment.setTime(data.getJSONObject(i)
												.getString("time"));
										comment.setEva_statusid(data
												.getJSONObject(i).getString(
														"eva_statusid"));
										comment.setContent(data
												.getJSONObject(i).getString(
														"content"));
										comment.setProp_name(data
												.getJSONObject(i).getString(
														"prop_name"));
										comment.setBuytime(data
												.getJSONObject(i).getString(
														"buytime"));
										comment.setGood_size(data
												.getJSONObject(i).getInt(
														"good_size"));
										comment.setModile_size(data
												.getJSONObject(i).getInt(
														"modile_size"));
										comment.setBad_size(data
												.getJSONObject(i).getInt(
														"bad_size"));
										comment_list.add(comment);
									}
									Log.d("TAG",
											"评论产品的list集合长度是:"
													+ comment_list.size());
									// All three counts come from the first entry. If it has
									// good_size 12, modile_size 3 and bad_size 1, the labels read
									// 好评 (12), 中评 (3) and 差评 (1).
									if (comment_list.size() > 0) {
										comment_1.setVisibility(View.VISIBLE);
										comment_2.setVisibility(View.GONE);
										checkPingFen(
												String.valueOf(comment_list.get(
														0).getGood_size()),
												String.valueOf(comment_list.get(
														0).getModile_size()),
												String.valueOf(comment_list.get(
														0).getBad_size()));
										// A new adapter is attached on each answer; it has no list
										// of its own and reads comment_list on every getView.
										adapter = new MyAdapter(
												Activity_Check_Comment.this);
										comment_listview.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									}

								} else {
									// On an empty array checkPingFen is not called, so the labels
									// keep the counts from the last answer that had rows.
									comment_1.setVisibility(View.GONE);
									comment_2.setVisibility(View.VISIBLE);
									Log.d("TAG", "长度小于等于0 ");
									comment_list.clear();
									adapter = new MyAdapter(
											Activity_Check_Comment.this);
									comment_listview.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}

							} else {
								Log.d("TAG", "获取信息失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		mQueue.add(stringRequest);

	}

	/**
	 * 评价分
	 * 
	 * @param h_score
	 *            好评分
	 * @param z_score
	 *            中评分
	 * @param c_score
	 *            差评分
	 */
	public void checkPingFen(String h_score, String z_score, String c_score) {
		// Each value is placed in parentheses after its label, so "12" becomes 好评 (12).
		haoping.setText("好评 (" + h_score + ")");
		zhongping.setText("中评 (" + z_score + ")");
		chaping.setText("差评 (" + c_score + ")");
	}

	/**
	 * 重置评价标签的文字颜色
	 */
	public void checkTextColor() {
		// Greys every label so the caller can then highlight just one.
		haoping.setTextColor(Color.parseColor("#666666"));
		zhongping.setTextColor(Color.parseColor("#666666"));
		chaping.setTextColor(Color.parseColor("#666666"));
	}

	/**
	 * Builds comment_item rows from comment_list by position, and the row count is the list size.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return comment_list.size();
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
			// the tag so that reuse skips the findViewById calls.
			if (conterView == null) {
				conterView = inflater.inflate(R.layout.comment_item, null);
				holder = new ViewHolder();
				holder.ci_image = (ImageView) conterView
						.findViewById(R.id.ci_image);
				holder.ci_pingjiaImage = (ImageView) conterView
						.findViewById(R.id.ci_pingjiaImage);
				holder.ci_name = (TextView) conterView
						.findViewById(R.id.ci_name);
				holder.ci_time = (TextView) conterView
						.findViewById(R.id.ci_time);
				holder.ci_pingjia = (TextView) conterView
						.findViewById(R.id.ci_pingjia);
				holder.ci_guige = (TextView) conterView
						.findViewById(R.id.ci_guige);
				holder.ci_buyTime = (TextView) conterView
						.findViewById(R.id.ci_buyTime);
				conterView.setTag(holder);
			} else {
				holder = (ViewHolder) conterView.getTag();
			}
			if (comment_list.size() > 0) {
				holder.ci_name
						.setText(comment_list.get(position).getNickname());
				holder.ci_time.setText(comment_list.get(position).getTime());
				holder.ci_pingjia.setText(comment_list.get(position)
						.getContent());
				// Drops the last character of prop_name, so "abc;" shows as "abc". An empty
				// prop_name is shown empty.
				holder.ci_guige.setText(comment_list
						.get(position)
						.getProp_name()
						.substring(
								0,
								Math.max(0, comment_list.get(position).getProp_name()
										.length() - 1)));
				holder.ci_buyTime.setText(comment_list.get(position)
						.getBuytime());
				// eva_statusid "1" to "5" picks the matching score drawable; any other value sets
				// no background, so a recycled row keeps its earlier one.
				if (comment_list.get(position).getEva_statusid().equals("5")) {
					holder.ci_pingjiaImage
							.setBackgroundResource(R.drawable.score_5_r);
				} else if (comment_list.get(position).getEva_statusid()
						.equals("4")) {
					holder.ci_pingjiaImage
							.setBackgroundResource(R.drawable.score_4_r);
				} else if (comment_list.get(position).getEva_statusid()
						.equals("3")) {
					holder.ci_pingjiaImage
							.setBackgroundResource(R.drawable.score_3_r);
				} else if (comment_list.get(position).getEva_statusid()
						.equals("2")) {
					holder.ci_pingjiaImage
							.setBackgroundResource(R.drawable.score_2_r);
				} else if (comment_list.get(position).getEva_statusid()
						.equals("1")) {
					holder.ci_pingjiaImage
							.setBackgroundResource(R.drawable.score_1_r);
				}

			} else {
				Toast.makeText(Activity_Check_Comment.this, "没有评论信息", Toast.LENGTH_SHORT)
						.show();
			}
			return conterView;
		}

		/**
		 * Caches the child views of one comment_item row, kept as the row view's tag.
		 */
		public class ViewHolder {
			public ImageView ci_image, ci_pingjiaImage;
			public TextView ci_name, ci_time, ci_pingjia, ci_guige, ci_buyTime;
		}
	}
}
