/*
 * One pager page that shows either a passed-in Bitmap or a drawable resource id, and opens the
 * search results screen when tapped.
 */
package com.example.temaizhu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.temaizhu.util.MyApplication;

/**
 * The lint check on non-default fragment constructors is suppressed; the image given to a
 * constructor is held only in fields.
 */
@SuppressLint("ValidFragment")
public class ImageFragment extends Fragment implements View.OnClickListener {
	public int position;
	private int imageId;
	
	private Bitmap bitmaps;
	
	MyApplication myapp;

	public ImageFragment(int imageId) {

		this.imageId = imageId;
	}
	
	public ImageFragment(int position, String urls) {

		this.position = position;
	}

	public ImageFragment() {

	}
	
	public ImageFragment(Bitmap bitmaps ) {

		this.bitmaps = bitmaps;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_image, container, false);

		ImageView mImageView = (ImageView) view.findViewById(R.id.imageView1);
		
		// 有传入的位图就显示位图，否则从本地获取图片
		if (bitmaps != null) {
			mImageView.setImageBitmap(bitmaps);
		} else {
			mImageView.setImageResource(imageId);
		}

		mImageView.setOnClickListener(this);
		
		myapp = MyApplication.getMyApplication();

		return view;
	}

	@Override
	public void onClick(View v) {
		
		//暂时写的是搜素结果的页面，库存页面
		Intent intent = new Intent(getActivity(), Activity_Search_Results.class);
		intent.putExtra("str", "");
		startActivity(intent);
		
	}
}
