/*
 * Hosts the bottom tabs. Home, classify and personal call selectFragment with 0, 1 or 3.
 * selectFragment hides every added fragment, lights only the chosen icon, and shows that tab's
 * fragment, adding it on first use, so each tab is built once and keeps its state. The cart slot
 * never holds a fragment; it starts Activity_Firm_Order instead. The starting tab comes from the
 * selectFragment extra and defaults to 0.
 */
package com.example.temaizhu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 主界面：底部四个按钮 0首页 1分类 2购物车 3个人中心，extra selectFragment 选择显示的页面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Indexed by tab number. Slot 2 stays null through normal taps, because the cart opens an
	 * activity instead.
	 */
	private Fragment[] fragments = new Fragment[4];
	private ImageView[] icons = new ImageView[4];
	/**
	 * iconOn and iconOff run parallel to icons: index i holds tab i's lit image and its dim image.
	 */
	private int[] iconOn = { R.drawable.home_r, R.drawable.classfy_r, R.drawable.shopping_r, R.drawable.personal_r };
	private int[] iconOff = { R.drawable.home_w, R.drawable.classify_w, R.drawable.shopping_w, R.drawable.personal_w };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initView();
		selectFragment(getIntent().getIntExtra("selectFragment", 0));
	}

	public void initView() {
		icons[0] = (ImageView) findViewById(R.id.iv_home);
		icons[1] = (ImageView) findViewById(R.id.iv_classify);
		icons[2] = (ImageView) findViewById(R.id.iv_shop);
		icons[3] = (ImageView) findViewById(R.id.iv_personal);
		findViewById(R.id.fragement_home).setOnClickListener(this);
		findViewById(R.id.fragement_classify).setOnClickListener(this);
		findViewById(R.id.fragement_shop).setOnClickListener(this);
		findViewById(R.id.fragement_personal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragement_home:
			selectFragment(0);
			break;
		case R.id.fragement_classify:
			selectFragment(1);
			break;
		case R.id.fragement_shop:
			// 购物车：进入确认订单界面
			startActivity(new Intent(this, Activity_Firm_Order.class));
			break;
		case R.id.fragement_personal:
			selectFragment(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示第index个页面，页面只添加一次，之后显示或隐藏
	 */
	public void selectFragment(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
			if (icons[i] != null) {
				icons[i].setImageResource(i == index ? iconOn[i] : iconOff[i]);
			}
		}
		// The loop runs before this check, so an index outside 0–3 fails here with
		// ArrayIndexOutOfBoundsException, after the transaction was begun but before it is
		// committed.
		if (fragments[index] == null) {
			// Any index other than 0 or 1 builds fragment_personal. For example, an extra of 3
			// adds fragment_personal into slot 3.
			fragments[index] = index == 0 ? new fragment_home() : index == 1 ? new fragment_classify() : new fragment_personal();
			transaction.add(R.id.realtabcontent, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		// commit schedules the transaction on the main thread instead of applying it at once, so
		// visibility changes appear only after the looper runs.
		transaction.commit();
	}
}
