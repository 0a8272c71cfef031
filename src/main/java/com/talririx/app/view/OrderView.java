/*
 * Watches a ScrollView for the moment a given view inside it scrolls above the top, and calls the
 * listener once each time that state flips. The listener must be non-null, since checkStay calls
 * it directly.
 */
package com.talririx.app.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 团购详情页的容器: tells its listener when the scroll view has scrolled past the given view (the
 * order bar), so that the screen can show a copy of it fixed at the top, and again when it comes
 * back into view.
 */
public class OrderView extends FrameLayout {

	public interface StayViewListener {
		void onStayViewShow();

		void onStayViewGone();
	}

	private View stayView;
	private ScrollView scrollView;
	private StayViewListener listener;
	/**
	 * The last state reported, so repeated scroll events stay silent until the view crosses the
	 * top again.
	 */
	private boolean staying;

	public OrderView(Context context) {
		super(context);
	}

	public OrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStayView(View stayView, ScrollView scrollView, StayViewListener listener) {
		this.stayView = stayView;
		this.scrollView = scrollView;
		this.listener = listener;
		// View.setOnScrollChangeListener exists only from API 23. Older versions listen on the
		// tree observer, which fires for scrolls anywhere in the window.
		if (Build.VERSION.SDK_INT >= 23) {
			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
					checkStay();
				}
			});
		} else {
			scrollView.getViewTreeObserver().addOnScrollChangedListener(
					new ViewTreeObserver.OnScrollChangedListener() {
						@Override
						public void onScrollChanged() {
							checkStay();
						}
					});
		}
	}

	private void checkStay() {
		// top of the stay view inside the scrolled content
		int top = 0;
		View v = stayView;
		while (v != null && v != scrollView) {
			// getTop is relative to the direct parent, so adding the tops up to the scroll view
			// gives the offset within its content.
			top += v.getTop();
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
		}
		boolean stay = scrollView.getScrollY() > top;
		if (stay != staying) {
			staying = stay;
			if (stay) {
				listener.onStayViewShow();
			} else {
				listener.onStayViewGone();
			}
		}
	}
}
