/*
 * Shows a news screen made of a horizontal strip of column tabs, an advert header and a
 * pull-to-refresh article list with a load-more footer. The advert header is either a paged
 * slideshow or a single picture. Every load calls globalTool.getDataById("news", columnId, page,
 * pageSize) inside an AsyncTask. RefreshTask fetches the first page and rebuilds tabs, adverts and
 * list, while FooterTask appends later pages. The UI callbacks and both tasks share page, isLast,
 * columnId and articleList, and each new RefreshTask is preceded by resetting page to 1 and
 * clearing the list. initView must run after onCreateView, because it looks up views inside the
 * cached layout mNews.
 */
package com.talririx.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.LifeTypeAdapter;
import com.talririx.app.fragment.adapter.NewsAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.ColumnDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.NewsArticleActivity;
import com.talririx.app.tools.BaseTools;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.ImageUtils;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.ColumnHorizontalScrollView;
import com.talririx.app.view.PullRefreshListView;
import com.talririx.app.view.SlideImageLayout;
import com.talririx.app.view.ViewPaperListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements PullRefreshListView.OnRefreshListener {
	/* 频道requestCode */
	public static final int CHANNELREQUEST = 1;
	/* 频道resultCode */
	public static final int CHANNELRESULT = 10;
	/**
	 * 顶部导航
	 */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/**
	 * Holds one TextView per channel, each with a view id equal to its index in channelList.
	 */
	private LinearLayout mRadioGroup_content;
	private LinearLayout ll_more_columns;
	private RelativeLayout rl_column;
	private ImageView button_more_columns;
	private ImageView shade_left;
	private ImageView shade_right;
	
	/**
	 * Root layout, inflated once and returned again on later onCreateView calls, so the view
	 * fields found in initView stay valid.
	 */
	private View mNews;

	//幻灯片相关
	private LinearLayout screenTag = null;
	// 图片广告
	private RelativeLayout layPicMore;
	// 图片广告
	private RelativeLayout layPicOne;
	private ImageView imgPicOne;
	private TextView tvPicOne;

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoadingListener  animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance(); // 异步加载图片

	/* 页卡总数 */
	private int length;

	private LayoutInflater mInflater;
	// 显示更多
	private LinearLayout mLoadView;
	/**
	 * The footer's spinner and label are switched by FooterTask (loading, tap for more, done) and
	 * reset by RefreshTask.
	 */
	private ProgressBar mLoadViewProgress;
	private TextView mLoadViewText;

	/**
	 * -1 means no tab is highlighted; initTabColumn selects the tab whose index equals this value.
	 */
	private int columnSelectIndex = -1;

	/**
	 * Screen width in pixels, used by selectTab to centre the chosen tab.
	 */
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	
	/**
	 * 1-based number of the next page to request; both tasks advance it only when a reply carries
	 * articles, so after a successful first page it is 2.
	 */
	private int page = 1;
	/**
	 * Both the requested page size and the end test: a load-more reply with fewer than 12 articles
	 * marks the last page.
	 */
	private int pageSize = 12;
	/**
	 * Once true, taps on the footer no longer start a FooterTask; RefreshTask sets it back to
	 * false.
	 */
	private boolean isLast = false;

	private ArrayList<View> imagePageViews = null;
	/**
	 * The list that NewsAdapter shows; tasks fill it and then call notifyDataSetChanged.
	 */
	private List<ArticleDao> articleList = new ArrayList<ArticleDao>();
	private NewsAdapter listAdapter;

	/**
	 * Filled from the reply's columns; both the tab index and the popup grid position index into
	 * it.
	 */
	private List<ColumnDao> channelList = new ArrayList<ColumnDao>();
	
	/**
	 * Last RefreshTask reply, written in doInBackground and read in onPostExecute; it is null
	 * before the first success and after a failure, which makes onStart run initView again.
	 */
	private GlobalDao voGlobal;
	private TextView tvSlideTitle = null;
	private ViewPaperListView listView;
	private ViewPager viewPager = null;
	private SlideImageLayout slideLayout = null;

	private GlobalTools globalTool;
	/**
	 * The RefreshTask started by initView; onDestroyView cancels this one.
	 */
	private RefreshTask task = new RefreshTask();

	/**
	 * Channel popup; set to null again after a touch inside it dismisses it.
	 */
	private PopupWindow popupwindow = null;

	private LifeTypeAdapter typeAdapter = null;

	private boolean isChange = false;
	// 栏目ID
	private int columnId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenWidth = BaseTools.getWindowsWidth(getActivity());
		// For example, a 1080 px wide screen gives items 216 px wide.
		mItemWidth = mScreenWidth / 5;// 一个Item宽度为屏幕的1/5
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is kept across view re-creation, so the list and its header and footer views
		// survive.
		if (mNews == null) {
			mNews = inflater.inflate(R.layout.fragment_news, null);
		}
		return mNews;
	}

	@Override
	public void onStart() {
		super.onStart();
		// With no successful reply yet, views are wired and the first page is fetched; after a
		// success, coming back to the fragment keeps the list as it is.
		if (voGlobal == null) {
			initView();
		}
	}

	
	private void initView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mNews.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) mNews.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) mNews.findViewById(R.id.ll_more_columns);
		button_more_columns = (ImageView) mNews.findViewById(R.id.button_more_columns);
		rl_column = (RelativeLayout) mNews.findViewById(R.id.rl_column);
		listView = (ViewPaperListView) mNews.findViewById(R.id.mViewPager);
		shade_left = (ImageView) mNews.findViewById(R.id.shade_left);
		shade_right = (ImageView) mNews.findViewById(R.id.shade_right);

		button_more_columns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles the popup: a tap while it shows closes it, otherwise a new
				// popup is built.
				if(popupwindow != null && popupwindow.isShowing()){
					popupwindow.dismiss();
				}else{
					initChannelPop();
				}
			}
		});
		// 下拉刷新
		listView.setOnRefreshListener(new com.talririx.app.view.PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull starts over at page 1 of the current column.
				page = 1;
				articleList.clear();
				new RefreshTask().execute();
			}
		});
		// 加载更多
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				new FooterTask().execute();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,int position, long id) {
				// The first two list positions are not articles; position 2 maps to articleList
				// index 0, whose info id is passed on as "aid".
				if (position - 2 >= 0) {
					String aid = articleList.get(position - 2).getInfoid();
					Bundle bundle = new Bundle();// 创建Bundle对象
					bundle.putString("aid", aid);
					ActivityUtils.to(getActivity(), NewsArticleActivity.class,bundle);
				}
			}
		});
		// 显示更多
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Removes any footer left by an earlier initView run before inflating a new one, so
		// repeated runs do not stack footers.
		listView.removeFooterView(mLoadView);
		mLoadView = (LinearLayout) mInflater.inflate(R.layout.pull_to_load_footer, null);
		mLoadViewProgress = (ProgressBar) mLoadView .findViewById(R.id.pull_to_refresh_progress);
		mLoadViewText = (TextView) mLoadView.findViewById(R.id.pull_to_refresh_text);
		// Added as not selectable, so list item clicks ignore it and only its own click listener
		// reacts.
		listView.addFooterView(mLoadView, null, false);
		mLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLast) {
					new FooterTask().execute();
				}
			}
		});

		// The adapter wraps articleList itself, so tasks change the list in place and only need
		// notifyDataSetChanged.
		listAdapter = new NewsAdapter(getActivity(),articleList);
		listView.setAdapter(listAdapter);
		globalTool = new GlobalTools(getActivity());
		articleList.clear();
		// an AsyncTask runs once: a finished or cancelled one is replaced, a running one is left
		if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled())
			task = new RefreshTask();
		if (task.getStatus() == AsyncTask.Status.PENDING)
			task.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		task.cancel(true);
	}

	
	/**
	 * Runs after every RefreshTask, success or not: it rebuilds the adapter over the same list and
	 * redraws the tabs from channelList.
	 */
	private void setChangeView() {
		listAdapter = new NewsAdapter(getActivity(), articleList);
		listView.setAdapter(listAdapter);
		initTabColumn();
	}

	/* 初始化Column栏目项 */
	private void initTabColumn() {
		// Tabs are rebuilt from scratch, one per channel, added in channelList order.
		mRadioGroup_content.removeAllViews();
		int count = channelList.size();
		// Hands the scroll view the strip, both edge shades and the more-columns area it needs.
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content,shade_left, shade_right, ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(getActivity());
			columnTextView .setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
			columnTextView .setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(10, 10, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(channelList.get(i).getTitle());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.black));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The inner i is the child index, which equals the channelList index because
					// tabs were added in order; the tapped tab switches columnId and reloads from
					// page 1.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View child = mRadioGroup_content.getChildAt(i);
						if (child != v)
							child.setSelected(false);
						else {
							child.setSelected(true);
							columnId = channelList.get(i).getColumnid();
							page = 1;
							articleList.clear();
							new RefreshTask().execute();
							selectTab(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		// Stored so the highlight survives the tab rebuild that follows the RefreshTask.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Scroll offset that centres the tab: left 600, width 200 on a 1080 px screen gives
			// 600 + 100 - 540 = 160.
			int x = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(x, 0);
		}
		// Exactly one tab, the chosen one, ends up selected.
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * 频道管理
	 * 
	 */
	public void initChannelPop() {
		// Builds a grid over channelList in a popup below the more-columns button.
		LinearLayout view = (LinearLayout) ((LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popwindow_channel, null);
		GridView gvType = (GridView) view.findViewById(R.id.gvType);

		typeAdapter = new LifeTypeAdapter(getActivity(), channelList);
		gvType.setAdapter(typeAdapter);
		gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position selects the column, the tab strip follows it and the list
				// reloads from page 1.
				columnId = channelList.get(position).getColumnid();
				page = 1;
				selectTab(position);

				popupwindow.dismiss();
				articleList.clear();
				new RefreshTask().execute();
			}
		});
		popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		popupwindow.setAnimationStyle(R.style.AnimationFade); 
		popupwindow.showAsDropDown(button_more_columns);
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true); 
		popupwindow.update(); 
		// Any touch inside the popup dismisses it; returning false leaves the touch unconsumed, so
		// the grid can still receive its click.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupwindow != null && popupwindow.isShowing()){
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
	}

	private void buildImagePoint(int index) {
		// Draws one dot per advert with the dot at index in red; with length 3 and index 1 the row
		// is white, red, white.
		screenTag.removeAllViews();
		// 设置小图标垂直居中
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT); // 创建布局管理
		imgParam.gravity = Gravity.CENTER_VERTICAL; // 设置图标的位置
		imgParam.setMargins(4, 5, 4, 5);

		for (int i = 0; i < length; i++) {
			if (i == index) {
				ImageView imgView = new ImageView(getActivity());// 创建一个ImageView实体对象
				imgView.setBackgroundResource(R.drawable.red_point);
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);// 保持图片的长宽比做缩放，缩放的大小为整个ImageView
																		// 的大小
				imgView.setLayoutParams(imgParam);// 设置ImageView对象布局
				screenTag.addView(imgView);// 把ImageView对象添加到筛选焦点指示器对象中去
			} else {
				ImageView imgView = new ImageView(getActivity());// 创建一个ImageView实体对象
				imgView.setBackgroundResource(R.drawable.white_point);
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);// 保持图片的长宽比做缩放，缩放的大小为整个ImageView
																		// 的大小
				imgView.setLayoutParams(imgParam);// 设置ImageView对象布局
				screenTag.addView(imgView);// 把ImageView对象添加到筛选焦点指示器对象中去
			}
		}
	}

	/**
	 * 异步下载类
	 */
	private class FooterTask extends AsyncTask<Void, Integer, String[]> {
		/**
		 * Reply for the next page; it stays null when the request throws.
		 */
		private GlobalDao moreNews = null;
		/**
		 * Progress value used to report a failure, since the toast has to be shown from the UI
		 * thread in onProgressUpdate.
		 */
		private int ERRORCODE = 1;
		private String errorInfo = null;

		@Override
		protected void onPreExecute() {
			mLoadViewProgress.setVisibility(View.VISIBLE);
			mLoadViewText.setText(R.string.pull_to_refresh_refreshing_label);
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Same request as RefreshTask, but for the current page number.
				moreNews = globalTool.getDataById("news",columnId+"", page+"", pageSize+"");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// 更新进度
				this.publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (ERRORCODE == progress[0]) {
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// After a failure moreNews is null, so only the load-more completion below runs.
			if (moreNews != null) {
				if (moreNews.getInfo() != null) {
					if (moreNews.getInfo().size() > 0) {
						// Page only advances when articles arrive, so an empty reply asks for the
						// same page next time.
						page++;
						articleList.addAll(moreNews.getInfo());
						listAdapter.notifyDataSetChanged();
					}
					// 判断是否还有数据，来给出提示
					if (moreNews.getInfo().size() >= pageSize) {
						mLoadViewProgress.setVisibility(View.GONE);
						mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
					} else {
						mLoadViewProgress.setVisibility(View.GONE);
						mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
						isLast = true;
					}
				} else {
					// A reply without an info list is treated as the end of the column.
					mLoadViewProgress.setVisibility(View.GONE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
					isLast = true;
					Toast.makeText(getActivity(), "已经加载完了,没有了哦!", Toast.LENGTH_SHORT).show();
				}
			}
			// Runs in every case, so the list leaves its loading-more state even after a failure.
			listView.onLoadMoreComplete();
			super.onPostExecute(result);
		}
	}
	

	/**
	 * 幻灯片页面视图改变事件
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		// the reply the pages were built from; a later load replaces voGlobal in the background
		private final GlobalDao global = voGlobal;

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Moves the slide layout, the title and the dot row to the selected advert, taking the
		 * title from the reply the pages were built from.
		 */
		public void onPageSelected(int position) {
			slideLayout.setPageIndex(position);
			tvSlideTitle.setText(global.getImageTitle(position));
			buildImagePoint(position);
		}

	}

	/**
	 * 异步下载类
	 */
	class RefreshTask extends AsyncTask<Void, Integer, String[]> {
		/**
		 * Progress value meaning the request failed; onProgressUpdate then shows errorInfo.
		 */
		private int ERRORCODE = 1;
		private String errorInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the list's refreshing state for the whole request.
			listView.onRefreshStart();
			// page 1 again (new column or refresh): the footer loads more until a later page says it is the last
			isLast = false;
			mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Runs off the UI thread; the result is only read in onPostExecute.
				voGlobal = globalTool.getDataById("news",columnId+"", page+"", pageSize+"");
			} catch (Exception e) {
				e.printStackTrace();
				// the last reply (maybe another column's) must not be shown again
				voGlobal = null;
				errorInfo = e.getMessage();
				// 更新进度
				this.publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (ERRORCODE == progress[0]) {
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			// On failure all reply handling is skipped; tabs are still redrawn and the refresh is
			// still completed below.
			if (voGlobal != null) {
				
				// isChange ensures the card header is added and its views looked up only once,
				// whether or not the reply carries columns: the advert code below uses them.
				// The views are found through mNews because the header now sits inside
				// listView.
				if (!isChange) {
					View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_card_header, null);
					listView.addHeaderView(header);
					screenTag = (LinearLayout) mNews.findViewById(R.id.iv_screen_tag);
					viewPager = (ViewPager) mNews.findViewById(R.id.image_slide_page);
					layPicMore = (RelativeLayout) mNews.findViewById(R.id.layPicMore);
					layPicOne = (RelativeLayout) mNews.findViewById(R.id.layPicOne);
					imgPicOne = (ImageView) mNews.findViewById(R.id.imgPicOne);
					tvPicOne = (TextView) mNews.findViewById(R.id.tvPicOne);
					setImageOption();
					isChange = true;
				}

				// Tabs are replaced only by a non-empty column list, so otherwise the previous
				// tabs stay.
				if (voGlobal.getColumn()!= null && voGlobal.getColumn().size() > 0) {
					channelList.clear();
					channelList.addAll(voGlobal.getColumn());
				}

				// A null advert list hides both advert layouts; an empty one changes neither, so
				// the header keeps its earlier state.
				if (voGlobal.getAdvert() != null) {
					if (voGlobal.getAdvert().size() > 0) {
						// The advert count also sets how many dots buildImagePoint draws.
						length = voGlobal.getAdvert().size();
						// Two or more adverts use the paged slideshow, while exactly one uses the
						// single picture layout.
						if (length != 1) {
							layPicMore.setVisibility(View.VISIBLE);
							layPicOne.setVisibility(View.GONE);
							// 广告
							imagePageViews = new ArrayList<View>();
							imagePageViews.clear();
							slideLayout = new SlideImageLayout(getActivity());
							slideLayout.setCircleImageLayout(length);// 按广告数量设置
							buildImagePoint(0);
							// 填充ImageView列表
							for (int i = 0; i < length; i++) {
								imagePageViews.add(slideLayout.getSlideImageLayout(voGlobal.getAdvert().get(i)));
							}
							// A fresh adapter and listener are set for each reply, so the listener
							// captures this reply.
							viewPager.setAdapter(new SlideImageAdapter());
							viewPager.setOnPageChangeListener(new ImagePageChangeListener());
							tvSlideTitle = (TextView) mNews.findViewById(R.id.tvSlideTitle);
							// The title starts with the first advert to match dot 0.
							tvSlideTitle.setText(voGlobal.getImageTitle(0));
						} else {
							// 显示一个图片
							layPicMore.setVisibility(View.GONE);
							layPicOne.setVisibility(View.VISIBLE);
							tvPicOne.setText(voGlobal.getAdvert().get(0).getTitle());
							imageLoader .displayImage(voGlobal.getAdvert().get(0) .getPic(), imgPicOne, options, animateFirstListener);
						}
					}
				} else {
					layPicMore.setVisibility(View.GONE);
					layPicOne.setVisibility(View.GONE);
				}

				// Replaces the list with the first page and advances page, so the next load-more
				// asks for page 2.
				if (voGlobal.getInfo() != null && voGlobal.getInfo().size() > 0) {
					page++;
					articleList.clear();
					articleList.addAll(voGlobal.getInfo());
					listAdapter.notifyDataSetChanged();
				}
			}
			setChangeView();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private void setImageOption() {
		// Display options used for the single advert picture: a default image while loading, for
		// an empty URI and on failure, RGB_565 bitmaps, exact scaling and memory plus disc
		// caching.
		options = new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.wall_default_image)         //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.wall_default_image)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.wall_default_image)       //设置图片加载或解码过程中发生错误显示的图片  
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)                               //设置开启内存缓存
		.cacheOnDisc(true)                                 //设置开启SDcard缓存  
		.build();
	}

	// ==========幻灯片适配

	/**
	 * 幻灯片适配
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per view in imagePageViews, which is rebuilt for each slideshow reply.
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The view itself is the page key returned by instantiateItem, so identity decides.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Detaches the page view; the view stays in imagePageViews and is added again when the
		 * page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Attaches the prebuilt view for the position and returns it as the page key.
		 */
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
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		articleList.clear();
		new RefreshTask().execute();
	}

}
