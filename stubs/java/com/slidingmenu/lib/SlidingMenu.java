/*
 * Stand-in for the SlidingMenu library, written for this project from its callers: a side-menu host that holds
 * the content, the behind (left) menu and the secondary (right) menu. Showing a menu makes it visible over the
 * content; showContent hides both. Settings of look and touch (shadow, fade, offsets, modes) are kept, not drawn.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private final FrameLayout content;
	private final FrameLayout menu;
	private final FrameLayout secondary;
	private int mode = LEFT;
	private int touchModeAbove;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean fadeEnabled;

	public SlidingMenu(Context context) {
		super(context);
		content = frame();
		menu = frame();
		secondary = frame();
		menu.setVisibility(GONE);
		secondary.setVisibility(GONE);
	}

	private FrameLayout frame() {
		FrameLayout f = new FrameLayout(getContext());
		addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return f;
	}

	/** The content holder, the behind (left) menu holder and the secondary (right) menu holder. */
	public FrameLayout getContent() {
		return content;
	}

	public FrameLayout getMenu() {
		return menu;
	}

	public void setSecondaryMenu(int res) {
		secondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, secondary, true);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int i) {
		touchModeAbove = i;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		menu.setForeground(getResources().getDrawable(resId));
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondary.setForeground(getResources().getDrawable(resId));
	}

	public void setFadeEnabled(boolean b) {
		fadeEnabled = b;
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	/**
	 * The scale is ignored here; in the library it sets how far the behind view scrolls as the
	 * content moves.
	 */
	public void setBehindScrollScale(float f) {
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || secondary.getVisibility() == VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return secondary.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		show(menu);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT || mode == RIGHT) {
			show(secondary);
		}
	}

	public void showContent() {
		show(null);
	}

	/**
	 * Showing only switches visibility, with no slide or drag, and the stored touch mode, shadow
	 * width, offset and fade are never used, unlike the library, which applies them.
	 */
	private void show(View which) {
		menu.setVisibility(which == menu ? VISIBLE : GONE);
		secondary.setVisibility(which == secondary ? VISIBLE : GONE);
	}
}
