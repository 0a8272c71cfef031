/*
 * Decides, gesture by gesture, whether the pull-refresh list or its child takes a move. The down
 * position is saved, and the list refuses each later move whose horizontal distance from that
 * point is greater than the vertical one.
 */
package com.talririx.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带ViewPager头部(幻灯片)的下拉刷新列表: a gesture that moves more sideways than up or down is left
 * to the pager in the header instead of scrolling the list.
 */
public class ViewPaperListView extends PullRefreshListView {

	private float downX;
	private float downY;

	public ViewPaperListView(Context context) {
		super(context);
	}

	public ViewPaperListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// For a move 30 px right and 10 px down the list returns false and leaves the event to
			// its child.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
