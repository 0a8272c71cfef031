/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, written for this project from its callers:
 * a support FragmentActivity whose content view is a SlidingMenu; setContentView and setBehindContentView fill
 * its content and behind holders, so fragment transactions find their containers.
 */
package com.slidingmenu.lib.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.getContent().removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, slidingMenu.getContent(), true);
	}

	/**
	 * Nothing here checks that this was called; the library throws IllegalStateException after
	 * onCreate when either content view is unset.
	 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.getMenu().removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, slidingMenu.getMenu(), true);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
