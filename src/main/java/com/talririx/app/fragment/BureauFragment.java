/*
 * Shows a one-page image slider and a grid of items loaded in the background, and opens a detail
 * screen for a tapped grid item. onCreateView inflates the layout once. On that first inflation
 * only, it wires the grid click handler and builds the slider from a single hard-coded AdvertDao.
 * onActivityCreated starts TownInitTask, which shows the progress bar and fetches a GlobalDao
 * through globalTool on a worker thread. Back on the UI thread, the task binds the GlobalDao's
 * info list to a TownAdapter and reveals the content. The grid click handler and the adapter both
 * read voGlobal, the field the task fills.
 */
package com.talririx.app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.TownAdapter;
import com.talririx.app.fragment.domain.AdvertDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.TownDetailActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.view.TownSlideImageLayout;

import java.util.ArrayList;
import java.util.List;

public class BureauFragment extends Fragment {
	/**
	 * Root view kept for the fragment's lifetime. initViews and initViewPager run only when it is
	 * first inflated, so a recreated view reuses the same listeners and slider pages.
	 */
	private View mTown = null;
	private ViewPager viewPager;
	private LinearLayout screenTag;
	private LinearLayout contentLay;
	private ProgressBar waitLay;
	
	private GlobalTools globalTool;
	private GlobalDao voGlobal;
	private GridView gvTown;
	private TownAdapter townAdapter;
	/**
	 * Page views indexed by position. The adapter adds and removes these same instances as the
	 * pager asks for them.
	 */
	private ArrayList<View> imagePageViews = null;
	private TownSlideImageLayout slideLayout = null;
	/**
	 * Number of slider pages, read by buildImagePoint to decide how many dots to draw.
	 */
	private int length;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mTown == null) {
			mTown = inflater.inflate(R.layout.fragment_bureau, container, false);
			initViews();
			initViewPager();
		}
		return mTown;
	}

	private void initViews() {
		globalTool = new GlobalTools(getActivity());
		
		waitLay = (ProgressBar)mTown.findViewById(R.id.progress_wait);
		contentLay = (LinearLayout)mTown.findViewById(R.id.content_lay);
		
		gvTown = (GridView)mTown.findViewById(R.id.town_list);
		gvTown.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posion,
					long id) {
				// Clicks can only arrive after onPostExecute has set an adapter, which it does
				// only when voGlobal is non-null. The position indexes the same info list the
				// adapter shows. parseInt throws NumberFormatException if infoid is not a plain
				// decimal number.
				int infoId = Integer.parseInt(voGlobal.getInfo().get(posion).getInfoid());
				startDetailActivity(infoId, voGlobal.getInfo().get(posion).getTitle());
			}
		});
	}
	
	private void initViewPager() {
		viewPager = (ViewPager)mTown.findViewById(R.id.image_slide_page);
		screenTag = (LinearLayout)mTown.findViewById(R.id.iv_screen_tag);
		
		List<AdvertDao> imgList = new ArrayList<AdvertDao>();
		AdvertDao imgItem = new AdvertDao();
		imgItem.setInfoid("63");
		imgItem.setTitle("国务院安委办：进一步加强汛期安全生产工作");
		imgItem.setPic("http://images.example/pic/other/5375799e5e092.png");
		imgList.add(imgItem);
		imagePageViews = new ArrayList<View>();
		// length must be set before buildImagePoint and setCircleImageLayout, since both size
		// themselves from it. With the single item here, that means one dot and one page.
		length = imgList.size();
		// Dot 0 starts selected, matching the pager's initial page.
		buildImagePoint(0);
		slideLayout = new TownSlideImageLayout(getActivity());
		slideLayout.setCircleImageLayout(length);
		// 将要分页显示的View装入数组中
		for (int i = 0; i < length; i++) {
			imagePageViews.add(slideLayout.getSlideImageLayout(imgList.get(i)));
		}
		viewPager.setAdapter(new SlideImageAdapter());
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new TownInitTask().execute();
	}
	/**
	 * Passes the numeric id under "tid" and the title under "title", then starts the activity from
	 * the fragment.
	 */
	private void startDetailActivity(int tid, String gcname){
		Intent intent = new Intent(getActivity(), TownDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("tid", tid);
		bundle.putString("title", gcname);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * 设置滑动图片的数量标识
	 * @param selectIn
	 */
	private void buildImagePoint(int selectIn) {
		// Clears the previous dots first, so each call rebuilds the whole row rather than
		// appending to it.
		screenTag.removeAllViews();
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParam.gravity = Gravity.CENTER_VERTICAL;
		// setMargins takes raw pixels, so these gaps do not scale with screen density.
		imgParam.setMargins(4, 5, 4, 5);
		
		int num = length;
		for (int i = 0; i < num; i++) {
			// Only the dot at selectIn gets the red drawable. For example, with length 3 and
			// selectIn 1 the row is white, red, white. A selectIn outside 0..length-1 leaves every
			// dot white.
			if (i == selectIn) {
				ImageView tag = new ImageView(getActivity());
				tag.setBackgroundResource(R.drawable.red_point);
				tag.setScaleType(ImageView.ScaleType.FIT_CENTER);
				tag.setLayoutParams(imgParam);
				screenTag.addView(tag);
			} else {
				ImageView tag = new ImageView(getActivity());
				tag.setBackgroundResource(R.drawable.white_point);
				tag.setScaleType(ImageView.ScaleType.FIT_CENTER);
				tag.setLayoutParams(imgParam);
				screenTag.addView(tag);
			}
		}
	}
	/*
	 * 页面改变的监听器
	 */
	private class ImagePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int select) {
			// Keeps slideLayout and the dot row in step with the page the user lands on.
			slideLayout.setPageIndex(select);
			buildImagePoint(select);

		}
	}

	/*
	 * 填充PagerAdapter的子类
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the same View instance that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imagePageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imagePageViews.get(position));
			return imagePageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager stores no adapter state, which matches the empty
		 * restoreState.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}
	
	private class TownInitTask extends AsyncTask<Void, Integer, String>{
		String errorInfo;
		/**
		 * Progress value that marks a failure for onProgressUpdate; errorInfo carries the message
		 * along with it.
		 */
		int ERRORCODE = 1;
		
		@Override
		protected void onPreExecute() {
			waitLay.setVisibility(View.VISIBLE);
			contentLay.setVisibility(View.GONE);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			try{
				// Runs on the worker thread. On failure voGlobal keeps whatever value it had
				// before, and the error reaches the UI thread through publishProgress.
				voGlobal = globalTool.getDataById("government", "67", null, null);
			}catch(Exception e){
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}
		
		protected void onProgressUpdate(Integer... values) {
			// a fragment that has left its activity (getActivity() null) shows nothing
			if(ERRORCODE == values[0] && getActivity() != null){
				Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_LONG).show();
				// onPostExecute still runs after this and sets the content area back to visible.
				waitLay.setVisibility(View.GONE);
				contentLay.setVisibility(View.GONE);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// getActivity() is null once the fragment has left its activity, and TownAdapter is
			// given that context, so the grid is bound only while the fragment is attached.
			if (voGlobal!=null && getActivity() != null) {
				townAdapter = new TownAdapter(getActivity(), voGlobal.getInfo());
				gvTown.setAdapter(townAdapter);
			}
			// Runs whether or not data arrived, so a failed load ends with the content area shown
			// instead of a spinner.
			waitLay.setVisibility(View.GONE);
			contentLay.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}
    }
}
