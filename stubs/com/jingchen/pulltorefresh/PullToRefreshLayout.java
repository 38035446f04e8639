package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the jingchen pull-to-refresh library, which no registry serves. It holds one list
 * or grid (its first child): a downward drag while the list shows its top calls onRefresh, an
 * upward drag while it shows its bottom calls onLoadMore; refreshFinish and loadmoreFinish end
 * those states.
 */
public class PullToRefreshLayout extends LinearLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public View defaultLoadmoreView;
	private TextView refreshView;
	private View pullableView;
	private OnPullListener listener;
	private int state = IDLE;
	private float downY;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(VERTICAL);
		pullableView = getChildAt(0);
		pullableView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		refreshView = label("下拉刷新");
		refreshView.setVisibility(GONE);
		addView(refreshView, 0);
		defaultLoadmoreView = label("上拉加载更多");
		addView(defaultLoadmoreView);
	}

	private TextView label(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		return view;
	}

	public View getPullableView() {
		return pullableView;
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	/**
	 * The library drags the content with the finger; here only the distance from press to release
	 * counts, and it must exceed an eighth of the height.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (state == IDLE && listener != null && Math.abs(dy) > getHeight() / 8f) {
				if (dy > 0 && atTop()) {
					state = REFRESHING;
					refreshView.setText("正在刷新...");
					refreshView.setVisibility(VISIBLE);
					listener.onRefresh(this);
				} else if (dy < 0 && atBottom()) {
					state = LOADING;
					if (defaultLoadmoreView instanceof TextView) {
						((TextView) defaultLoadmoreView).setText("正在加载...");
					}
					listener.onLoadMore(this);
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean atTop() {
		AbsListView list = (AbsListView) pullableView;
		return list.getCount() == 0 || list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean atBottom() {
		AbsListView list = (AbsListView) pullableView;
		int last = list.getChildCount() - 1;
		return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& (last < 0 || list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	/**
	 * refreshResult is ignored and the header hides at once; the jingchen library first shows a
	 * succeeded or failed message.
	 */
	public void refreshFinish(int refreshResult) {
		state = IDLE;
		refreshView.setVisibility(GONE);
	}

	/**
	 * loadResult is ignored likewise: the footer goes straight back to its idle text.
	 */
	public void loadmoreFinish(int loadResult) {
		state = IDLE;
		if (defaultLoadmoreView instanceof TextView) {
			((TextView) defaultLoadmoreView).setText("上拉加载更多");
		}
	}
}
