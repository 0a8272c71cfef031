/*
 * Loads one food item and its comments on background threads, then shows the title, intro, top
 * image, HTML body and comment list, with a button that opens CommentActivity for the same id.
 * onStart posts GET_DATA_FROM_DETAIL to mHandler, which shows the spinner and starts a thread that
 * fetches the item. A non-null item triggers GET_DATA_FROM_COMMENT, whose thread fetches comments
 * and then posts GET_SUCCESSED. On the main thread, initViews fills the views and reveals the
 * content. The worker threads write voFood and voComment, and the main thread reads them only
 * after the matching message arrives.
 */
package com.talririx.app.fragment.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.BaseDetailActivity;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.FoodDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.adapter.ReviewAdapter;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.ImageUtils;
import com.talririx.app.utils.WarnUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class LifeFoodActivity extends BaseDetailActivity {

	/**
	 * Message codes for mHandler; each loading stage posts the next code so that view changes
	 * happen in handleMessage rather than on a worker thread.
	 */
	private static final int GET_DATA_FROM_DETAIL = 1;
	private static final int GET_DATA_FROM_COMMENT = 2;
	private static final int GET_FAILED = 3;
	private static final int GET_SUCCESSED = 4;

	@ViewInject(id = R.id.content_lay)
	LinearLayout content_lay;
	@ViewInject(id = R.id.progress_wait)
	ProgressBar wait_lay;

	@ViewInject(id = R.id.txt_food_title)
	TextView txt_food_title;
	@ViewInject(id = R.id.img_food_pic)
	ImageView imgTopPic;
	@ViewInject(id = R.id.food_webview_desc)
	WebView tvDesc;
	@ViewInject(id = R.id.txt_food_intro)
	TextView txt_food_intro;

	@ViewInject(id = R.id.food_comment_list)
	ListView comment_list;
	@ViewInject(id = R.id.btn_food_comment)
	Button btn_food_comment;

	/**
	 * Read from the "foodId" extra; while it stays null, onStart never starts a load.
	 */
	private String foodId = null;
	/**
	 * Doubles as a loaded flag: once set, onStart skips refetching when the activity is shown
	 * again, while a failed load leaves it null so the next onStart retries.
	 */
	private FoodDao voFood = null;

	/**
	 * Backing list handed to commentAdapter, so initViews refills it in place rather than
	 * replacing it.
	 */
	private List<ArticleDao> commentList = new ArrayList<ArticleDao>();
	private ReviewAdapter commentAdapter = null;
	private GlobalDao voComment = null;

	private GlobalTools tools = null;

	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_life_food);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		initTitleBar();
		init();
		// Without an intent, foodId and options stay null, so nothing is loaded and only the toast
		// appears.
		if (getIntent() == null) {
			WarnUtils.toast(this, "暂无数据");
		} else {
			foodId = getIntent().getExtras().getString("foodId");
			// ic_normal is shown while loading, for an empty URI and on failure; RGB_565 uses two
			// bytes per pixel instead of four, and bitmaps are cached in memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_normal)
					.showImageForEmptyUri(R.drawable.ic_normal)
					.showImageOnFail(R.drawable.ic_normal).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (foodId != null && voFood == null) {
			// The adapter and tools are created here because getDataFromDetail uses tools, which
			// must exist before the first message is handled.
			commentAdapter = new ReviewAdapter(this, commentList);
			comment_list.setAdapter(commentAdapter);
			tools = new GlobalTools(this);
			mHandler.sendEmptyMessage(GET_DATA_FROM_DETAIL);
		}
	}

	/**
	 * Created as a field during construction, so its messages are handled on the main thread that
	 * builds the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_FROM_DETAIL:
				// Content is hidden and the spinner shown before the fetch thread starts.
				content_lay.setVisibility(View.GONE);
				wait_lay.setVisibility(View.VISIBLE);
				getDataFromDetail();
				break;
			case GET_DATA_FROM_COMMENT:
				getDataFromComment();
				break;
			case GET_FAILED:
				// On failure both views are hidden, leaving the screen blank.
				content_lay.setVisibility(View.GONE);
				wait_lay.setVisibility(View.GONE);
				break;
			case GET_SUCCESSED:
				// voFood is non-null here, because GET_SUCCESSED is posted only after a non-null
				// detail fetch has moved on to the comment stage.
				initViews();
				content_lay.setVisibility(View.VISIBLE);
				wait_lay.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("茗品");

		ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
	}

	private void init() {
		btn_food_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showComment();
			}
		});
	}

	@Override
	public void showComment() {
		super.showComment();

		Bundle bundle = new Bundle();
		// The food id is passed under the key "id", not "foodId".
		bundle.putString("id", foodId);
		ActivityUtils.to(LifeFoodActivity.this, CommentActivity.class, bundle);
	}

	private void getDataFromDetail() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					// A null result or any exception ends the load with GET_FAILED, and the
					// comment fetch is skipped.
					voFood = tools.getFoodById(foodId);
					if (voFood != null) {
						mHandler.sendEmptyMessage(GET_DATA_FROM_COMMENT);
					} else {
						mHandler.sendEmptyMessage(GET_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_FAILED);
				}
			}
		}.start();
	}

	private void getDataFromComment() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					voComment = tools.getCommentByIdOrInfoId(false, foodId, "1",
							"3");
					// Success is posted even when voComment is null, and initViews tolerates that.
					// A thrown comment fetch shows the loaded detail without comments as well.
					mHandler.sendEmptyMessage(GET_SUCCESSED);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_SUCCESSED);
				}
			}
		}.start();
	}

	private void initViews() {
		initWebView();
		initContent();
		// Comments replace commentList only when the result has at least one entry; a null or
		// empty result leaves the list as it was.
		if (voComment != null && voComment.getInfo() != null
				&& voComment.getInfo().size() > 0) {
			commentList.clear();
			commentList.addAll(voComment.getInfo());
			commentAdapter.notifyDataSetChanged();
			setListViewHeight(comment_list);
		}
	}

	private void initWebView() {
		// Zoom and JavaScript are turned on, and wide viewport with overview mode scales wide
		// pages to fit the screen width.
		tvDesc.getSettings().setSupportZoom(true);
		tvDesc.getSettings().setJavaScriptEnabled(true);
		tvDesc.getSettings().setLoadWithOverviewMode(true);
		tvDesc.getSettings().setUseWideViewPort(true);
	}

	private void initContent() {
		imageLoader.displayImage(voFood.getUrl(), imgTopPic, options,
				animateFirstListener);
		txt_food_title.setText(voFood.getTitle());
		txt_food_intro.setText(voFood.getDesc());
		// The body passes through wrapHtml and is loaded as UTF-8 HTML with a null base URL and no
		// history URL.
		tvDesc.loadDataWithBaseURL(null, wrapHtml(voFood.getContent()),
				"text/html", "utf-8", null);
	}
}
