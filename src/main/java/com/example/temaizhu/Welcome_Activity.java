/*
 * Runs a full-screen, three-page welcome pager with a row of three dot indicators, and leaves for
 * MainActivity when the user taps one of the marked areas on the pages. onCreate builds the
 * indicator row first, then inflates the three pages once and hands them to ViewPagerAdapter. The
 * adapter adds and removes those same View objects as the pager needs them. The page listener
 * moves the highlighted dot and hides the row on the last page.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Welcome_Activity extends Activity{
	
	private ViewPager viewPager;
	private LinearLayout indexLayout;
	/**
	 * The pages are inflated once in onCreate and reused; the adapter's page count comes from this
	 * array's length.
	 */
	private View views[] = new View[3];
	private RelativeLayout rel1, rel2, rel3, rel4;
	/**
	 * One dot per page; onPageSelected indexes it by page position 0 to 2.
	 */
	private ImageView indexViews[] = new ImageView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView below, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.welcome_main);
		
		inintView();

		initIndex();

		views[0] = getLayoutInflater().inflate(R.layout.welcome_tab1, null);
		views[1] = getLayoutInflater().inflate(R.layout.welcome_tab2, null);
		views[2] = getLayoutInflater().inflate(R.layout.welcome_tab3, null);
		
		rel1 = (RelativeLayout) views[0].findViewById(R.id.rel_1);
		rel1.setOnClickListener(new WelcomeListener());
		
		rel2 = (RelativeLayout) views[1].findViewById(R.id.rel_2);
		rel2.setOnClickListener(new WelcomeListener());
		
		rel3 = (RelativeLayout) views[2].findViewById(R.id.rel_3);
		rel3.setOnClickListener(new WelcomeListener());
		
		// The third page has two tap areas, rel_3 and rel_4; all four listeners do the same thing.
		rel4 = (RelativeLayout) views[2].findViewById(R.id.rel_4);
		rel4.setOnClickListener(new WelcomeListener());

		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (ImageView i: indexViews) {
					i.setBackgroundResource(R.drawable.yuan);
				}
				// On the last page, position 2, the dot row is hidden; moving back to an earlier
				// page shows it again.
				if (position == 2) {
					indexLayout.setVisibility(View.GONE);
				} else {
					indexLayout.setVisibility(View.VISIBLE);
				}
				// All dots are reset first, so exactly one keeps the yuan2 background.
				indexViews[position].setBackgroundResource(R.drawable.yuan2);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		};
		viewPager.setOnPageChangeListener(listener);
	}
	
	public void inintView() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		indexLayout = (LinearLayout)findViewById(R.id.indexLayout);
		// Padding values are in pixels.
		indexLayout.setPadding(10, 0, 10, 0);
	}

	private void initIndex() {
		for (int i = 0; i < 3; i++) {
			indexViews[i] = new ImageView(this);
		}
		indexViews[0].setBackgroundResource(R.drawable.yuan2);
		// Each dot is 25 by 25 pixels; the first starts highlighted because the pager opens on
		// page 0.
		indexViews[0].setLayoutParams(new LinearLayout.LayoutParams(25, 25));
		for (int i = 1; i <= 2; i++) {
			indexViews[i].setBackgroundResource(R.drawable.yuan);
			indexViews[i].setLayoutParams(new LinearLayout.LayoutParams(25, 25));
		}
		for (int i = 0; i < 3; i++) {
			indexLayout.addView(indexViews[i]);
		}
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// This works because instantiateItem returns the page View itself as the key object.
			return arg0 == arg1;
		}

		/**
		 * The view has to be removed because a View can have only one parent; it must be detached
		 * before instantiateItem adds it again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views[position]);
			return views[position];
		}
	}
	
	class WelcomeListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(Welcome_Activity.this, MainActivity.class);
			startActivity(intent);
			// finish() drops the welcome screen, so Back from MainActivity does not return here.
			finish();
		}
		
	}

}
