/*
 * Shows the personal center screen: it reads login state and the member code from the UserInfo
 * preferences, then asks the server for the member's nickname and displays it. One click handler
 * routes each menu row to its screen and gates most rows on a non-empty membercode. The avatar
 * flow chains three activity results: pick or capture a photo, crop it to a square, then show the
 * cropped bitmap. imageDir is the state shared between the capture request and its result handler.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class fragment_personal extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout UserProfile;
	private RelativeLayout MyOrder;
	private RelativeLayout InviteFriends;
	private RelativeLayout MyCustomer;
	private RelativeLayout MyCommission;
	private RelativeLayout SystemMessages;
	private RelativeLayout ContactSupport;
	private ImageView HeadPortrait;
	private TextView personalName;
	private TextView userloging;
	/**
	 * An empty value means logged out: onClick compares it to "" before opening member-only
	 * screens.
	 */
	private String membercode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal, container, false);
		// Must run before the preferences block, because that block and addInformation both use
		// views that initView looks up.
		initView();
		SharedPreferences preferences = getActivity().getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
		if (preferences != null) {
			membercode = preferences.getString("membercode", "");
			// Only the exact string "1" hides the login link; a missing key reads as "", so the
			// link stays visible.
			if (preferences.getString("success", "").equals("1")) {
				userloging.setVisibility(View.GONE);
				Log.d("TAG", "用户登录状态:" + preferences.getString("success", ""));
			} else {
				userloging.setVisibility(View.VISIBLE);
				Log.d("TAG", "用户登录状态:" + preferences.getString("success", ""));
			}
		}
		// An empty or missing membercode shows the not-logged-in text. addInformation still runs
		// below and replaces it if the server answers with success 1.
		if ("".equals(membercode)) {
			personalName.setText("(未登录)");
		}
		addInformation();
		return view;

	}

	/*
	 * 添加用户的信息
	 */
	public void addInformation() {
		// The sign is computed from str alone, and the URL repeats str before it. A parameter
		// added to the request must therefore go into str to be covered by the sign.
		String str = "membercode=" + membercode;
		String md5str = Md5.sortInfo(str);
		String url = Md5.HOST+"member/findMember?" + str + "&sign="+ md5str;
		Log.d("TAG", "个人中心查询用户信息的url是:" + url);
		// Volley runs the request off the main thread and delivers the listener back on the main
		// thread, after onCreateView has returned.
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// Only success == 1 updates the name and caches it; other values just
							// log. A missing key or a malformed body ends in the JSONException
							// catch, leaving the view unchanged.
							if (jsonObject.getInt("success") == 1) {

								JSONObject data = jsonObject
										.getJSONObject("data");
								personalName
										.setText(data.getString("nickname"));
								// The name view's own context, which stays set after the
								// fragment has left its activity.
								SharedPreferences preferences = personalName.getContext()
										.getSharedPreferences("UserInfo",
												Activity.MODE_PRIVATE);
								// Caches the nickname in the same UserInfo file that onCreateView
								// reads; commit writes synchronously.
								SharedPreferences.Editor editor = preferences
										.edit();
								editor.putString("nickname",
										data.getString("nickname"));
								editor.commit();
							} else {
								Log.d("TAG", "找不到数据");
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

	// 初始化控件
	public void initView() {
		UserProfile = (RelativeLayout) view.findViewById(R.id.UserProfile);
		MyOrder = (RelativeLayout) view.findViewById(R.id.MyOrder);
		InviteFriends = (RelativeLayout) view.findViewById(R.id.InviteFriends);
		MyCustomer = (RelativeLayout) view.findViewById(R.id.MyCustomer);
		MyCommission = (RelativeLayout) view.findViewById(R.id.MyCommission);
		SystemMessages = (RelativeLayout) view
				.findViewById(R.id.SystemMessages);
		ContactSupport = (RelativeLayout) view
				.findViewById(R.id.ContactSupport);
		HeadPortrait = (ImageView) view.findViewById(R.id.HeadPortrait);
		personalName = (TextView) view.findViewById(R.id.personalName);
		userloging = (TextView) view.findViewById(R.id.userloging);
		userloging.setOnClickListener(this);

		// Every click target uses this fragment as its listener, so all taps reach the one onClick
		// switch below.
		UserProfile.setOnClickListener(this);
		MyOrder.setOnClickListener(this);
		InviteFriends.setOnClickListener(this);
		MyCustomer.setOnClickListener(this);
		MyCommission.setOnClickListener(this);
		SystemMessages.setOnClickListener(this);
		ContactSupport.setOnClickListener(this);
		HeadPortrait.setOnClickListener(this);
	}

	/**
	 * Request codes that tie each startActivityForResult call to its branch in onActivityResult:
	 * gallery pick, camera capture, then crop.
	 */
	public static final int PHOTO_ZOOM = 0; // 相册图片截取
	public static final int TAKE_PHOTO = 1; // 拍照
	public static final int PHOTO_RESULT = 2;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";// 图片格式

	// 裁剪图片
	public void photoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 selection scaled to 250 by 250. Through return-data it
		// also asks for the bitmap inside the result's extras, which onActivityResult reads back
		// under PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * File name of the pending camera shot. It is set just before the camera launches and read
	 * back in onActivityResult to rebuild the same path.
	 */
	private String imageDir;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.HeadPortrait:
			new AlertDialog.Builder(getActivity()).setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item index 0 is the gallery; any other index opens the camera.
					if (which == 0) {
						startActivityForResult(new Intent(Intent.ACTION_PICK, null).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED), PHOTO_ZOOM);
					} else {
						// A millisecond timestamp gives each capture its own file name in the
						// external storage root, where the camera is told to write the image.
						imageDir = System.currentTimeMillis() + ".jpg";
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageDir))), TAKE_PHOTO);
					}
				}
			}).show();
			break;
		case R.id.userloging:
			Intent ulIntent = new Intent(getActivity(),
					Activity_UserLogin.class);
			startActivity(ulIntent);
			break;
		case R.id.UserProfile:
			// Each member-only row repeats this same empty-membercode test and toast before
			// starting its activity.
			if (membercode.equals("")) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Activity_UserInfo.class);
				getActivity().startActivity(intent);
				// Unlike the other rows, opening the profile also finishes the host activity.
				getActivity().finish();
			}
			break;
		case R.id.MyOrder:
			if (membercode.equals("")) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), Activity_MyOrder.class);
				getActivity().startActivity(intent1);
			}
			break;
		case R.id.InviteFriends:
			if (membercode.equals("")) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent ifriend = new Intent();
				ifriend.setClass(getActivity(), Activity_Invite_Friends.class);
				getActivity().startActivity(ifriend);
			}
			break;
		case R.id.MyCustomer:
			if (membercode.equals("")) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent customer = new Intent();
				customer.setClass(getActivity(), Activity_My_Customer.class);
				getActivity().startActivity(customer);
			}
			break;
		case R.id.MyCommission:
			if (membercode.equals("")) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent commission = new Intent();
				commission.setClass(getActivity(), Activity_My_Brokerage.class);
				getActivity().startActivity(commission);
			}
			break;
		case R.id.SystemMessages:

			if (membercode.equals("")) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent system_message = new Intent();
				system_message.setClass(getActivity(),
						Activity_System_Message.class);
				getActivity().startActivity(system_message);
			}
			break;
		case R.id.ContactSupport:
			Intent contact_support = new Intent();
			contact_support.setClass(getActivity(),
					Activity_Contact_Service.class);
			getActivity().startActivity(contact_support);

			break;
		default:
			break;
		}
	}

	/**
	 * 处理相册、拍照和裁剪的返回结果
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功时
		if (resultCode == Activity.RESULT_OK) {
			// Gallery result: the URI of the picked image goes straight to cropping, which comes
			// back as PHOTO_RESULT.
			if (requestCode == PHOTO_ZOOM) {
				Uri originalUri = data.getData();
				photoZoom(originalUri);
			}
			// Camera result: the returned Intent is not read; the path is rebuilt from imageDir to
			// match the file given as EXTRA_OUTPUT.
			if (requestCode == TAKE_PHOTO) {
				// 文件路径在存储根目录下
				File picture = new File(Environment
						.getExternalStorageDirectory()
						+ "/" + imageDir);
				Uri originalUri = Uri.fromFile(picture);
				photoZoom(originalUri);
			}

			// Crop result: the bitmap arrives under the "data" extra because photoZoom asked for
			// return-data, and it is shown in the avatar view.
			if (requestCode == PHOTO_RESULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					HeadPortrait.setImageBitmap(photo);
				}
			}
		}
		// super is called for every result, including canceled ones that skip all the branches
		// above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
