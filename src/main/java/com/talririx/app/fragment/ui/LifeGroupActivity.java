/*
 * Shows one item's detail screen, with its comments and a buy action. On its first start it runs
 * two background fetches one after the other: first the item for groupId, then its comments.
 * Worker threads only store results in fields and post message codes to mHandler. Every view
 * change happens on the main thread in handleMessage, in the order GET_DATA_FROM_DETAIL,
 * GET_DATA_FROM_COMMENT, then GET_SUCCESSED (or GET_FAILED). A purchase follows the same pattern:
 * Buy checks the user, BUY_GROUP_DATA disables the buttons, and the worker's outcome code enables
 * them again.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talririx.app.BaseDetailActivity;
import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.ErrorDao;
import com.talririx.app.fragment.domain.FoodDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.adapter.ReviewAdapter;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.ImageUtils;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.OrderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class LifeGroupActivity extends BaseDetailActivity{
	
	/**
	 * Message codes for mHandler. Each step posts the next code instead of touching views from its
	 * worker thread.
	 */
	private static final int GET_DATA_FROM_DETAIL = 1;
	private static final int GET_DATA_FROM_COMMENT = 2;
	private static final int GET_FAILED = 3;
	private static final int GET_SUCCESSED = 4;
	private static final int BUY_GROUP_DATA = 5;
	private static final int BUY_SUCCESSED = 6;
	private static final int BUY_FAILED = 7;
	
	@ViewInject(id=R.id.refreshview)
	OrderView refreshableView;
	
	@ViewInject(id=R.id.scrollview)
	ScrollView scrollView;
	
	@ViewInject(id=R.id.progress_wait)
	ProgressBar wait_lay;
	
	@ViewInject(id=R.id.img_group_pic)
	ImageView imgTopPic;
	
	@ViewInject(id=R.id.txt_buy_time)
	TextView txt_buy_time;
	@ViewInject(id=R.id.txt_buy_person)
	TextView txt_buy_person;
	@ViewInject(id=R.id.txt_group_title)
	TextView txt_group_title;
	@ViewInject(id=R.id.txt_group_intro)
	TextView txt_group_intro;
	@ViewInject(id=R.id.txt_group_num)
	TextView txt_group_num;
	@ViewInject(id=R.id.txt_old_num)
	TextView txt_old_num;
	@ViewInject(id=R.id.group_webview_desc)
	WebView tvDesc;
	@ViewInject(id=R.id.btn_group_buy)
	Button btn_group_buy;
	@ViewInject(id=R.id.btn_group_comment)
	Button btn_group_comment;
	@ViewInject(id=R.id.btn_old_buy)
	Button btn_old_buy;
	
	@ViewInject(id=R.id.group_comment_list)
	ListView comment_list;
	
	/**
	 * Backing list shared with commentAdapter. initViews replaces its contents in place, so the
	 * adapter sees the change through notifyDataSetChanged.
	 */
	private List<ArticleDao> commentList = new ArrayList<ArticleDao>();
	private ReviewAdapter commentAdapter;
	
	/**
	 * Written by worker threads and read by mHandler after the matching message. voGroup also
	 * records whether the detail has been loaded, which onStart checks.
	 */
	private FoodDao voGroup;
	private GlobalDao voComment;
	private ErrorDao voBuy;
	private GlobalTools tools;
	private String groupId;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_life_group_header);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		
		initTitleBar();
		
		init();
		
		if(getIntent()==null){
			WarnUtils.toast(this, "\u6682\u65e0\u6570\u636e");
			return;
		}else{
			// When getIntent() is null this branch is skipped, groupId stays null, and onStart
			// never starts a load.
			groupId = getIntent().getExtras().getString("groupId");
			// The placeholder, empty-URI and failure images are all ic_normal. RGB_565 uses 2
			// bytes per pixel instead of the 4 of ARGB_8888, and images are cached both in memory
			// and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_normal)
					.showImageForEmptyUri(R.drawable.ic_normal)
					.showImageOnFail(R.drawable.ic_normal)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(true).cacheOnDisc(true)
					.build();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// voGroup is set only by a successful detail fetch, so coming back to this screen (for
		// example from CommentActivity) does not refetch. A fetch that returned null leaves
		// voGroup null, so the next onStart tries again.
		if(groupId!=null&&voGroup==null){
			commentAdapter = new ReviewAdapter(this, commentList);
			comment_list.setAdapter(commentAdapter);
			// tools must exist before GET_DATA_FROM_DETAIL is posted, because getDataFromDetail
			// and buyGroup call it from worker threads.
			tools = new GlobalTools(this);
			mHandler.sendEmptyMessage(GET_DATA_FROM_DETAIL);
		}
	}

	/**
	 * Kept as a field so initContent can replace the default title according to the item's type.
	 */
	private TextView titleText;
	@Override
	public void initTitleBar() {
		ImageView  leftButton  = (ImageView)findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText("\u4fe1\u606f");
		ImageView rightBBubton  = (ImageView)findViewById(R.id.right_btn);
		rightBBubton.setVisibility(View.GONE);
	}
	
	private void init() {
		// When OrderView reports the stay view, the separate theviewstay view is shown; otherwise
		// it is hidden.
		refreshableView.setStayView(findViewById(R.id.theview), scrollView, new OrderView.StayViewListener() {
			
			@Override
			public void onStayViewShow() {
				findViewById(R.id.theviewstay).setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onStayViewGone() {
				findViewById(R.id.theviewstay).setVisibility(View.GONE);
			}
		});
		
		btn_group_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showComment();
			}
		});
	};
	
	/**
	 * The (View) parameter matches the shape of a layout click handler. With no user the screen
	 * opens LoginActivity, and a user whose phone is null or empty goes to MobileActivity. Only a
	 * user with a non-empty phone posts BUY_GROUP_DATA.
	 */
	public void Buy(View v){
		if(HandApplication.user==null){
			ActivityUtils.to(LifeGroupActivity.this, LoginActivity.class);
		}else{
			if(HandApplication.user.getPhone()!=null&&!HandApplication.user.getPhone().equals("")){
				mHandler.sendEmptyMessage(BUY_GROUP_DATA);
			}else{
				ActivityUtils.to(LifeGroupActivity.this, MobileActivity.class);
			}
		}
	}
	
	/**
	 * The result is BUY_FAILED when a non-null result carries an error or when the call throws. A
	 * null result, or one with no error, posts BUY_SUCCESSED.
	 */
	private void buyGroup() {
		new Thread() {
			@Override
			public void run() {
				try {
					voBuy = tools.sendGroup(groupId);
					if(voBuy!=null&&voBuy.getError()!=null){
						mHandler.sendEmptyMessage(BUY_FAILED);
					}else{
						mHandler.sendEmptyMessage(BUY_SUCCESSED);
					}
		        } catch (final Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(BUY_FAILED);
				}  
			};
		}.start();
	}
	@Override
	public void showComment(){
		super.showComment();
		Bundle bundle = new Bundle();
		bundle.putString("id", groupId);
		ActivityUtils.to(LifeGroupActivity.this,CommentActivity.class,bundle);
	}
	
	/**
	 * Only a non-null item continues to the comment fetch. A null item or an exception ends in
	 * GET_FAILED.
	 */
	private void getDataFromDetail(){
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					voGroup = tools.getFoodTeamById(groupId);
					if(voGroup!=null){
						mHandler.sendEmptyMessage(GET_DATA_FROM_COMMENT);
					}else{
						mHandler.sendEmptyMessage(GET_FAILED);
					}
		        } catch (final Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_FAILED);
				}  
			};
		}.start();
	}
	
	/**
	 * GET_SUCCESSED is posted even when the comment fetch throws, so a comment failure never stops
	 * the detail from showing. On an exception voComment keeps its previous value, which is null
	 * on the first load.
	 */
	private void getDataFromComment(){
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					voComment = tools.getCommentByIdOrInfoId(false,groupId, "1","3");
					mHandler.sendEmptyMessage(GET_SUCCESSED);
		        } catch (final Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_SUCCESSED);
				}  
			};
		}.start();
	}
	
	private void initViews() {
		initWebView();
		initContent();
		// Comments are copied only when the response has a non-empty info list; otherwise the list
		// keeps its old rows. setListViewHeight runs after notifyDataSetChanged, so it sees the
		// new rows.
		if(voComment!=null&&voComment.getInfo()!=null&&voComment.getInfo().size()>0){
			commentList.clear();
			commentList.addAll(voComment.getInfo());
			commentAdapter.notifyDataSetChanged();
			setListViewHeight(comment_list);
		}
	}
	
	private void initWebView() {
		// Overview mode together with a wide viewport makes the WebView zoom out so the page fits
		// the view's width.
		tvDesc.getSettings().setSupportZoom(true);
		tvDesc.getSettings().setJavaScriptEnabled(true);
		tvDesc.getSettings().setLoadWithOverviewMode(true);
		tvDesc.getSettings().setUseWideViewPort(true);
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	/**
	 * Needs a non-null voGroup. It is reached only through GET_SUCCESSED, which follows the
	 * non-null check in getDataFromDetail. Both price fields show getPrice().
	 */
	private void initContent() {
		imageLoader.displayImage(voGroup.getUrl(), imgTopPic, options, animateFirstListener);
		txt_group_title.setText(voGroup.getTitle());
		txt_group_intro.setText(voGroup.getDesc());
		txt_group_num.setText(voGroup.getPrice());
		txt_old_num.setText(voGroup.getPrice());
		// A null base URL means the wrapped HTML loads without a page origin for relative links.
		tvDesc.loadDataWithBaseURL(null, wrapHtml(voGroup.getContent()), "text/html", "utf-8", null);
		txt_buy_person.setText(voGroup.getClick()+"\u4eba\u8d2d\u4e70");
		txt_buy_time.setText(voGroup.getEndtime()+"\u65f6");
		// A type of 1 or 2 picks one of two titles; any other number keeps the title set in
		// initTitleBar. A non-numeric type or status makes parseInt throw NumberFormatException on
		// the main thread.
		if(Integer.parseInt(voGroup.getType())==1){
			titleText.setText("\u4f18\u60e0\u5238");
		}else if(Integer.parseInt(voGroup.getType())==2){
			titleText.setText("\u56e2\u8d2d\u5238");
		}
		// Status 1 shows both buy buttons and 0 hides them. Any other value leaves them as they
		// were.
		if(Integer.parseInt(voGroup.getStatus())==1){
			btn_group_buy.setVisibility(View.VISIBLE);
			btn_old_buy.setVisibility(View.VISIBLE);
		}else if(Integer.parseInt(voGroup.getStatus())==0){
			btn_group_buy.setVisibility(View.GONE);
			btn_old_buy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the main
	 * looper and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_FROM_DETAIL:
				refreshableView.setVisibility(View.GONE);
				wait_lay.setVisibility(View.VISIBLE);
				getDataFromDetail();
				break;
			case GET_DATA_FROM_COMMENT:
				getDataFromComment();
				break;
			case GET_FAILED:
				refreshableView.setVisibility(View.GONE);
				wait_lay.setVisibility(View.GONE);
				break;
			case GET_SUCCESSED:
				initViews();
				refreshableView.setVisibility(View.VISIBLE);
				wait_lay.setVisibility(View.GONE);
				break;
			case BUY_GROUP_DATA:
				// The buttons are greyed out and disabled before the worker starts, so a second
				// tap cannot post another purchase while one is pending.
				btn_group_buy.setBackgroundResource(R.drawable.ic_buy_false);
				btn_old_buy.setBackgroundResource(R.drawable.ic_buy_false);
				btn_group_buy.setEnabled(false);
				btn_old_buy.setEnabled(false);
				buyGroup();
				break;
			case BUY_SUCCESSED:
				WarnUtils.toast(LifeGroupActivity.this, "\u8d2d\u4e70\u6210\u529f");
				btn_group_buy.setBackgroundResource(R.drawable.ic_buy);
				btn_old_buy.setBackgroundResource(R.drawable.ic_buy);
				btn_group_buy.setEnabled(true);
				btn_old_buy.setEnabled(true);
				break;
			case BUY_FAILED:
				// A null voBuy, or one with no error (the exception path), shows a fixed failure
				// text; otherwise the returned error text is shown. Both branches re-enable the
				// buttons.
				if(voBuy==null||voBuy.getError()==null){
					WarnUtils.toast(LifeGroupActivity.this, "\u8d2d\u4e70\u5931\u8d25");
					btn_group_buy.setBackgroundResource(R.drawable.ic_buy);
					btn_old_buy.setBackgroundResource(R.drawable.ic_buy);
					btn_group_buy.setEnabled(true);
					btn_old_buy.setEnabled(true);
				}else{
					WarnUtils.toast(LifeGroupActivity.this, voBuy.getError());
					btn_group_buy.setBackgroundResource(R.drawable.ic_buy);
					btn_old_buy.setBackgroundResource(R.drawable.ic_buy);
					btn_group_buy.setEnabled(true);
					btn_old_buy.setEnabled(true);
				}
				break;
			default:
				break;
			}
		};
	};
	
}
