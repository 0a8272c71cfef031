/*
 * Shows a home feed made of three parts: a pull-to-refresh list of items grouped under date rows,
 * an advert slideshow added as a list header, and a vertically scrolling strip of titles. On the
 * first start, cached rows are read from the local database through HandApplication.finalDB and
 * shown. RefreshTask then fetches page 1 through GlobalTools in the background, and initNews
 * rebuilds the slider, flattens the reply into articleList, rewrites the cache and starts
 * TitleTask. Loading more runs FooterTask, which fetches the page held in page and appends it
 * through changeData. The tasks share page, voGlobal, moreNews, isRefresh and isLast: each writes
 * its reply in doInBackground and reads it back in onPostExecute on the UI thread.
 */
package com.talririx.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.db.ConvergeDB;
import com.talririx.app.fragment.adapter.HomeAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.Converge;
import com.talririx.app.fragment.domain.ConvergeDao;
import com.talririx.app.fragment.domain.ConvergeDetail;
import com.talririx.app.fragment.domain.ConvergeFile;
import com.talririx.app.fragment.domain.Sentence;
import com.talririx.app.fragment.domain.TitleDao;
import com.talririx.app.fragment.ui.ImageInfoActivity;
import com.talririx.app.fragment.ui.NewsArticleActivity;
import com.talririx.app.fragment.ui.RegDetailActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.view.HomeSlideImageLayout;
import com.talririx.app.view.PullRefreshListView;
import com.talririx.app.view.VerticalScrollTextView;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HomeFragment
 */
public class HomeFragment extends Fragment implements PullRefreshListView.OnRefreshListener {
	// view
	private View mHome;

	// Widget
	private ViewPaperListView listView;

	/**
	 * Row of dots under the slider, one per advert. It is looked up once the slider header has
	 * been added in initNews and is redrawn by buildImagePoint.
	 */
	private LinearLayout screenTag;

	// 获取全局
	private ConvergeDao voGlobal = null;
	/**
	 * Reply of the title request, written by TitleTask in the background and turned into the
	 * scrolling strip when the task completes.
	 */
	private TitleDao voTitle;

	/**
	 * Flattened rows of the list: date rows of type "time", each followed by the items under that
	 * date. The field is never reassigned; it is cleared or appended to in place, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<Converge> articleList = new ArrayList<Converge>();
	// 轮播图
	private ArrayList<View> imagePageViews = null;
	/**
	 * Shows the title of the selected advert. It starts at the first advert in initNews and
	 * changes on each page selection.
	 */
	private TextView tvSlideTitle = null;
	/**
	 * Advert pager inside the slider header. Its adapter is replaced on each initNews that has
	 * adverts.
	 */
	private ViewPager viewPager = null;
	/**
	 * Builds one page view per advert and tracks the selected index. It is recreated on each
	 * initNews.
	 */
	private HomeSlideImageLayout slideLayout = null;

	// 第一次加载的分类的新闻的页数.
	private int page = 1;
	// 一页加载的个数.
	private int pageSize = 12;

	// tool
	private GlobalTools globalTool;

	private LayoutInflater mInflater;

	/**
	 * Load-more footer, added to the list in findViewById. Tapping it loads the next page unless
	 * isLast is set.
	 */
	private LinearLayout mLoadView;
	private ProgressBar mLoadViewProgress;
	/**
	 * Footer label. It shows the tap label while more pages may exist, the refreshing label during
	 * a load, and the done label once the last page is reached.
	 */
	private TextView mLoadViewText;

	/**
	 * Set when a load-more reply had fewer date groups than pageSize, or had no info list. It
	 * blocks only footer taps, not the list's load-more callback.
	 */
	private boolean isLast = false;

	/**
	 * True until the slider header has been added, so later initNews calls do not stack extra
	 * headers.
	 */
	private boolean isChange = true;
	/**
	 * Advert count of the last slider build; buildImagePoint draws this many dots.
	 */
	private int length;

	/**
	 * The load started by onStart (a new one once it has run); onRefresh starts its own instances.
	 * onDestroyView cancels only this one.
	 */
	private RefreshTask task = new RefreshTask();

	/**
	 * Vertically scrolling title strip, filled by TitleTask.
	 */
	private VerticalScrollTextView mSampleView;

	private HomeAdapter listAdapter;

	/**
	 * Reply of the last FooterTask, or null when its request threw. changeData appends from it
	 * when isRefresh is false.
	 */
	private ConvergeDao moreNews = null;

