/*
 * Splash screen that decides where the app goes at launch. With a network, a background thread
 * passes the installed versionCode to GlobalTools.getApp and posts the result to versionHandler on
 * the main thread. A non-null result shows an update dialog that opens the download URL and ends
 * the process. No update, or a cancel, runs AdvertTask, which shows AdvActivity with a random
 * advert image or falls back to MainActivity. Without a network, a 3-second timer shows a toast
 * and then opens MainActivity.
 */
package com.talririx.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.talririx.app.fragment.domain.AdvDao;
import com.talririx.app.fragment.domain.AppDao;
import com.talririx.app.fragment.domain.NewsAdvertDao;
import com.talririx.app.fragment.ui.AdvActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.NetUtil;
import com.talririx.app.utils.WarnUtils;

import java.util.ArrayList;
import java.util.Random;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

//闪屏页
public class SplashActivity extends FinalActivity {

	@ViewInject(id = R.id.imgLogo)
	ImageView imgLogo;

	/**
	 * Built during construction on the main thread, so messages sent by VersionThread are handled
	 * there and may touch the UI. arg1 carries the outcome, and other values are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler versionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int resultCode = msg.arg1;
			if (resultCode == VERSION_UPDATE) {
				// VersionThread assigns voApp before sending the message, so it is already set
				// when this branch reads it.
				showUpdate(voApp.getUrl(), voApp.getLog());
			} else if (resultCode == VERSION_NO_UPDATE) {
				openAdv();
			}
		}
	};

	private static int VERSION_UPDATE = 1;
	private static int VERSION_NO_UPDATE = 2;

	private GlobalTools globalTool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		globalTool = new GlobalTools(this);
		 // A Thread can be started only once; this works because onCreate runs once per activity
		 // instance.
		 if (NetUtil.getNetworkState(this) != NetUtil.NETWORN_NONE) {
			 VersionThread.start();
		        } else  {
		        	startHome();

		        }

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private void startHome() {
		// Fading from 1 to 1 leaves the logo unchanged; the animation only acts as a 3000 ms timer
		// whose end opens the home screen.
		AlphaAnimation anim = new AlphaAnimation(1, 1);
		anim.setDuration(3000);
		imgLogo.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				WarnUtils.toast(SplashActivity.this, "您的网络不通！");
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				openHome();
			}
		});

	}


	private Thread VersionThread = new Thread(new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			try {
				String localVersion = loadVersion();

				voApp = globalTool.getApp(localVersion);
				int resultCode;
				if (voApp != null) {
					resultCode = VERSION_UPDATE;
				} else {
					resultCode = VERSION_NO_UPDATE;
				}
				Message msg = new Message();
				msg.arg1 = resultCode;
				versionHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// On any exception, obtainMessage(0, VERSION_NO_UPDATE, 0) puts VERSION_NO_UPDATE
				// in arg1, so startup moves on to the advert step as if there were no update.
				versionHandler.sendMessage(versionHandler.obtainMessage(0, VERSION_NO_UPDATE, 0));
			}
		}

	});

	// 载入本地版本号
	private String loadVersion() {
		// Falls back to "1000" when package info cannot be read; otherwise a versionCode of 12
		// becomes "12".
		String localVersion = "1000";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			if (pinfo != null) {
				int versionCode = pinfo.versionCode;
				localVersion = String.valueOf(versionCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localVersion;
	}

	private AppDao voApp;

	// 显示对话框
	public void showUpdate(final String url, final String log) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		// A null or blank log gets a fixed prompt; otherwise the trimmed log is shown.
		if (log == null || log.trim().equals("")) {
			builder.setMessage("软件有新版本了，点击确定进行升级");
		} else {
			builder.setMessage(log.trim());
		}
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openHtml(url);
				// The browser runs in its own process, so killing this one right after
				// startActivity closes the app but leaves the download page open.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openAdv();
			}
		});
		builder.create().show();
	}

	private void openAdv() {
		new AdvertTask().execute();

	}


	private void openHome() {
		ActivityUtils.to(this, MainActivity.class);
		// Finishing the splash means back from MainActivity leaves the app instead of returning
		// here.
		SplashActivity.this.finish();
	}


	// 自由插入字符串数组中
	private static String[] insert(String[] arr, String str) {
		int size = arr.length; // 获取老数组的长度
		String[] tmp = new String[size + 1]; // 新建一个数组比老数组长度多(1个)
		System.arraycopy(arr, 0, tmp, 0, size); // 调用arraycopy方法
		tmp[size] = str; // 在新数组填充 需要添加的字符串
		return tmp;
	}

	private AdvDao voAdv = null;

	class AdvertTask extends AsyncTask<Void, Integer, String[]> {
		private int ERRORCODE = 1;
		private String errorInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The result travels to onPostExecute through the outer voAdv field, since
				// doInBackground always returns null.
				voAdv = globalTool.getAdvertList();
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// publishProgress hands the error to onProgressUpdate on the main thread, where a
				// toast can be shown; voAdv keeps its earlier null value, so onPostExecute opens
				// the home screen.
				publishProgress(ERRORCODE);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) {
				WarnUtils.toast(SplashActivity.this, errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			final ArrayList<NewsAdvertDao> list = new ArrayList<NewsAdvertDao>();
			// Each missing piece (no response, no info list, an empty list or no URL in entry 0)
			// falls through to openHome.
			if (voAdv != null) {
				if (voAdv.getInfo() != null) {
					if (voAdv.getInfo().size() > 0) {
						
						if (voAdv.getInfo().get(0).getUrl() != null ) {
								Bundle bundle = new Bundle();
								Random rand = new Random();
								// nextInt(size) yields 0 to size-1, so with three entries any of
								// indices 0, 1 or 2 may be shown.
								int randDom = rand.nextInt(voAdv.getInfo().size());
								bundle.putString("imgUrl", voAdv.getInfo().get(randDom).getUrl());
								ActivityUtils.to(SplashActivity.this, AdvActivity.class,bundle);
								// finish removes the splash, so going back from the advert screen
								// does not return here.
								finish();
							} else {
								openHome();
							}
						
					} else {
						openHome();
					}
				} else {
					openHome();
				}
		
			} else {
				openHome();
			}
			super.onPostExecute(result);
		}

	}

	private void openHtml(String url) {
		// 打开下载浏览器
		Uri uri = Uri.parse(url);
		// ACTION_VIEW lets the system choose an app for the URL; if none can handle it,
		// startActivity throws.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

}
