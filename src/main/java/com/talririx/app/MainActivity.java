/*
 * Main screen. It adds a right-hand menu to the base sliding menu, loads HomeFragment into the
 * content area, reapplies the saved screen brightness on every start, and turns the back key into
 * an exit prompt. onCreate must call the base onCreate first, then initBar before initTitleBar,
 * since the title view is assigned in initBar.
 */
package com.talririx.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.talririx.app.fragment.HomeFragment;
import com.talririx.app.fragment.RightMenuFragment;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.slidingmenu.lib.SlidingMenu;

public class MainActivity extends BaseFragment {
	
	private  SlidingMenu sm;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initBar();
		// Replaces the base class's full-screen touch mode, so only a drag from the edge opens a
		// menu.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		initTitleBar(getString(R.string.app_name));

		// LEFT_RIGHT mode gives the menu the right side that setSecondaryMenu fills below.
		sm = getSlidingMenu();
		// 右
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		// 内容
		setContentView(R.layout.frame_content);
		// setContentView must come first, because R.id.content is part of frame_content.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, new HomeFragment()).commit();

		sm.setSecondaryMenu(R.layout.frame_right_menu);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadow);
		sm.setShadowWidthRes(R.dimen.shadow_width); // 阴影1
		sm.setShadowDrawable(R.drawable.shadow);   // 阴影2
		sm.setFadeEnabled(true);
		// 0.35 replaces the base class's 0.9, so the content dims less as a menu slides over.
		sm.setFadeDegree(0.35f);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		
		 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		RightMenuFragment rightMenuFragment = new RightMenuFragment();
		ft.replace(R.id.right_menu, rightMenuFragment);
		ft.commit();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so a brightness changed on another screen
		// applies when the user returns.
		LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
	}
	
	 @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	        
	        boolean isTrue = false;
	        // Only BACK is handled; every other key returns false and super.onKeyDown is never
	        // called.
	        if(keyCode==KeyEvent.KEYCODE_BACK){
	        	exitApp();
	        	isTrue = true;
	        }

	        return isTrue;
	
	    }
	 
	 //退出对话框
	private void exitApp(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(""+getString(R.string.app_name)+"");
		builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exitToHome();
				// exitToHome is empty in the base class and not overridden here, so ending the
				// whole process is what closes the app.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
