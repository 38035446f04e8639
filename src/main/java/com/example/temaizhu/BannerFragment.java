/*
 * Shows an endlessly swipeable, auto-advancing banner of four local images with four dot
 * indicators, and separately fetches banner image addresses from the server and downloads them in
 * the background. onCreateView starts the fetch, sets up the dots and then the ViewPager. onStart
 * begins the 3-second auto-scroll and onStop cancels it, both through mHandler and mRun. The pager
 * reports BANNER_COUNT pages, maps each position onto the four images with position % 4, and
 * starts in the middle so the user can swipe either way. PageChangeListenerImpl records dragging
 * for the auto-scroll and updates the dots.
 */
package com.example.temaizhu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.util.Md5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerFragment extends Fragment {

	private ViewPager mViewPager;

	private Handler mHandler = new Handler();

	/**
	 * Page count large enough that swiping never practically reaches an end; the pager starts at
	 * BANNER_COUNT / 2 = 50000.
	 */
	private static final int BANNER_COUNT = 100000;

	/**
	 * Delay in milliseconds between automatic page advances.
	 */
	private static final long AUTO_SCROOL = 3000;

	/**
	 * Written by PageChangeListenerImpl and read by mRun, both on the main thread; true only while
	 * the user's finger drags the pager.
	 */
	private boolean mIsDragging; // 是否正在拖动 Banner

	private Runnable mRun; // 自动循环的任务

	/**
	 * Its length, 4, is the modulus that maps pager positions onto both mImageRes and the dots, so
	 * mImageRes needs at least that many entries.
	 */
	private int[] mImageViewID = { R.id.imageView1, R.id.imageView2,
			R.id.imageView3, R.id.imageView4 };

	private ArrayList<ImageView> ListImageView = new ArrayList<ImageView>();
	// 本地图片
	private int[] mImageRes = { R.drawable.banner1, R.drawable.banner2,
			R.drawable.banner3, R.drawable.banner4 };

	// 从网络端获取的图片地址数组
	private String[] mapUrls;

	// 从网络端获取的图片数组
	private Bitmap[] bitmaps;
	
	/**
	 * 获取网络上图片的url数组
	 */
	public void getmapUrl() {

		// appsign，参数串
		String signParam = "";
		// md5加密
		String sign = Md5.MD5.GetCapital(signParam);

		// 得到url请求，不用登陆
		final String url = Md5.HOST + "findBanners?" + signParam
				+ "sign=" + sign;

		Log.d("TAG", "BannerFragment里获取首页banner的url的信息" + url);

		// 生成请求队列。
		RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					public void onResponse(String response) {

						// 回调方法传出响应信息，在应用中使用

						Log.d("TAG", response);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);

							// Expects {"data":[{"src":...},...]}; a missing "data" or "src" key
							// ends parsing in the catch below, and no download is started.
							JSONArray array = jsonObject.getJSONArray("data");

							// 初始化所存的图片地址数组
							mapUrls = new String[array.length()];

							for (int i = 0; i < array.length(); i++) {

								JSONObject js = array.getJSONObject(i);

								// 把获得的地址存入数组
								mapUrls[i] = js.getString("src");

							}

							Log.d("TAG", "mapUrls的长度是:" + mapUrls.length);

							// 初始化 所存的位图数组
							bitmaps = new Bitmap[mapUrls.length];
							// The thread works on these local references, so if a later response
							// replaces mapUrls and bitmaps, the running download still fills the
							// array it started with.
							final String[] urls = mapUrls;
							final Bitmap[] loaded = bitmaps;
							// 下载图片是网络读取，这里是主线程，放到后台线程里做
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 为位图数组赋值
									for (int j = 0; j < urls.length; j++) {

										// 获取网络上的图片
										loaded[j] = getBitmap(urls[j]);

									}
								}
							}).start();

							Log.d("TAG", "获取bitmap的长度是:" + bitmaps.length);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		mQueue.add(stringRequest);
	}

	/*
	 * 从URL读取流，返回Bitmap
	 */
	public static Bitmap getBitmap(String path) {
		// Returns null when the URL is malformed, the read fails, or BitmapFactory cannot decode
		// the bytes.
		Bitmap bitmap = null;
		try {
			URL url = new URL(path);
			// 利用BufferedInputStream也可以从InputStream里面读取数据，代码看起来更简洁一些时（比如简单的几行代码就实现了从网络下载文件），这个类比较重要。
			// The stream is closed when the block ends, whether the read finished or failed.
			try (BufferedInputStream in = new BufferedInputStream(url.openStream(),
					2048)) {
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				// 把BufferedInputStream读取的数据写入到ByteArrayOutputStream（由于ByteArrayOutputStream可以写入多种对象的数据）
				BufferedOutputStream out = new BufferedOutputStream(dataStream,
						2048);
				copy(in, out);
				// Flushing pushes the last buffered bytes, up to 2048, into dataStream; without it
				// toByteArray could miss the tail of the image.
				out.flush();
				byte[] data = dataStream.toByteArray();
				// 利用BitmapFactory的decodeByteArray可以从ByteArry加载Bitmpap对象
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Copies 1024 bytes at a time until read returns -1 at end of stream; only the count actually
	 * read is written, so a short final read adds no stale bytes.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {

		byte[] b = new byte[1024];
		int read;

		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("TAG", "进入BannerFragment");

		View view = inflater.inflate(R.layout.fragment_banner, container, false);

		// 获取在网络端的图片
		getmapUrl();

		// The dots must exist before the pager, since the page listener reads them from
		// ListImageView by index.
		initImgItdi(view);

		initViewPager(view);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// appsign，参数串
		String signParam = "";
		// md5加密
		String sign = Md5.MD5.GetCapital(signParam);

		// 得到url请求，不用登陆
		final String url = Md5.HOST + "findBanners" + signParam + "&sign="
				+ sign;

		Log.d("TAG", "获取首页banner:" + url);

		// Scheduling starts here and is removed in onStop, so the banner advances only while the
		// fragment is started; each start builds a new mRun.
		autoScrollBanner();
	}

	@Override
	public void onStop() {
		super.onStop();

		// 停止自动滚动
		mHandler.removeCallbacks(mRun);
	}

	// 自动滚动
	private void autoScrollBanner() {

		mRun = new Runnable() {

			@Override
			public void run() {

				if (!mIsDragging) { // 如果没有在拖动，自动展示下一个
					int cur = mViewPager.getCurrentItem();
					// Moves one page right; starting at 50000 with one page every 3 s, reaching
					// the last page would take about 41 hours.
					mViewPager.setCurrentItem(++cur);
				}

				// 继续下一个任务
				mHandler.postDelayed(this, AUTO_SCROOL);
			}
		};

		mHandler.postDelayed(mRun, AUTO_SCROOL);

	}

	// 初始ViewPager
	private void initViewPager(View view) {

		mViewPager = (ViewPager) view.findViewById(R.id.viewPager1);

		mViewPager.setOnPageChangeListener(new PageChangeListenerImpl());
		FragmentManager fm = getChildFragmentManager();
		BannerAdapter bannerAdapter = new BannerAdapter(fm);
		mViewPager.setAdapter(bannerAdapter);

		// 设置展示中间的一个Item，这样向左向右都能滑动
		mViewPager.setCurrentItem(BANNER_COUNT / 2);

	}

	// 初始化小圆点
	private void initImgItdi(View view) {

		for (int i = 0; i < mImageViewID.length; i++) {

			// 小点
			ImageView imageView = (ImageView) view.findViewById(mImageViewID[i]);

			// The first dot gets banner_normal and the rest banner_selected, the same pattern
			// onPageSelected uses for the current page.
			if (i == 0) {
				// 初始第一个为选中状态
				imageView.setImageResource(R.drawable.banner_normal);
			} else {
				imageView.setImageResource(R.drawable.banner_selected);
			}
			ListImageView.add(imageView);
		}

	}

	class BannerAdapter extends FragmentPagerAdapter {

		public BannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// position % 4 picks the image; for example position 50001 gives index 1, banner2. A
			// new ImageFragment is built each time the adapter is asked for a page.
			Fragment fragment = new ImageFragment(mImageRes[position
					% mImageViewID.length]);

			return fragment;

		}

		@Override
		public int getCount() {
			return BANNER_COUNT;
		}

	}

	class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

			// Settling and idle both clear the flag, so auto-scroll resumes as soon as the finger
			// lifts.
			if (ViewPager.SCROLL_STATE_DRAGGING == state) {
				mIsDragging = true;
			} else {
				mIsDragging = false;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			for (int i = 0; i < mImageViewID.length; i++) {

				ImageView imageView = ListImageView.get(i);

				// The current page's dot is drawn with banner_normal and the others with
				// banner_selected; position 50002, for example, marks dot index 2.
				if (position % mImageViewID.length == i) {
					imageView.setImageResource(R.drawable.banner_normal);
				} else {
					imageView.setImageResource(R.drawable.banner_selected);
				}

			}

		}

	}

}