	/**
	 * Chooses changeData's mode: true replaces articleList from voGlobal, false appends from
	 * moreNews.
	 */
	private boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused, so a recreated view keeps its rows, footer and
		// slider header.
		if (mHome == null) {
			mHome = inflater.inflate(R.layout.fragment_home, null);
		}
		return mHome;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs only when onCreateView produced a view. findViewById must come before
		// setListener, because the listeners attach to the list and footer that it looks up.
		if (mHome != null) {
			// 控制白天、晚上亮度.
			LightnessControl.SetLightness(getActivity(),
					SharePreferenceUtil.getLightness());
			// 初始化默认标题
			initText();
			// 初始化参数
			findViewById();
			// 设置监听.
			setListener();
		}
	}

	private void initText() {
		mSampleView = (VerticalScrollTextView) mHome.findViewById(R.id.tvScroll);
	}

	@Override
	public void onStart() {
		super.onStart();
		// GetSQLData assigns voGlobal before the network load starts, so later starts skip the
		// cache read and the reload. initData must run first because initNews, reached from
		// GetSQLData, uses the adapter and globalTool.
		if (voGlobal == null) {
			// 初始化数据
			initData();
			// 读取SQLite缓存
			this.GetSQLData();
			// 读取在线数据
			// an AsyncTask runs once: a finished or cancelled one is replaced, a running one is left
			if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled())
				task = new RefreshTask();
			if (task.getStatus() == AsyncTask.Status.PENDING)
				this.task.execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so initNews is not
		// called for this load once the view is gone. Passing true also interrupts the background
		// thread.
		task.cancel(true);
	}

	/**
	 * 
	 * 初始化参数.
	 * 
	 */
	private void findViewById() {
		listView = (ViewPaperListView) mHome.findViewById(R.id.list_view);
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mLoadView = (LinearLayout) mInflater.inflate(
				R.layout.pull_to_load_footer, null);
		mLoadViewProgress = (ProgressBar) mLoadView
				.findViewById(R.id.pull_to_refresh_progress);
		mLoadViewText = (TextView) mLoadView
				.findViewById(R.id.pull_to_refresh_text);
		// With isSelectable false the footer does not fire onItemClick; its taps go to its own
		// click listener set in setListener.
		listView.addFooterView(mLoadView, null, false);
	}

	/**
	 * 
	 * 初始化资源.
	 * 
	 */
	private void initData() {
		// page is reset so that the cache write in saveData and the first network load both see
		// page 1.
		globalTool = new GlobalTools(getActivity());
		page = 1;
		listAdapter = new HomeAdapter(getActivity(), articleList);
		listView.setAdapter(listAdapter);
	}

	/**
	 * 
	 * 设置监听.
	 * 
	 */
	private void setListener() {

		// A pull-down calls onRefresh on this fragment.
		listView.setOnRefreshListener(this);

		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Starts a FooterTask on every callback, without the isLast check the footer tap
				// makes.
				new FooterTask().execute();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header rows (pull header, and the slider when there are adverts) come
				// before the rows of articleList.
				if (position - listView.getHeaderViewsCount() >= 0) {
					// Example: with 2 header rows, tapping position 3 opens articleList.get(1).
					Converge item = articleList.get(position - listView.getHeaderViewsCount());
					// Date rows of type "time" are separators and open nothing.
					if (!item.getType().equals("time")) {
						// 跳页面逻辑
						String aid = item.getInfoid();
						// 判断模块
						// advert：轮播头条
						// news：新闻
						// topic：专题
						// activity-活动
						// images-图集
						// video-视频
						if (item.getType().equals("news")
								|| item.getType().equals("topic")) {
							// News and topic items both open the article screen by id. Types not
							// handled below, such as advert, open nothing.
							Bundle bundle = new Bundle();
							bundle.putString("aid", aid);
							ActivityUtils.to(getActivity(),
									NewsArticleActivity.class, bundle);
						} else if (item.getType().equals("images")) {
							Bundle bundle = new Bundle();
							bundle.putString("ImageAid", aid);
							ActivityUtils.to(getActivity(),
									ImageInfoActivity.class, bundle);
						} else if (item.getType().equals("video")) {
							// A video with a null or empty link does nothing.
							if (item.getLink() != null
									&& !item.getLink().equals("")) {
								String path = item.getLink();
								playVideo(path);
							}
						} else if (item.getType().equals("activity")) {
							Bundle bundle = new Bundle();
							bundle.putString("activityId", aid);
							ActivityUtils.to(getActivity(),
									RegDetailActivity.class, bundle);
						}
					}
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
	 * Hands the link to whatever app can show video/mp4 over ACTION_VIEW. If none is installed,
	 * startActivity throws ActivityNotFoundException, which is not caught here.
	 */
	private void playVideo(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.parse(url), "video/mp4");
		startActivity(it);
	}

	/**
	 * 
	 * 绘制图像圆点.
	 * 
	 * @param index
	 */
	private void buildImagePoint(int index) {
		// Redraws every dot on each call. Example: with length 3 and index 1 the dots are white,
		// red, white.
		screenTag.removeAllViews();
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParam.gravity = Gravity.CENTER_VERTICAL;
		// setMargins takes pixels, not dp.
		imgParam.setMargins(4, 5, 4, 5);
		for (int i = 0; i < length; i++) {
			if (i == index) {
				ImageView point = new ImageView(getActivity());
				point.setBackgroundResource(R.drawable.red_point);
				point.setScaleType(ImageView.ScaleType.FIT_CENTER);
				point.setLayoutParams(imgParam);
				screenTag.addView(point);
			} else {
				ImageView point = new ImageView(getActivity());
				point.setBackgroundResource(R.drawable.white_point);
				point.setScaleType(ImageView.ScaleType.FIT_CENTER);
				point.setLayoutParams(imgParam);
				screenTag.addView(point);
			}
		}
	}

	/**
	 * 
	 * 初始化消息
	 * 
	 */
	private void initNews() {
		// Called from GetSQLData for cached data and from RefreshTask after each network load.
		if (voGlobal != null) {
			// 加载幻灯图片
			if (voGlobal.getAdvert() != null && voGlobal.getAdvert().size() > 0) {
				// The header is added and its views looked up only on the first call; later calls
				// reuse screenTag and viewPager.
				if (isChange) {
					listView.addHeaderView(LayoutInflater.from(getActivity())
							.inflate(R.layout.fragment_news_card_header, null));
					screenTag = (LinearLayout) mHome
							.findViewById(R.id.iv_screen_tag);
					viewPager = (ViewPager) mHome
							.findViewById(R.id.image_slide_page);
					isChange = false;
				}
				// A new page list, slide layout and adapter are built on every call, so a reload
				// shows the new adverts starting from the first page.
				imagePageViews = new ArrayList<View>();
				// 更新Lay_ScreenTag
				length = voGlobal.getAdvert().size();
				// 更新轮播广告图
				slideLayout = new HomeSlideImageLayout(getActivity());
				slideLayout.setCircleImageLayout(length);

				// With one advert no dots are drawn and no page listener is set, so the title
				// stays fixed. With two or more, dot 0 is selected to match the first page.
				if (length != 1) {
					// 绘制图像圆点.
					buildImagePoint(0);
					for (int i = 0; i < length; i++) {
						imagePageViews.add(slideLayout
								.getSlideImageLayout(voGlobal.getAdvert().get(
										i)));
					}
					// 设置滑动监听
					viewPager.setOnPageChangeListener(new ImagePageChangeListener());
				} else {
					imagePageViews.add(slideLayout.getSlideImageLayout(voGlobal
							.getAdvert().get(0)));
				}
				// 创建适配器
				viewPager.setAdapter(new SlideImageAdapter());

				tvSlideTitle = (TextView) mHome.findViewById(R.id.tvSlideTitle);
				// The title starts at the first advert, matching the first page the pager shows.
				tvSlideTitle.setText(voGlobal.getAdvert().get(0).getTitle());

			}
			if (voGlobal.getInfo() != null && voGlobal.getInfo().size() > 0) {
				// isRefresh true makes changeData replace articleList. saveData writes the cache
				// only while page is still 1, before page++ advances it. Example: after page 1
				// loads, page becomes 2, so the next FooterTask requests page 2.
				isRefresh = true;
				changeData();
				listAdapter.notifyDataSetChanged();
				saveData();
				page++;
			}
			// The title strip is reloaded on every initNews, whether or not voGlobal had adverts
			// or info.
			new TitleTask().execute();
		}
	}

	/**
	 * Both branches flatten groups the same way: a group with a non-empty date adds one "time" row
	 * titled with that date, then the group's items. Example: groups {d1: a, b} and {empty date:
	 * c} give the rows time(d1), a, b, c.
	 */
	private void changeData() {
		if (isRefresh) {
			// Replace mode clears first, so a refresh shows only voGlobal's rows.
			articleList.clear();
			if (voGlobal.getInfo().size() > 0) {
				for (ConvergeDetail item : voGlobal.getInfo()) {
					if (item.getDate() != null && !item.getDate().equals("")) {
						Converge dao = new Converge();
						dao.setType("time");
						dao.setTitle(item.getDate());
						articleList.add(dao);
					}
					if (item.getList() != null && item.getList().size() > 0) {
						for (Converge detail : item.getList()) {
							articleList.add(detail);
						}
					}
				}
			}
		} else {
			// Append mode adds after the existing rows. FooterTask calls it only when moreNews and
			// its info list are non-null and non-empty.
			if (moreNews.getInfo().size() > 0) {
				for (ConvergeDetail item : moreNews.getInfo()) {
					if (item.getDate() != null && !item.getDate().equals("")) {
						Converge dao = new Converge();
						dao.setType("time");
						dao.setTitle(item.getDate());
						articleList.add(dao);
					}
					if (item.getList() != null && item.getList().size() > 0) {
						for (Converge detail : item.getList()) {
							articleList.add(detail);
						}
					}
				}
			}
		}
	}

	/**
	 * 读取SQLite数据库
	 */
	private void GetSQLData() {
		// Cached rows are split by type: "advert" rows become slider adverts, and all others, date
		// rows included, become list items.
		articleList.clear();
		voGlobal = new ConvergeDao();
		List<Converge> conList = new ArrayList<Converge>();
		List<ArticleDao> adverts = new ArrayList<ArticleDao>();
		List<ConvergeDB> list = HandApplication.finalDB.findAll(
				ConvergeDB.class);
		if (list != null && list.size() > 0) {
			for (ConvergeDB item : list) {
				if (item.getType().equals("advert")) {
					ArticleDao dao = new ArticleDao();
					dao.setInfoid(item.getInfoid());
					dao.setColumnid(item.getColumnid());
					dao.setTitle(item.getTitle());
					dao.setIntro(item.getIntro());
					dao.setPic(item.getPic());
					dao.setCreatetime(item.getCreatetime());
					dao.setClick(item.getClick());
					dao.setSource(item.getSource());
					dao.setLink(item.getLink());
					dao.setType(item.getType());
					adverts.add(dao);
				} else {
					Converge dao = new Converge();
					dao.setInfoid(item.getInfoid());
					dao.setColumnid(item.getColumnid());
					dao.setTitle(item.getTitle());
					dao.setIntro(item.getIntro());
					dao.setPic(item.getPic());
					dao.setCreatetime(item.getCreatetime());
					dao.setClick(item.getClick());
					dao.setSource(item.getSource());
					dao.setLink(item.getLink());
					dao.setType(item.getType());

					// Each cached list row comes back with exactly three file entries, one per
					// stored slot, however many files it was saved with.
					List<ConvergeFile> fileList = new ArrayList<ConvergeFile>();
					ConvergeFile file = new ConvergeFile();
					file.setUrl(item.getFiledesc1());
					fileList.add(file);

					ConvergeFile file2 = new ConvergeFile();
					file2.setUrl(item.getFiledesc2());
					fileList.add(file2);

					ConvergeFile file3 = new ConvergeFile();
					file3.setUrl(item.getFiledesc3());
					fileList.add(file3);

					dao.setFile(fileList);
					conList.add(dao);
				}
			}
		}
		// All cached items go into one group whose date is not set here. The date rows were saved
		// as items of type "time", so they come back in their saved places.
		List<ConvergeDetail> detailList = new ArrayList<ConvergeDetail>();
		ConvergeDetail detail = new ConvergeDetail();
		detail.setList(conList);
		detailList.add(detail);
		voGlobal.setInfo(detailList);
		voGlobal.setAdvert(adverts);
		// The info list always holds that one group here, so the cache is shown only when at least
		// one advert row was cached. initNews advances page, so page is set back to 1 for the
		// network load that onStart runs next.
		if (voGlobal != null && voGlobal.getInfo() != null
				&& voGlobal.getAdvert() != null
				&& voGlobal.getInfo().size() > 0
				&& voGlobal.getAdvert().size() > 0) {
			this.initNews();
			page = 1;
		}
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		// The cache holds only the first page: writes happen only while page is 1, and each write
		// replaces any earlier rows.
		if (page == 1 && articleList != null) {
			List<ConvergeDB> list = HandApplication.finalDB.findAll(
					ConvergeDB.class);
			if (list.size() == 0) {
				saveDataForItem();
			} else {
				HandApplication.finalDB.deleteAll(ConvergeDB.class);
				saveDataForItem();
			}
		}
	}

	// 保存数据
	private void saveDataForItem() {
		// Rows are saved in articleList order, date rows included.
		if (articleList.size() > 0) {
			for (Converge item : articleList) {
				ConvergeDB dao = new ConvergeDB();
				dao.setInfoid(item.getInfoid());
				dao.setColumnid(item.getColumnid());
				dao.setTitle(item.getTitle());
				dao.setIntro(item.getIntro());
				dao.setPic(item.getPic());
				dao.setCreatetime(item.getCreatetime());
				dao.setClick(item.getClick());
				dao.setSource(item.getSource());
				dao.setLink(item.getLink());
				dao.setType(item.getType());
				if (item.getFile() != null && item.getFile().size() > 0) {
					// With exactly two files the third slot repeats the first; one file fills all
					// three slots.
					if (item.getFile().size() >= 3) {
						dao.setFiledesc1(item.getFile().get(0).getUrl());
						dao.setFiledesc2(item.getFile().get(1).getUrl());
						dao.setFiledesc3(item.getFile().get(2).getUrl());
					} else if (item.getFile().size() >= 2) {
						dao.setFiledesc1(item.getFile().get(0).getUrl());
						dao.setFiledesc2(item.getFile().get(1).getUrl());
						dao.setFiledesc3(item.getFile().get(0).getUrl());
					} else if (item.getFile().size() >= 1) {
						dao.setFiledesc1(item.getFile().get(0).getUrl());
						dao.setFiledesc2(item.getFile().get(0).getUrl());
						dao.setFiledesc3(item.getFile().get(0).getUrl());
					}
				}
				HandApplication.finalDB.save(dao);
			}
		}
		// Adverts are taken from voGlobal, not articleList, and stored with type "advert" so
		// GetSQLData can tell them apart. Their createtime slot takes getOldTime.
		if (voGlobal.getAdvert() != null && voGlobal.getAdvert().size() > 0) {
			for (ArticleDao item : voGlobal.getAdvert()) {
				ConvergeDB dao = new ConvergeDB();
				dao.setInfoid(item.getInfoid());
				dao.setColumnid(item.getColumnid());
				dao.setTitle(item.getTitle());
				dao.setIntro(item.getIntro());
				dao.setPic(item.getPic());
				dao.setCreatetime(item.getOldTime());
				dao.setClick(item.getClick());
				dao.setSource(item.getSource());
				dao.setLink(item.getLink());
				dao.setType("advert");
				HandApplication.finalDB.save(dao);
			}
		}
	}

	// 监听轮播图滑动事件
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		// the adverts the pages were built from; a refresh replaces voGlobal in the background
		private final List<ArticleDao> adverts = voGlobal.getAdvert();

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// index is the pager position, which matches the advert's place in the list the pages
			// were built from, so the same index picks both the title and the selected dot.
			slideLayout.setPageIndex(index);
			tvSlideTitle.setText(adverts.get(index).getTitle());
			buildImagePoint(index);
		}
	}

	// 轮播图适配器
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One page for each advert view built in initNews.
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so comparing identity is
			// enough.
			return view == object;
		}

		// 判断是否由对象生成界面
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 将对应位置的页面添加到ViewPager并返回该页面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imagePageViews.get(position));
			// The returned object is the key that isViewFromObject and destroyItem receive.
			return imagePageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept; the pages are rebuilt from imagePageViews.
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
		// A pull-down reload always starts again from page 1.
		page = 1;
		new RefreshTask().execute();
	}

	/**
	 * 
	 * 初次加载.首页
	 */
	class RefreshTask extends AsyncTask<Void, Integer, String[]> {
		// 声明一个int常量，用来表示异常代码
		private final int ERRORCODE = 1;
		private String errorInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 调用此方法是改变pull listview状态
			listView.onRefreshStart();
			// page 1 again: the footer loads more until a later page says it is the last
			isLast = false;
			// Puts the footer back to the tap label after an earlier load marked the list done.
			mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// voGlobal is written on the background thread and read by initNews in
				// onPostExecute. On an exception voGlobal keeps its previous value, and initNews
				// rebuilds from that value.
				voGlobal = globalTool.getConverge(String.valueOf(page),
						String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// 调用此方法，会自动调用onProgressUpdate方法。
				publishProgress(ERRORCODE);
			}
			// The result is unused; the reply is passed on through voGlobal.
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			// The error code arrives here, but no branch acts on it, so a failed load shows no
			// message.
			switch (values[0]) {
			case ERRORCODE:

				break;

			default:
				break;
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Rebuilds the slider, rows, cache and title strip from voGlobal, then ends the pull
			// state.
			initNews();
			// 调用此方法，listview状态结束回复原始界面状态
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 
	 * 点击加载更多.
	 */
	private class FooterTask extends AsyncTask<Void, Integer, String[]> {
		// 声明一个int常量，用来表示异常代码
		private final int ERRORCODE = 1;
		// 声明一个异常信息字符串
		private String errorInfo = null;

		@Override
		protected void onPreExecute() {
			// Shows the footer spinner for the length of the load.
			mLoadViewProgress.setVisibility(View.VISIBLE);
			mLoadViewText.setText(R.string.pull_to_refresh_refreshing_label);
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Requests the page held in page, which has already moved past the last loaded
				// page; page advances only after a non-empty reply.
				moreNews = globalTool.getConverge(String.valueOf(page),
						String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				// the last page's reply must not be appended again
				moreNews = null;
				errorInfo = e.getMessage();
				// 调用此方法，会自动调用onProgressUpdate方法。
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			switch (values[0]) {
			case ERRORCODE:

				break;

			default:
				break;
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null reply means the request threw. page and isLast are left unchanged, so another
			// footer tap asks for the same page again.
			if (moreNews != null) {
				if (moreNews.getInfo() != null) {
					if (moreNews.getInfo().size() > 0) {
						page++;
						isRefresh = false;
						changeData();
						listAdapter.notifyDataSetChanged();
					}
					// pageSize is compared with the number of date groups in the reply, not the
					// number of items. Example: with pageSize 12, a reply of 12 groups keeps the
					// tap label, while 5 groups, or 0, shows the done label and sets isLast.
					if (moreNews.getInfo().size() >= pageSize) {
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText
								.setText(R.string.pull_to_refresh_tap_label);
					} else {
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
						isLast = true;
					}
				} else {
					// A reply with no info list also ends loading and tells the user there is
					// nothing more.
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
					isLast = true;
					Toast.makeText(getActivity(), "已经加载完了,没有了哦!",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Runs in every case, so the list can start a load-more again.
			listView.onLoadMoreComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 
	 * 加载滚动标题
	 */
	class TitleTask extends AsyncTask<Void, Integer, String[]> {
		// 声明一个int常量，用来表示异常代码
		private final int ERRORCODE = 1;
		private String errorInfo = null;

		@Override
		protected void onPreExecute() {
			// TitleTask also drives the list's refresh start and complete calls, just as
			// RefreshTask does.
			super.onPreExecute();
			// 调用此方法是改变pull listview状态
			listView.onRefreshStart();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// On failure voTitle keeps its previous value.
				voTitle = globalTool.getTitleList();
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// 调用此方法，会自动调用onProgressUpdate方法。
				publishProgress(ERRORCODE);
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			switch (values[0]) {
			case ERRORCODE:

				break;

			default:
				break;
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null reply changes nothing, a null info list hides the strip, and an empty list
			// leaves the strip as it is. Example: titles t0 and t1 become Sentence(0, t0) and
			// Sentence(1, t1).
			if (voTitle != null) {
				if (voTitle.getInfo() != null) {
					if (voTitle.getInfo().size() > 0) {
						List<Sentence> lst = new ArrayList<Sentence>();
						for (int i = 0; i < voTitle.getInfo().size(); i++) {
							Sentence sen = new Sentence(i, voTitle.getInfo()
									.get(i).getTitle());
							lst.add(i, sen);
						}
						mSampleView.setList(lst);
						// updateUI follows setList so that the strip shows the new sentences.
						mSampleView.updateUI();
					}
				} else {
					mSampleView.setVisibility(View.GONE);
				}
			}
			// 调用此方法，listview状态结束回复原始界面状态
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
