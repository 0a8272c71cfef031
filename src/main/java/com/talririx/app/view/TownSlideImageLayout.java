/*
 * Builds the town slider pages exactly as SlideImageLayout does and adds no behaviour of its own.
 */
package com.talririx.app.view;

import android.app.Activity;

/**
 * 乡镇幻灯片页面: the same slider pages as SlideImageLayout.
 */
public class TownSlideImageLayout extends SlideImageLayout {

	public TownSlideImageLayout(Activity activity) {
		super(activity);
	}
}
