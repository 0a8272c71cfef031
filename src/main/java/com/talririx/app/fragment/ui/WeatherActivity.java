/*
 * Shows the weather and PM2.5 for one city. initData registers the activity as a HandApplication
 * event listener and, when a network is present, posts LOACTION_OK with a fixed city name to
 * mHandler. The handler stores that name in locCity and calls updateWeather, which starts a worker
 * thread running getWeatherInfo. getWeatherInfo fetches and parses the weather JSON into
 * weatherDao and posts GET_WEATHER_RESULT; handling that message fills the views on the UI thread.
 * mLocationListener feeds the same LOACTION_OK path from a location result.
 */
package com.talririx.app.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.offlinemap.City;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.db.CityDB;
import com.talririx.app.fragment.domain.Pm2d5;
import com.talririx.app.fragment.domain.WeatherDao;
import com.talririx.app.fragment.domain.Weatherinfo;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.NetUtil;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class WeatherActivity extends FinalActivity implements
		HandApplication.EventHandler {
	
	/**
	 * Message codes for mHandler; the values only need to differ from each other.
	 */
	private static final int UPDATE_EXISTS_CITY = 1;
	private static final int LOACTION_OK = 0;
	private static final int GET_WEATHER_RESULT = 2;

	@ViewInject(id = R.id.city)
	TextView cityTv;
	
	@ViewInject(id = R.id.pm2_5_quality)
	TextView pmQualityTv;
	
	@ViewInject(id = R.id.pm_data)
	TextView pmDataTv;
	
	@ViewInject(id = R.id.climate)
	TextView climateTv;
	
	@ViewInject(id = R.id.week_today)
	TextView weekTv;
	
	@ViewInject(id = R.id.weather_img)
	ImageView weatherImg;
	
	@ViewInject(id = R.id.temperature)
	TextView temperatureTv;

	@ViewInject(id = R.id.wind)
	TextView windTv;
	
	@ViewInject(id = R.id.temperature_low)
	TextView txtLow;
	
	@ViewInject(id = R.id.progress_wait)
	ProgressBar waitLay;
	
	private LocationClient mLocationClient;
	private CityDB mCityDB;
	private SharePreferenceUtil mSpUtil;
	private HandApplication mApplication;
	private City mCurCity;
	private Weatherinfo mCurWeatherinfo;
	private Pm2d5 mCurPm2d5;
	private Gson mGson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_weather);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		initTitleBar();
		// Applies the saved screen brightness before any data is loaded.
		LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
		initData();
	}
	
	/**
	 * 加载标题栏
	 * 初始化标题栏控件
	 * 监听等等
	 */
	private void initTitleBar(){
		/**
		 * 左侧按钮点击响应
		 */
		ImageView leftButton = (ImageView)this.findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 隐藏右侧按钮
		 */
		ImageView rightButton = (ImageView)this.findViewById(R.id.right_btn);
		rightButton.setVisibility(View.INVISIBLE);
	}
	
	private void initData(){
		// Paired with the removal in onDestroy, so the application-wide list does not keep this
		// activity after it closes.
		HandApplication.mListeners.add(this);
		mApplication = HandApplication.getInstance();
		mSpUtil = mApplication.getSharePreferenceUtil();
		mCityDB = mApplication.getCityDB();
		mGson = new Gson();
		// With no network nothing is posted, so no fetch starts.
		if(NetUtil.getNetworkState(this) != NetUtil.NETWORN_NONE){
			Message msg = mHandler.obtainMessage();
			msg.what = LOACTION_OK;
			msg.obj ="宝应";
			mHandler.sendMessage(msg);
		}else{
			WarnUtils.toast(this, R.string.net_err);
		}
	}
	
	private void updateWeather(final boolean isRefresh){
		// A refresh without network only warns. A non-refresh call skips this check and still
		// needs a city; getWeatherInfo checks the network again.
		if(NetUtil.getNetworkState(this) == NetUtil.NETWORN_NONE && isRefresh){
			WarnUtils.toast(this, R.string.net_err);
		}else if(locCity == null){
			WarnUtils.toast(mApplication, "未找到此城市,请重新定位或选择...");
		}else{
			WarnUtils.toast(this, "正在刷新天气...");
			waitLay.setVisibility(View.GONE);
			// Network I/O runs on a plain thread, and the result comes back through mHandler.
			new Thread(){
				@Override
				public void run() {
					super.run();
					getWeatherInfo(isRefresh);
				}
			}.start();
		}
	}
	
	private void getWeatherInfo(boolean isRefresh){
		globalTool = new GlobalTools(this);
		if(NetUtil.getNetworkState(this) == NetUtil.NETWORN_NONE){
			WarnUtils.toast(this, "网络不通!");
		}else{
			try {
				weatherStr = globalTool.getWeather(locCity);
				// A null or empty response, or any response containing "error", counts as failure.
				// Nothing is posted, so the views keep their previous values.
				if(weatherStr == null || weatherStr.equals("") || weatherStr.contains("error")){
					WarnUtils.toast(this, "天气数据获取失败!");
				}else{
					// weatherDao is written on the worker thread before the message is sent, so
					// the handler reads the parsed object.
					weatherDao = mGson.fromJson(weatherStr, WeatherDao.class);
					mHandler.sendEmptyMessage(GET_WEATHER_RESULT);
				}
			} catch (Exception e) {
				e.printStackTrace();
				WarnUtils.toast(this, "天气数据获取失败!");
			}
		}
	}
	
	private WeatherDao weatherDao;
	private GlobalTools globalTool;
	private String weatherStr;
	/**
	 * 更新天气信息
	 */
	private void updateWeatherInfo(){
		if(weatherDao.getWeather() != null){
			txtLow.setText(weatherDao.getWeather().getMintemp() + " ℃ ");
			temperatureTv.setText(weatherDao.getWeather().getMintemp()  + " ℃ ~" + weatherDao.getWeather().getMaxtemp() + " ℃");
			cityTv.setText(weatherDao.getCityname());
			weekTv.setText(weatherDao.getWeek());
			windTv.setText(weatherDao.getDate());
			String climate = weatherDao.getWeather().getInfo();
			climateTv.setText(climate);
			String img = weatherDao.getWeather().getImg();

			// Single-digit codes are zero-padded, then prefixed to form a drawable name, e.g. "5"
			// becomes "_05" and "12" becomes "_12".
			if(img.length() == 1)
			{
				img = "0"+img;
			}
			img = "_"+img;

			weatherImg.setImageResource(getDrawableId(this, img));
		}else{
			temperatureTv.setText("N/A");
			cityTv.setText("N/A");
			windTv.setText("N/A");
			climateTv.setText("N/A");
			txtLow.setText("N/A");
			weatherImg.setImageResource(R.drawable._00);
		}
	}
	
	//根据文件名得到资源id
	public static int getDrawableId(Context context, String name) {
		// Looks up a drawable by name at runtime; getIdentifier returns 0 when no such resource
		// exists.
		return context.getResources().getIdentifier(name, "drawable",
		context.getPackageName());
	}

	/**
	 * 更新PM2.5信息
	 */
	private void updatePm2d5Info(){
		// Without PM2.5 data both fields show N/A and a long toast reports it.
		if(weatherDao.getPm25() != null){
			pmQualityTv.setText(weatherDao.getPm25().getLevel());
			pmDataTv.setText(weatherDao.getPm25().getPm25());
		}else{
			pmQualityTv.setText("N/A");
			pmDataTv.setText("N/A");
			Toast.makeText(WeatherActivity.this, "未获取到PM2.5数据", Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		HandApplication.mListeners.remove(this);
		super.onDestroy();
	}

	@Override
	public void onCityComplite() {
	}

	@Override
	public void onNetChange() {
		// Only the loss of network is reported; getting it back does not start a new fetch.
		if(NetUtil.getNetworkState(this) == NetUtil.NETWORN_NONE){
			WarnUtils.toast(this, R.string.net_err);
		}
	}
	
	/**
	 * Runs on the thread that created the activity, so every view update goes through here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOACTION_OK:
				waitLay.setVisibility(View.GONE);
				// obj may be null when it comes from the location listener; updateWeather then
				// reports that no city was found.
				locCity = (String)msg.obj;
				cityTv.setText(locCity);
				updateWeather(true);
				break;
			// Refreshes for the current locCity without the no-network warning.
			case UPDATE_EXISTS_CITY:
				updateWeather(false);
				break;
			case GET_WEATHER_RESULT:
				updateWeatherInfo();
				updatePm2d5Info();
				waitLay.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	
	BDLocationListener mLocationListener = new BDLocationListener() {
		
		/**
		 * 异步方式，接收定位结果
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// city stays null unless the fix came from network location, so other fix types still
			// post LOACTION_OK, with a null city.
			waitLay.setVisibility(View.VISIBLE);
			if (location != null) {
				String city = null;
				if(location.getLocType() == BDLocation.TypeNetWorkLocation){
					city = location.getCity();
				}
				Message msg = mHandler.obtainMessage();
				msg.what = LOACTION_OK;
				msg.obj = city;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	};
	
	/**
	 * Current city name, set only by the LOACTION_OK case and read by both updateWeather and
	 * getWeatherInfo.
	 */
	private String locCity;
}
