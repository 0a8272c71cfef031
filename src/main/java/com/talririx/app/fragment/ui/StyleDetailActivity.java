/*
 * Shows one news category, chosen by the "cid" extra, as a pull-to-refresh article list that can
 * carry an advert image slider in its header. onStart wires the list, footer and listeners and
 * starts a RefreshTask, which reloads from page one, builds the slider once adverts arrive and
 * replaces the list; FooterTask appends the next page on load-more or a footer tap. Both tasks
 * fetch page `page` of `pageSize` items through GlobalTools.getDataById and share `page`,
 * `articleList` and `listAdapter`, each advancing `page` only when articles come back.
 * ImagePageChangeListener keeps the slider pager, its dot row and its caption in step.
 */
package com.talririx.app.fragment.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.NewsAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.PullRefreshListView;
import com.talririx.app.view.SlideImageLayout;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * setListener registers this activity as the list's refresh listener, so a pull gesture lands in
 * onRefresh.
 */
public class StyleDetailActivity extends FinalActivity implements
		PullRefreshListView.OnRefreshListener {
	private GlobalTools globalTool;
	/**
	 * ImagePageChangeListener reads slide captions from this reply, so it must be set before the
	 * slider is wired.
	 */
	private GlobalDao voGlobal = null;
	// the first load, started by onStart; a start while it runs starts no other
	private RefreshTask task;
	private ViewPaperListView listView;
	private LinearLayout screenTag;
	/**
	 * Backing list for listAdapter: RefreshTask replaces its contents and FooterTask appends to
	 * it, each followed by notifyDataSetChanged, and item clicks index into it.
	 */
	private List<ArticleDao> articleList = new ArrayList<ArticleDao>();
	private NewsAdapter listAdapter;

	private ArrayList<View> imagePageViews = null;
	private TextView tvSlideTitle = null;
	private ViewPager viewPager = null;
	private SlideImageLayout slideLayout = null;

	private LayoutInflater mInflater;
	private LinearLayout mLoadView;
	private ProgressBar mLoadViewProgress;
	private TextView mLoadViewText;

	/**
	 * Number of the next page to request; it is reset to 1 before each refresh and advanced after
	 * any non-empty page, e.g. a refresh returning 12 articles leaves it at 2, so the next
	 * load-more asks for page 2.
	 */
	private int page = 1;
	private int pageSize = 12;
	/**
	 * Number of advert slides in the current reply, used as the dot count by buildImagePoint.
	 */
	private int length;
	/**
	 * Set once a load-more page comes back shorter than pageSize or without an article list;
	 * footer taps then start no FooterTask.
	 */
	private boolean isLast = false;
	/**
	 * True until the slider header is first added; it stops the header being added twice and picks
	 * the offset that maps a clicked row to articleList.
	 */
	private boolean isChange = true;
	private String title = "";

	private String tid;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout set
		// after it, so initTitleBar can find the title views.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_more_news);
		// Sets up CustomTitle
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(this,SharePreferenceUtil.getLightness());

		if (getIntent() == null) {
			WarnUtils.toast(StyleDetailActivity.this, "暂无数据");
		} else {
			// The category id arrives as the string extra "cid" and is passed unchanged as the id
			// argument of every fetch.
			tid = getIntent().getExtras().getString("cid");
			title = getIntent().getExtras().getString("title");
			titleText.setText(title);
		}
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StyleDetailActivity.this.finish();
			}
		});
		ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.INVISIBLE);
	}

	public void onStart() {
		super.onStart();

		// voGlobal stays null until a refresh returns data. Until then, every onStart looks up the
		// views again, re-registers listeners, creates a new adapter and refetches, unless the first
		// load is still running.
		if (voGlobal == null && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
			// Order matters: setListener attaches a click listener to the footer made by
			// findViewById, and init sets the adapter on the list looked up there.
			findViewById();
			setListener();
			init();
		}
	}

	private void findViewById() {
		listView = (ViewPaperListView) findViewById(R.id.list_view);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Removes the footer made by an earlier onStart before inflating a new one, so repeated
		// initialisation leaves a single footer.
		listView.removeFooterView(mLoadView);
		mLoadView = (LinearLayout) mInflater.inflate(
				R.layout.pull_to_load_footer, null);
		mLoadViewProgress = (ProgressBar) mLoadView
				.findViewById(R.id.pull_to_refresh_progress);
		mLoadViewText = (TextView) mLoadView
				.findViewById(R.id.pull_to_refresh_text);
		// Added as a non-selectable footer, so it raises no item click; its own click listener
		// starts loading instead.
		listView.addFooterView(mLoadView, null, false);
	}

	private void init() {
		globalTool = new GlobalTools(this);
		// Each initialisation starts from page one with a new adapter bound to the same
		// articleList.
		page = 1;
		listAdapter = new NewsAdapter(this, articleList);
		listView.setAdapter(listAdapter);
		(task = new RefreshTask()).execute();
	}

	private void setListener() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Starts a FooterTask on each load-more callback; the footer tap below
				// additionally requires isLast to be false.
				new FooterTask().execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
				// Row positions are shifted by one before the slider header exists and by two
				// after it, e.g. with the slider, pos 2 maps to articleList[0]; negative results
				// are ignored.
				int item = isChange ? (pos - 1) : (pos - 2);
				if (item >= 0) {
					String aid =  articleList.get(item).getInfoid();
					Bundle bundle = new Bundle();
					bundle.putString("aid", aid);
					ActivityUtils.to(StyleDetailActivity.this,
							NewsArticleActivity.class, bundle);
				}
			}
		});
		mLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLast) {
					new FooterTask().execute();
				}
			}
		});
	}

	/**
	 * Rebuilds the dot row under the slider with one dot per slide, red for pos and white for the
	 * rest, e.g. length 3 and pos 1 give white, red, white.
	 */
	private void buildImagePoint(int pos) {
		screenTag.removeAllViews();
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParam.gravity = Gravity.CENTER_VERTICAL;
		// Margins are in pixels, and every dot shares this one LayoutParams object.
		imgParam.setMargins(4, 5, 4, 5);
		for (int i = 0; i < length; i++) {
			if (i == pos) {
				ImageView point = new ImageView(this);
				point.setBackgroundResource(R.drawable.red_point);
				point.setScaleType(ImageView.ScaleType.FIT_CENTER);
				point.setLayoutParams(imgParam);
				screenTag.addView(point);
			} else {
				ImageView point = new ImageView(this);
				point.setBackgroundResource(R.drawable.white_point);
				point.setScaleType(ImageView.ScaleType.FIT_CENTER);
				point.setLayoutParams(imgParam);
				screenTag.addView(point);
			}
		}
	}

	/**
	 * Fetches in the background; all list and footer changes happen in onPostExecute on the UI
	 * thread.
	 */
	private class FooterTask extends AsyncTask<Void, Integer, String[]> {

		private GlobalDao moreNews = null;

		private int ERRORCODE = 1;
		private String errorInfo = null;

		protected void onPreExecute() {
			mLoadViewProgress.setVisibility(View.VISIBLE);
			mLoadViewText.setText(R.string.pull_to_refresh_refreshing_label);
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Fetches the page `page` points at, which is page 2 after a refresh that returned
				// articles.
				moreNews = globalTool.getDataById("news", tid, page + "",
						pageSize + "");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// On failure moreNews stays null, the message is toasted, and onPostExecute only
				// ends the loading state.
				publishProgress(ERRORCODE);// 更新UI，显示错误
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) {
				WarnUtils.toast(StyleDetailActivity.this, errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (moreNews != null) {
				if (moreNews.getInfo() != null) {
					if (moreNews.getInfo().size() > 0) {
						// page advances only when articles came back, so an empty page is
						// requested again next time.
						page++;
						articleList.addAll(moreNews.getInfo());
						listAdapter.notifyDataSetChanged();
					}
					// A full page of 12 or more items means more may follow; a shorter one, e.g. 5
					// items, marks the end and sets isLast.
					if (moreNews.getInfo().size() >= pageSize) {
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText
								.setText(R.string.pull_to_refresh_tap_label);
					} else {
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText
								.setText(R.string.pull_to_refresh_tap_done);
						isLast = true;
					}
				} else {
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
					isLast = true;
					Toast.makeText(StyleDetailActivity.this, "已经加载完了,没有了哦!",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Runs in every outcome so the list leaves its loading-more state.
			listView.onLoadMoreComplete();
			super.onPostExecute(result);
		}
	}

	// 页面切换监听
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// position indexes the same advert order used to build the pages, so index, caption
			// and dots stay aligned.
			slideLayout.setPageIndex(position);
			tvSlideTitle.setText(voGlobal.getImageTitle(position));
			buildImagePoint(position);
		}
	}

	// 滑动图片适配器
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count follows imagePageViews, which is rebuilt on each refresh that carries
			// adverts.
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own View, the object instantiateItem returns.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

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
			// No pager state is saved, so there is nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page one.
		page = 1;
		new RefreshTask().execute();
	}

	/**
	 * Reloads the current `page` and rebuilds the slider and article list from the reply.
	 */
	class RefreshTask extends AsyncTask<Void, Integer, String[]> {
		private int ERRORCODE = 1;
		private String errorInfo = null;
		// the reply, handed to voGlobal on the UI thread, where the slider reads it
		private GlobalDao reply = null;

		protected void onPreExecute() {
			super.onPreExecute();
			// Puts the list into its refreshing state; onPostExecute ends it through
			// onRefreshComplete in every outcome.
			listView.onRefreshStart();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				reply = globalTool.getDataById("news", tid, page + "",
						pageSize + "");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);// 更新UI，显示错误
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) {
				WarnUtils.toast(StyleDetailActivity.this, errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A failed fetch leaves reply null, so the previous reply, if any, is rendered again.
			if (reply != null) {
				voGlobal = reply;
			}
			if (voGlobal != null) {
				if (voGlobal.getAdvert() != null && voGlobal.getAdvert().size() > 0) {
					if(isChange){
						// The header is inflated only for the first reply with adverts; its pager
						// and dot container are looked up once and reused.
						listView.addHeaderView(LayoutInflater.from(StyleDetailActivity.this).inflate(
								R.layout.fragment_news_card_header, null));
						screenTag = (LinearLayout) findViewById(R.id.iv_screen_tag);
						viewPager = (ViewPager) findViewById(R.id.image_slide_page);
						isChange = false;
					}
					
					// Slides are rebuilt from scratch for each reply with adverts, starting with
					// dot 0 highlighted and the first caption shown.
					imagePageViews = new ArrayList<View>();
					length = voGlobal.getAdvert().size();
					buildImagePoint(0);
					slideLayout = new SlideImageLayout(StyleDetailActivity.this);
					slideLayout.setCircleImageLayout(length);
					for (int i = 0; i < length; i++) {
						imagePageViews.add(slideLayout
								.getSlideImageLayout(voGlobal.getAdvert().get(i)));
					}

					tvSlideTitle = (TextView) findViewById(R.id.tvSlideTitle);
					tvSlideTitle.setText(voGlobal.getImageTitle(0));

					// A fresh adapter over the new imagePageViews points the pager at the rebuilt
					// slides.
					viewPager.setAdapter(new SlideImageAdapter());
					viewPager.setOnPageChangeListener(new ImagePageChangeListener());
				}
				// A missing or empty article list keeps the current rows and page; otherwise the
				// rows are replaced and page becomes 2 after a page-one refresh.
				if (voGlobal.getInfo() != null && voGlobal.getInfo().size() > 0) {
					articleList.clear();
					articleList.addAll(voGlobal.getInfo());
					listAdapter.notifyDataSetChanged();
					page++;
				}
			}
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
