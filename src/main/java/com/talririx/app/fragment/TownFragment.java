/*
 * Shows a grid of town entries and, above it, an image carousel, both filled from one background
 * request through GlobalTools. onCreateView inflates and wires the grid once and applies the saved
 * screen brightness on every call. onStart runs TownInitTask while voGlobal is null, and
 * onDestroyView cancels the task. When data arrives, onPostExecute fills the grid and, if adverts
 * exist, builds one carousel page per advert plus a row of indicator dots; the page change
 * listener keeps the dots and slideLayout in step with the page shown.
 */
package com.talririx.app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.TownAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.TownDetailActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.view.TownSlideImageLayout;

import java.util.ArrayList;

public class TownFragment extends Fragment {

	/**
	 * contentLay and waitLay are switched together: the spinner shows while loading and the
	 * content shows once the task finishes.
	 */
	private LinearLayout contentLay;
	private ProgressBar waitLay;
	private GridView gvTown;
	private View mTown;
	private TownAdapter townAdapter;
	/**
	 * Written by the background task and read by the grid click handler and by initViewPager, so
	 * both depend on a finished load.
	 */
	private GlobalDao voGlobal;
	private GlobalTools globalTool;

	/***** 图片滚动 *********************************************************************/
	private ArrayList<View> imagePageViews = null;
	private ViewPager viewPager;
	private LinearLayout screenTag;
	private TownSlideImageLayout slideLayout = null;
	/**
	 * Set from the advert count in initViewPager; buildImagePoint draws one dot per unit of it.
	 */
	private int length;// 轮播图片的数量
	private RelativeLayout rl_map;// 图片滚动区域的布局

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mTown == null) {
			mTown = inflater.inflate(R.layout.fragment_bureau, container, false);
			initViews();
		}
		// Runs on every call, not only on first inflation, so the saved brightness is applied each
		// time the view is returned.
		LightnessControl.SetLightness(getActivity(), SharePreferenceUtil.getLightness());
		return mTown;
	}

	private void initViews() {
		globalTool = new GlobalTools(getActivity());
		rl_map = (RelativeLayout) mTown.findViewById(R.id.rl_map);
		waitLay = (ProgressBar) mTown.findViewById(R.id.progress_wait);
		contentLay = (LinearLayout) mTown.findViewById(R.id.content_lay);

		gvTown = (GridView) mTown.findViewById(R.id.town_list);
		gvTown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same info list the adapter was built from; the entry's
				// infoid must parse as an int, or Integer.parseInt throws NumberFormatException.
				startDetailActivity(Integer.parseInt(voGlobal.getInfo()
						.get(position).getInfoid()), voGlobal.getInfo()
						.get(position).getTitle());
			}
		});
	}

	private void initViewPager() {
		viewPager = (ViewPager) mTown.findViewById(R.id.image_slide_page);
		screenTag = (LinearLayout) mTown.findViewById(R.id.iv_screen_tag);
		imagePageViews = new ArrayList<View>();
		// length must be set before buildImagePoint, which loops over it; index 0 makes the first
		// dot the highlighted one.
		length = voGlobal.getAdvert().size();
		buildImagePoint(0);
		slideLayout = new TownSlideImageLayout(getActivity());// 初始化页卡。
		slideLayout.setCircleImageLayout(length);// 初始化滚屏标志位图片
		for (int i = 0; i < length; i++) {
			// Builds one page view per advert, in advert order, so page i shows advert i.
			imagePageViews.add(slideLayout.getSlideImageLayout(voGlobal.getAdvert().get(i))); // 图片
		}
		viewPager.setAdapter(new SlideImageAdapter());
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}

	/**
	 * 轮询数据的Adapter
	 *
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The view is only removed from the pager; it stays in imagePageViews and can be added
		 * again when its page comes back into range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imagePageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imagePageViews.get(position));
			return imagePageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so a recreated pager starts again from the first page.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * 监听图片滚动事件
	 *
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Keeps slideLayout and the dot row on the page the user moved to.
			slideLayout.setPageIndex(index);
			buildImagePoint(index);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (voGlobal == null) {
			// 一个AsyncTask只能执行一次，重试时需新建
			if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
				task = new TownInitTask();
			}
			if (task.getStatus() == AsyncTask.Status.PENDING) {
				task.execute();// 初始化数据显示
			}
		}
	}
	
	/**
	 * Created with the fragment, so the first onStart finds a PENDING task and runs it.
	 */
	private TownInitTask task = new TownInitTask();
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once cancelled, onPostExecute is not called, and the next onStart sees isCancelled and
		// creates a new task if no data has loaded.
		task.cancel(true);
	}

	/**
	 * 进入详细页面
	 */
	private void startDetailActivity(int tid, String title) {
		// The id is passed as an int extra under "tid", together with the title.
		Intent intent = new Intent(getActivity(), TownDetailActivity.class);
		Bundle data = new Bundle();
		data.putInt("tid", tid);
		data.putString("title", title);

		intent.putExtras(data);
		startActivity(intent);
	}

	private class TownInitTask extends AsyncTask<Void, Integer, String> {

		String errorInfo;
		int ERRORCODE = 1;

		@Override
		protected void onPreExecute() {
			waitLay.setVisibility(View.VISIBLE);
			contentLay.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Asks for page "1" with size "60" in one request; no further pages are requested.
				voGlobal = globalTool.getDataById("government", null,
						"1", "60");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Hides both the spinner and the content; onPostExecute, which still runs after
			// doInBackground returns, sets the final visibility.
			if (ERRORCODE == values[0].intValue()) {
				Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_LONG)
						.show();
				waitLay.setVisibility(View.GONE);
				contentLay.setVisibility(View.GONE);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// The grid is filled only when the answer has entries; otherwise it keeps whatever it
			// showed before.
			if (voGlobal != null && voGlobal.getInfo() != null && voGlobal.getInfo().size() > 0) {
				townAdapter = new TownAdapter(getActivity(),voGlobal.getInfo());
				gvTown.setAdapter(townAdapter);
				
				// The carousel area is shown only when the advert list exists and is not empty,
				// and is hidden otherwise.
				if (voGlobal.getAdvert() != null) {
					if (voGlobal.getAdvert().size() > 0) {
						rl_map.setVisibility(View.VISIBLE);
						initViewPager();
					} else {
						rl_map.setVisibility(View.GONE);
					}
				} else {
					rl_map.setVisibility(View.GONE);
				}
			}
			// Runs whether or not data arrived, so the spinner never stays on after the task ends.
			waitLay.setVisibility(View.GONE);
			contentLay.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 标示小圆点集合
	 * 
	 * @param index
	 */
	private void buildImagePoint(int index) {
		// The whole dot row is rebuilt on each call; for example, length 3 and index 1 give white,
		// red and white dots.
		this.screenTag.removeAllViews();
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParam.gravity = Gravity.CENTER_VERTICAL;
		// setMargins takes pixel values, so the dot spacing does not scale with screen density.
		imgParam.setMargins(4, 5, 4, 5);
		for (int i = 0; i < length; i++) {
			if (i == index) {
				ImageView ivPoint = new ImageView(getActivity());// 每一个点用图片表示
				ivPoint.setBackgroundResource(R.drawable.red_point);
				ivPoint.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ivPoint.setLayoutParams(imgParam);
				screenTag.addView(ivPoint);// 这里用的是线性布局
			} else {
				ImageView ivPoint = new ImageView(getActivity());// 每一个点用图片表示
				ivPoint.setBackgroundResource(R.drawable.white_point);
				ivPoint.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ivPoint.setLayoutParams(imgParam);
				screenTag.addView(ivPoint);// 这里用的是线性布局
			}
		}
	}
}
