/*
 * Sets up process-wide state at app start: the preferences helper, the city database, the image
 * loader and the FinalDb database. It then forwards every connectivity broadcast to each handler
 * in mListeners. Static fields carry state between screens, such as the logged-in user and the
 * from flag that BaseDetailActivity.moreTools reads and clears.
 */
package com.talririx.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talririx.app.db.CityDB;
import com.talririx.app.fragment.domain.UserDao;
import com.talririx.app.utils.SharePreferenceUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

/**
 * 应用入口：全局状态、图片加载器、本地数据库和网络变化监听
 */
public class HandApplication extends Application {

	public static UserDao user;// 当前登录用户

	public static FinalDb finalDB;

	public static String about;// 生活详情的相关信息(JSON)

	public static int isOpenImg = -1;// -1 未选择, 0 显示图片, 1 不显示图片

	public static String from;

	public static boolean isOpen = true;// 标题栏菜单按钮可用

	public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

	/**
	 * Set in onCreate, so getInstance returns null before that.
	 */
	private static HandApplication mApplication;

	private SharePreferenceUtil mSpUtil;

	private CityDB mCityDB;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		mSpUtil = new SharePreferenceUtil(this, Const.FILE_NAME);
		mCityDB = new CityDB();
		// Initialised here, before any activity starts, so the adapters can call
		// ImageLoader.getInstance().displayImage.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		finalDB = FinalDb.create(this, Const.DB_NAME);
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Handlers must not add or remove listeners inside onNetChange, because the
				// for-each would then throw ConcurrentModificationException.
				for (EventHandler handler : mListeners) {
					handler.onNetChange();
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static HandApplication getInstance() {
		return mApplication;
	}

	public SharePreferenceUtil getSharePreferenceUtil() {
		return mSpUtil;
	}

	public CityDB getCityDB() {
		return mCityDB;
	}

	/**
	 * 城市定位和网络变化的回调
	 */
	public interface EventHandler {
		void onCityComplite();

		void onNetChange();
	}
}
