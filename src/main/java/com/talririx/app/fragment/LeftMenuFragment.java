/*
 * Drives the side menu: a list of nine navigation entries that switch MainActivity's content, and
 * a weather panel for a fixed city. On the first onStart, initData fills the adapter and
 * initWeather registers the fragment as a HandApplication event listener and posts LOACTION_OK to
 * mHandler. The handler sets the city text and starts a background thread that fetches the weather
 * text, parses it with Gson into weatherDao, and posts GET_WEATHER_RESULT. The main thread then
 * reads weatherDao and updates the labels and the icon. onDestroy removes the listener again.
 */
package com.talririx.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talririx.app.HandApplication;
import com.talririx.app.MainActivity;
import com.talririx.app.R;
import com.talririx.app.db.CityDB;
import com.talririx.app.fragment.domain.City;
import com.talririx.app.fragment.domain.NavDrawerItem;
import com.talririx.app.fragment.domain.WeatherDao;
import com.talririx.app.fragment.domain.Weatherinfo;
import com.talririx.app.fragment.ui.WebviewActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.NetUtil;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;

public class LeftMenuFragment extends ListFragment implements View.OnClickListener,HandApplication.EventHandler {
	private TextView cityTv;
	private TextView temperatureTv;
	private ImageView weatherImg;
	private RelativeLayout home_lay;
	/**
	 * Null until the first onStart; it serves as the guard that makes menu and weather setup run
	 * once per fragment instance.
	 */
	private SampleAdapter mAdapter = null;
	/**
	 * Inflated once and returned again by later onCreateView calls.
	 */
	private View mMenu;

	private HandApplication mApplication;  
	private CityDB mCityDB;
	private City mCurCity;
	private Weatherinfo mCurWeatherinfo;
	
	private SharePreferenceUtil mSpUtil;
	private PopupWindow mPopWin;
	private Gson mGson;
	
	/**
	 * Message codes for mHandler; only these two are acted on and any other code is ignored.
	 */
	private static final int LOACTION_OK = 0;
	private static final int GET_WEATHER_RESULT = 2;

