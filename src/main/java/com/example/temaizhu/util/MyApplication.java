/*
 * Application subclass that sets up shared services at startup. onCreate initializes JPush, stores
 * itself in the static field that getMyApplication returns, and configures the Universal Image
 * Loader singleton with a size-capped disk cache. A single Volley request queue is created lazily,
 * and getImageLoader hands out that same image loader singleton. getDisPlayImageOptions builds
 * per-display settings around placeholder drawables supplied by the caller.
 */
package com.example.temaizhu.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {
	private static final String TAG = "JPush";
	private static MyApplication myApplication = null;
	private ImageLoader mImageLoaderInstance = null;
	private RequestQueue mRequestQueue = null;

	/**
	 * 整个应用共用的一个请求队列，第一次使用时创建
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// The application itself is passed as context, so the queue is tied to the app's
			// lifetime rather than to any activity.
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader(Context context) {
		if (mImageLoaderInstance == null) {
			// ImageLoader is a process-wide singleton, so this is the object onCreate already
			// configured. The first call here passes it a second configuration built with the
			// caller's context; later calls return the cached reference untouched.
			mImageLoaderInstance = ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY + 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new WeakMemoryCache())
					.memoryCacheSize(getCacheMemory())
					.discCacheSize(50 * 1024 * 1024)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(100).build();
			mImageLoaderInstance.init(config);
		}

		return mImageLoaderInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "[ExampleApplication] onCreate");
		JPushInterface.setDebugMode(true); // 设置开启日志
		JPushInterface.init(this); // 初始化 JPush
		// Set before the image loader setup; from here on, getMyApplication returns this instance.
		myApplication = this;
		initImageLoaderOptions(this);

	}

	public static MyApplication getMyApplication() {
		if (myApplication == null) {
			myApplication = new MyApplication();
		}
		return myApplication;
	}

	private int getCacheMemory() {
		// For example, a 192 MB heap (201326592 bytes) divided by 6 gives 33554432 bytes, a 32 MB
		// memory cache.
		return (int) Runtime.getRuntime().maxMemory() / 6;
	}

	private void initImageLoaderOptions(Context context) {
		
		// getOwnCacheDirectory resolves this relative path to a directory chosen for this app;
		// mkdirs creates it on first run.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,"WishBid/Cache");
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		// 自定义缓存路径上的磁盘缓存，最多50M、10个文件；打不开时退回不限大小的缓存
		DiskCache diskCache;
		try {
			// 50 * 1024 * 1024 is 52428800 bytes; the null second argument means no reserve cache
			// directory.
			diskCache = new LruDiscCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 10);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(cacheDir);
		}
		// Images held in memory are capped at 480 by 800 pixels. Three worker threads run at
		// priority 7 (normal 5 plus 2), and LIFO order loads the most recently requested image
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(this.getCacheMemory())
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(10)
				.diskCache(diskCache)// 自定义缓存路径
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The three ints are drawable resource ids, shown while loading, when the URI is empty and
	 * when loading fails.
	 */
	public static DisplayImageOptions getDisPlayImageOptions(int loadding,
			int emptyUri, int fail) {
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. IN_SAMPLE_INT lets the
		// decoder shrink large images by a whole-number factor, and each load starts after a 100
		// ms delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadding) // 加载中显示的图片
				.showImageForEmptyUri(emptyUri)
				// 图片地址为空时显示的图片
				.showImageOnFail(fail)
				// 加载失败时显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 压缩方式
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.delayBeforeLoading(100).resetViewBeforeLoading(false)
				// 图片加载好后渐入的动画时间
				.displayer(new FadeInBitmapDisplayer(100)).build();
		return options;
	}
}
