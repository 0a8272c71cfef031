/*
 * Adds nothing to ViewPager: both constructors only pass their arguments on, so it pages like a
 * plain ViewPager.
 */
package com.talririx.app.view.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图集浏览的ViewPager (one page per picture of a gallery).
 */
public class ImageShowViewPager extends ViewPager {

	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
