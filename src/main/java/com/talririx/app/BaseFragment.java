/*
 * Base activity that wraps the screen in a sliding menu. onCreate installs the left menu fragment,
 * reusing the one restored from saved state, and configures shadow, offset, fade and touch mode.
 * Subclasses then call initBar to set up the custom title layout and its two buttons, and
 * switchContent to swap the main fragment. initBar must run before initTitleBar or switchContent,
 * because titleText is assigned only there.
 */
package com.talririx.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talririx.app.fragment.LeftMenuFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseFragment extends SlidingFragmentActivity {
	  protected ListFragment mFrag; 
	  private LinearLayout leftButton;// 左侧按钮
		private TextView titleText;// 标题
		private LinearLayout rightButton;// 右侧按钮

	  private SlidingMenu sm; // 侧滑工具类
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.frame_left_menu);
		// set the Behind View Fragment
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new LeftMenuFragment();
			t.replace(R.id.left_menu, mFrag);
			t.commit();
		} else {
			mFrag = (ListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.left_menu);
		}

		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(true);
		sm.setBehindScrollScale(0.0f);
		sm.setFadeDegree(0.9f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setBehindScrollScale(0.0f);
		// This replaces the TOUCHMODE_MARGIN set just before, so a drag anywhere on the content
		// opens the menu; MainActivity sets margin mode again after this method returns.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Clearing all display options hides the default title and icon until initBar turns on the
		// custom view.
		getSupportActionBar().setDisplayOptions(0) ;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@SuppressWarnings("deprecation")
	public  void initBar() {
		// 导航组件初始化
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // show custom view
		getSupportActionBar().setCustomView(R.layout.title_common);
		leftButton = (LinearLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title);
		rightButton = (LinearLayout) findViewById(R.id.right_btn);
		// Both buttons do nothing while HandApplication.isOpen is false; otherwise each toggles
		// its own side, left for the main menu and right for the secondary one.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(HandApplication.isOpen){
					if (sm.isMenuShowing()) {
						sm.showContent();
					} else {
						sm.showMenu();
					}
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(HandApplication.isOpen){
					// The right button only has a menu to show once a subclass has called
					// setSecondaryMenu, as MainActivity does.
					if (sm.isSecondaryMenuShowing()) {
						sm.showContent();
					} else {
						sm.showSecondaryMenu();
					}
				}
			}
		});
		

	}

	public void initTitleBar(CharSequence title) {
		// 标题设置
		titleText.setText(title);
	}

	public void exitToHome() {
	}

	/**
	 * Sets the title first, so initBar must already have run; it then replaces the fragment in
	 * R.id.content and closes any open menu so the new content is visible.
	 */
	public void switchContent(Fragment fragment, CharSequence title) {
		initTitleBar(title);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, fragment).commit();
		getSlidingMenu().showContent();
	}
}
