/*
 * Horizontal scroller for the column tabs that shows or hides its left and right shade images. It
 * recomputes them on every scroll and layout by comparing its scroll position and own width with
 * the tab row's width. Nothing happens until setParam supplies the row and the shades.
 */
package com.talririx.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 新闻栏目的横向滚动条: the left and right shades show only where more tabs lie beyond that edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout content;
	private ImageView leftShade;
	private ImageView rightShade;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Passes the tab row and its shades. The activity, screen width, "more columns" button and
	 * column bar are accepted as the callers give them; the shades are set from this view's own
	 * width and scroll position.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView leftShade, ImageView rightShade, LinearLayout moreColumns, RelativeLayout column) {
		this.content = content;
		this.leftShade = leftShade;
		this.rightShade = rightShade;
		updateShades();
	}

	private void updateShades() {
		// Scroll and layout callbacks can arrive before setParam, and this check keeps them away
		// from the unset shades.
		if (content != null) {
			int x = getScrollX();
			leftShade.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
			// For example, at scroll 0 with a 720 px view over a 1000 px row, the left shade hides
			// and the right one shows. At scroll 280 the right one hides too.
			rightShade.setVisibility(x + getWidth() < content.getWidth() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades();
	}
}