	/**
	 * Created without a Looper argument, so it is bound to the constructing thread's Looper (here
	 * the main thread), which lets the fetch thread hand results back to code that touches views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 更新城市并查询天气
				case LOACTION_OK:
					cityTv.setText("宝应");
					// The fetch runs on a new thread, so this returns at once and the labels
					// change only when GET_WEATHER_RESULT arrives.
					getWeatherInfo(true);
					break;
				case GET_WEATHER_RESULT:
					updateWeatherInfo();
					break;
				default:
					break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mMenu == null) {
			// Passing false leaves attaching to the fragment manager, while container still
			// supplies the layout parameters.
			mMenu = inflater.inflate(R.layout.fragment_left_menu, container,
					false);
		}
		return mMenu;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mMenu != null) {
			initView();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mAdapter == null) {
			initData();
			initWeather();
			// Set only after initData has filled the adapter, so the list shows all nine entries
			// at once.
			setListAdapter(mAdapter);
		}
	}

	private void initView() {
		cityTv = (TextView) mMenu.findViewById(R.id.city);
		temperatureTv = (TextView) mMenu.findViewById(R.id.temperature);
		weatherImg = (ImageView) mMenu.findViewById(R.id.weather_img);
		home_lay = (RelativeLayout) mMenu.findViewById(R.id.home_lay);
	}

	private void initData() {
		// The array needs at least nine entries: index i is paired with the icon for position i,
		// and a shorter array throws ArrayIndexOutOfBoundsException.
		String mNavMenuTitles[] = getResources().getStringArray(
				R.array.nav_drawer_items);
		mAdapter = new SampleAdapter(getActivity());
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[0], R.drawable.gc_home));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[1], R.drawable.gc_05));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[2], R.drawable.gc_15));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[3], R.drawable.gc_11));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[4], R.drawable.gc_project));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[5], R.drawable.gc_life));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[6], R.drawable.gc_19));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[7], R.drawable.gc_20));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[8], R.drawable.gc_szb));
	}

	/**
	 * Passes 0 as the layout resource because getView inflates its own row layout and never falls
	 * back to ArrayAdapter's default view.
	 */
	public class SampleAdapter extends ArrayAdapter<NavDrawerItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in the tag, so only new rows are
			// inflated and searched for their views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.fragment_left_menu_item, null);

				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(getItem(position).getIcon());
			holder.title.setText(getItem(position).getTitle());
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Fragment fragment = null;
		// Position 0 shows HomeFragment titled with the app name and returns early. Positions 1 to
		// 7 create a fragment that switchFragment shows under the adapter title at that position.
		// Position 8 opens a web page and leaves fragment null, so no switch happens.
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			if (getActivity() != null) {
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(fragment,
						getString(R.string.app_name));
			}
			return;
		case 1:
			fragment = new NewsFragment();
			break;
		case 2:
			fragment = new PictureFragment();
			break;
		case 3:
			fragment = new VideoFragment();
			break;
		case 4:
			fragment = new ProjectFragment();
			break;
		case 5:
			fragment = new FoodFragment();
			break;
		case 6:
			fragment = new TownFragment();
			break;
		case 7:
			fragment = new FeelFragment();
			break;
		case 8:
			toChange("宝应日报","http://epaper.example/?appkey=YOUR_APP_KEY");
			break;
		default:
			break;
		}

		
		if (fragment != null) {
			switchFragment(fragment, position);
		}
	}

	/**
	 * Passes the page address and heading under the keys "url" and "title" for WebviewActivity to
	 * read.
	 */
	private void toChange(String title, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		ActivityUtils.to(getActivity(), WebviewActivity.class, bundle);
	}
	
	/**
	 * Shows a full-screen, focusable popup at the bottom of this fragment's view and dismisses it
	 * when the logo animation ends.
	 */
	private void openPopWin(String type){
		View mPopView = getActivity().getLayoutInflater().inflate(R.layout.pop_window, null);
		ImageView imgLogo = (ImageView) mPopView.findViewById(R.id.imgLogo);
		
		mPopWin = new PopupWindow(mPopView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,true);

		mPopWin.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		
		// Alpha runs from 1 to 1, so the logo stays fully opaque; the animation only times the
		// 3000 ms the popup stays visible.
		AlphaAnimation animation = new AlphaAnimation(1, 1);
		animation.setDuration(3000);
		
		imgLogo.setAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mPopWin.dismiss();
			}
		});
	}

	/**
	 * The title comes from the adapter item at the same position, so the item order in initData
	 * must match the case numbers in onListItemClick.
	 */
	private void switchFragment(Fragment fragment, int pos) {
		if (getActivity() != null) {
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(fragment, mAdapter.getItem(pos).getTitle());
		}
	}

	public interface SLMenuListOnItemClickListener {

		void selectItem(int position, String title);

	}
	
	/**
	 * Whatever view was clicked, this shows HomeFragment under the app name, as list position 0
	 * does.
	 */
	public void onClick(View v) {
		Fragment fragment = null;
		fragment = new HomeFragment();
		if (getActivity() != null) {
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(fragment,
					getString(R.string.app_name));
		}
	}
	
	private void initWeather() {
		// Added to a static list, so onDestroy must remove it to keep the application from calling
		// back into a destroyed fragment.
		HandApplication.mListeners.add(this);
		mApplication = HandApplication.getInstance();
		mSpUtil = mApplication.getSharePreferenceUtil();
		mCityDB = mApplication.getCityDB();
		mGson = new Gson();

		// Posted rather than called directly, so the city label and the fetch start from the
		// handler after onStart returns.
		mHandler.sendEmptyMessage(LOACTION_OK);
	}

	/**
	 * 查询天气
	 * 
	 * @param isRefresh
	 */
	private void getWeatherInfo(boolean isRefresh) {
		new Thread() {
			public void run() {
				super.run();
				getWeatherInfo();
			};
		}.start();
	}
	
	/**
	 * Written by the fetch thread before GET_WEATHER_RESULT is posted and read by
	 * updateWeatherInfo after the message is delivered, so the message queue orders the write
	 * before the read.
	 */
	String weatherStr = "";
	WeatherDao weatherDao;
	
	private void getWeatherInfo() {
		GlobalTools globalTool = new GlobalTools(getActivity());
		// With no network, nothing is fetched and no result message is sent, so the labels keep
		// their current text.
		if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORN_NONE) {
			WarnUtils.toast(getActivity(), "网络不通!");
		} else {
			try {
				weatherStr = globalTool.getWeather("宝应");
				// Only a non-empty response that does not contain "error" is parsed. In every
				// other case, and when an exception is caught and printed, no message is sent.
				if (weatherStr != null && !weatherStr.equals("") && !weatherStr.contains("error")) {
					weatherDao = mGson.fromJson(weatherStr,
							WeatherDao.class);
					mHandler.sendEmptyMessage(GET_WEATHER_RESULT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

		private void updateWeatherInfo() {
		// With mintemp 3 and maxtemp 10 the label reads "3℃~10℃", and the city text comes from the
		// response.
		if(weatherDao.getWeather() != null){
			temperatureTv.setText(weatherDao.getWeather().getMintemp() + "℃" + "~" + weatherDao.getWeather().getMaxtemp() + "℃");
			cityTv.setText(weatherDao.getCityname());
			String img = weatherDao.getWeather().getImg();
			// The icon code is padded to two digits and prefixed with "_": "7" becomes "_07" and
			// "12" becomes "_12". That name is then looked up as a drawable.
			if(img.length() == 1){
				img = "0" + img;
			}
			img = "_" + img;
			weatherImg.setImageResource(getDrawableId(mApplication, img));
		}else{
			temperatureTv.setText("N/A");
			if (mCurCity != null) {
				cityTv.setText(mCurCity.getCity());
			}
			weatherImg.setImageResource(R.drawable._00);
			WarnUtils.toast(mApplication, "获取天气信息失败");
		}
	}
		  
		  /**
		   * Resolves a drawable by name at run time; getIdentifier returns 0 when no drawable of
		   * that name exists in the package.
		   */
		  public static int getDrawableId(Context context, String name)
		  {
		    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		  }
		  
		 
	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, to balance the add in initWeather.
		HandApplication.mListeners.remove(this);
		super.onDestroy();
	}

	@Override
	public void onCityComplite() {
		
	}
	
	@Override
	public void onNetChange() {
		// Only the no-network state raises a message; a change to any connected state is ignored.
		if(NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORN_NONE) {
			WarnUtils.toast(getActivity(), R.string.net_err);
		}
	}
}
