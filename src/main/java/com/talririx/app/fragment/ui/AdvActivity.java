/*
 * Shows an image loaded from the imgUrl extra, then opens MainActivity after four seconds and
 * finishes itself. onCreate builds the display options, starts the image load, creates the timer
 * task through initData, and only then schedules it on a daemon Timer. onDestroy cancels that
 * Timer, so leaving the screen before the delay ends stops the task from opening the main screen
 * later. When getIntent returns null, the activity goes straight to the main screen.
 */
package com.talririx.app.fragment.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.talririx.app.MainActivity;
import com.talririx.app.R;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 广告页面
 * 
 */
public class AdvActivity extends FinalActivity{
	@ViewInject( id = R.id.imgAdv)
	ImageView imgAdv;
	private String imgUrl = null;
	private TimerTask task;
	private Timer timer;
	private DisplayImageOptions options ;
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.transparent) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.color.transparent) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.start_screen) // 设置图片加载或解码过程中发生错误显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
		if(getIntent() != null){
			imgUrl = getIntent().getExtras().getString("imgUrl");
			imageLoader.displayImage(imgUrl, imgAdv, options,
					animateFirstListener);
			// initData must run before schedule because it assigns task, and Timer.schedule throws
			// when given a null task.
			initData();
			timer = new Timer(true);
			// The delay is 4000 ms, and the task runs on the Timer's own thread, not on the UI
			// thread.
			timer.schedule(task, 4000);
		}else{
			openMain();
		}
	}

	private void initData() {
		task = new TimerTask() {
			@Override
			public void run() {
				openMain();
			}
		};
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void openMain() {
		ActivityUtils.to(this, MainActivity.class);
		finish();
	}
}
