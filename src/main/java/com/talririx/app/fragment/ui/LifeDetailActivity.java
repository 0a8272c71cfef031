/*
 * Shows one merchant's detail screen, loading the record and its comments in the background and
 * then filling lists, text, a web description, a star rating and related links. onStart sends
 * GET_DATA_FROM_DETAIL to mHandler, which shows the progress bar and starts a worker thread. That
 * worker stores voGlobal and posts GET_DATA_FROM_COMMENT or GET_FAILED; the comment worker stores
 * voComment and posts GET_SUCCESSED whether or not it threw. On GET_SUCCESSED the UI thread runs
 * initViews, so the fields written by workers are read only after their message arrives.
 * Bottom-bar and title-bar actions (collect, like, share, phone, map, comments) read voGlobal once
 * it is loaded.
 */
package com.talririx.app.fragment.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talririx.app.BaseDetailActivity;
import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.domain.LifeDao;
import com.talririx.app.fragment.ui.adapter.InfoAdapter;
import com.talririx.app.fragment.ui.adapter.RelationAdapter;
import com.talririx.app.fragment.ui.adapter.ReviewAdapter;
import com.talririx.app.fragment.ui.adapter.SaleAdapter;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.ImageUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeDetailActivity extends BaseDetailActivity {

	/**
	 * Both ids are read from the launching intent's extras; onStart starts a load only when aid is
	 * non-null.
	 */
	private String aid = null;
	private String columnid = null;
	/**
	 * Stays null until a detail fetch succeeds; onStart also uses null to decide whether to fetch,
	 * so coming back to this screen after a load does not fetch again.
	 */
	private LifeDao voGlobal = null;

	private InfoAdapter infoAdapter = null;
	/**
	 * Backing list handed to InfoAdapter; initViews clears and refills it in place so the adapter
	 * keeps the same reference. joinList and commentList follow the same rule with their adapters.
	 */
	private List<LifeDao.ExtendInfo> extendList = new ArrayList<LifeDao.ExtendInfo>();

	private SaleAdapter saleAdapter = null;
	private List<LifeDao.JoinInfo> joinList = new ArrayList<LifeDao.JoinInfo>();

	private ReviewAdapter commentAdapter;
	private List<ArticleDao> commentList = new ArrayList<ArticleDao>();
	/**
	 * Can stay null when the comment fetch throws, which is why initViews checks it before use.
	 */
	private GlobalDao voComment;

	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private GlobalTools tools;
	SimpleAdapter sm;

	/**
	 * Message codes switched on in mHandler.handleMessage.
	 */
	private static final int COMMENT_OK = 0;
	private static final int GET_DATA_FROM_DETAIL = 1;
	private static final int GET_DATA_FROM_COMMENT = 2;
	private static final int GET_FAILED = 3;
	private static final int GET_SUCCESSED = 4;
	private static final int GET_DATA_FROM_DETAIL2 = 5;

	/**
	 * Fields marked ViewInject are bound by the afinal library to the view with the given id; a
	 * click attribute names the method of this class run on click.
	 */
	@ViewInject(id = R.id.group_list)
	ListView group_list;

	@ViewInject(id = R.id.txtTitle)
	TextView txtTitle;
	@ViewInject(id = R.id.txtPhone)
	TextView txtPhone;
	@ViewInject(id = R.id.txtAddress)
	TextView txtAddress;
	@ViewInject(id = R.id.txtComment)
	TextView txtComment;
	@ViewInject(id = R.id.img_desc)
	ImageView img_desc;
	@ViewInject(id = R.id.webview_desc)
	WebView wv_desc;

	@ViewInject(id = R.id.img_start_one)
	ImageView img_start_one;
	@ViewInject(id = R.id.img_start_two)
	ImageView img_start_two;
	@ViewInject(id = R.id.img_start_three)
	ImageView img_start_three;
	@ViewInject(id = R.id.img_start_four)
	ImageView img_start_four;
	@ViewInject(id = R.id.img_start_five)
	ImageView img_start_five;
	@ViewInject(id = R.id.relation_txt)
	TextView relation_txt;
	@ViewInject(id = R.id.relation_list)
	ListView relation_list;

	@ViewInject(id = R.id.comment_list)
	ListView comment_list;

	@ViewInject(id = R.id.food_list)
	ListView food_list;

	@ViewInject(id = R.id.content_lay)
	LinearLayout content_lay;
	@ViewInject(id = R.id.progress_wait)
	ProgressBar wait_lay;

	@ViewInject(id = R.id.linear_map)
	LinearLayout linear_map;

	/**
	 * Collect and like both route to btnFavOrDigg, which tells them apart by view id.
	 */
	@ViewInject(id = R.id.linear_collect, click = "btnFavOrDigg")
	LinearLayout btnCollect;// 收藏
	@ViewInject(id = R.id.linear_favourite, click = "btnFavOrDigg")
	LinearLayout btnZan;// 赞
	@ViewInject(id = R.id.linear_share, click = "btnShare")
	LinearLayout btnSend;// 分享
	@ViewInject(id = R.id.linear_phone, click = "btnPhone")
	LinearLayout linear_phone;

	@ViewInject(id = R.id.btn_comment)
	Button btnComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, to
		// install the custom title layout; initTitleBar then finds the title views inside that
		// layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_life_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		initTitleBar();

		LightnessControl.SetLightness(LifeDetailActivity.this,
				SharePreferenceUtil.getLightness());
		if (getIntent() == null) {
			WarnUtils.toast(LifeDetailActivity.this,"暂无数据");
			wait_lay.setVisibility(View.GONE);
		} else {
			// The image display options are built only on this branch, i.e. when an intent is
			// present.
			aid = getIntent().getExtras().getString("aid");
			columnid = getIntent().getExtras().getString("columnid");

			// Every loading, empty-URI and failure case shows ic_normal; RGB_565 uses two bytes
			// per pixel instead of four, and images are cached in memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_normal)
					.showImageForEmptyUri(R.drawable.ic_normal)
					.showImageOnFail(R.drawable.ic_normal)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

	}

	@Override
	public void initTitleBar() {
		// The left title button closes the screen and the right one opens the comment screen.
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LifeDetailActivity.this.finish();

			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("商家");

		ImageView right_btn = (ImageView) findViewById(R.id.right_btn);
		right_btn.setImageResource(R.drawable.right_msg2);
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showComment();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Adapters are attached before the load starts so initViews can later call
		// notifyDataSetChanged on them.
		if (aid != null && voGlobal == null) {
			// 餐饮介绍
			infoAdapter = new InfoAdapter(LifeDetailActivity.this, extendList);
			food_list.setAdapter(infoAdapter);
			// 团购
			saleAdapter = new SaleAdapter(LifeDetailActivity.this, joinList);
			group_list.setAdapter(saleAdapter);
			// 评论
			commentAdapter = new ReviewAdapter(LifeDetailActivity.this,
					commentList);
			comment_list.setAdapter(commentAdapter);

			tools = new GlobalTools(LifeDetailActivity.this);
			// Starting through the handler keeps the show/hide of the progress bar on the UI
			// thread inside handleMessage.
			mHandler.sendEmptyMessage(GET_DATA_FROM_DETAIL);
		}
	}

	public void btn_send(View v) {
		
	}

	public void more(View v) {
		// HandApplication.from is set to "Image" before the shared tools menu from the base class
		// opens.
		HandApplication.from = "Image";
		hidesoft();
		moreTools(v);
	}

	private void ToComment() {

	}

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	public void moretoolclick(int id) {
		// After the base handling, menu id 1 collects and id 2 likes this record; any other id
		// does nothing here.
		super.moretoolclick(id);


		switch (id) {
		case 1:
			FavOrDigg("COLLECT", aid); // 收藏
			break;
		case 2:
			FavOrDigg("ZAN", aid); // 赞
			break;
		default:
			break;
		}
	}
	
	public void btnPhone(View v) {
		// Dialing is skipped when nothing is loaded or the phone number is blank after trimming.
		if (voGlobal == null || voGlobal.getTel().toString().trim().equals("")) {
			return;
		}
		CallPhone(voGlobal.getTel());
	}
	
	public void btnShare(View v) {
		if(voGlobal == null){
			return;
		}
		String url = "";
		// If the HTML content mentions "img", the first entry from getImgSrc becomes the shared
		// image; otherwise an empty image URL is shared.
		if (voGlobal.getContent().contains("img")) {
			url = getImgSrc(voGlobal.getContent()).get(0).toString();
		}
		shareSdk(voGlobal.getTitle(), url, voGlobal.getInfoid());
	}
	
	public void btnFavOrDigg(View v) {
		switch (v.getId()) {
		/* 收藏 */
		case R.id.linear_collect:
			FavOrDigg("COLLECT", aid);
			break;
		/* 赞 */
		case R.id.linear_favourite:
			FavOrDigg("ZAN", aid);
			break;
		default:
			break;
		}
	}

	/**
	 * First step of the load chain: detail, then comments (GET_DATA_FROM_COMMENT), then
	 * GET_SUCCESSED. If the lookup returns null, GET_FAILED ends the loading state.
	 */
	public void getDataFromDetail() {
		// Runs the network lookup off the UI thread; voGlobal is assigned here and only read by
		// the UI after the posted message.
		new Thread() {
			public void run() {
				super.run();
				try {
					voGlobal = tools.getLifeById(aid, columnid);
					if (voGlobal != null) {
						mHandler.sendEmptyMessage(GET_DATA_FROM_COMMENT);
					} else {
						mHandler.sendEmptyMessage(GET_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_FAILED);
				}
			};
		}.start();
	}
	
	/**
	 * Same chain as getDataFromDetail, but with ids passed in; the parameters shadow the fields,
	 * so the aid and columnid fields are left unchanged.
	 */
	public void getDataFromDetail2(final String aid,final String columnid) {
		new Thread() {
			public void run() {
				super.run();
				try {
					voGlobal = tools.getLifeById(aid, columnid);
					if (voGlobal != null) {
						mHandler.sendEmptyMessage(GET_DATA_FROM_COMMENT);
					} else {
						mHandler.sendEmptyMessage(GET_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_FAILED);
				}
			};
		}.start();
	}

	private String commentResult = null;

	private void getDataFromComment() {
		new Thread() {
			public void run() {
				super.run();
				try {
					// The flag and the "1"/"3" arguments are passed through to GlobalTools
					// unchanged. GET_SUCCESSED is posted on both paths, so a comment failure still
					// shows the detail, just without new comments.
					voComment = tools.getCommentByIdOrInfoId(false, voGlobal.getInfoid(), "1", "3");
					mHandler.sendEmptyMessage(GET_SUCCESSED);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_SUCCESSED);
				}
			};
		}.start();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, the
	 * main thread, so every case below may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_FROM_DETAIL:
				// Content stays hidden and the spinner visible until the chain finishes.
				content_lay.setVisibility(View.GONE);
				wait_lay.setVisibility(View.VISIBLE);
				getDataFromDetail();
				break;
			case GET_DATA_FROM_COMMENT:
				getDataFromComment();
				break;
			case GET_SUCCESSED:
				// Views are filled before the content is made visible, so a partly filled layout
				// is never shown.
				initViews();
				content_lay.setVisibility(View.VISIBLE);
				wait_lay.setVisibility(View.GONE);
				break;
			// A failed detail fetch hides both the content and the progress bar.
			case GET_FAILED:
				content_lay.setVisibility(View.GONE);
				wait_lay.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	private void initViews() {
		/* 餐饮 */
		if (null != voGlobal.getExtend() && voGlobal.getExtend().size() > 0) {
			extendList.clear();
			extendList.addAll(voGlobal.getExtend());
			infoAdapter.notifyDataSetChanged();
			setListViewHeight(food_list);
		}
		/* 团购 */
		if (null != voGlobal.getJoin() && voGlobal.getJoin().size() > 0) {
			joinList.clear();
			joinList.addAll(voGlobal.getJoin());
			saleAdapter.notifyDataSetChanged();
			setListViewHeight(group_list);
		}
		/* 评论 */
		if (null != voComment
				&& null != voComment.getInfo()
				&& voComment.getInfo().size() > 0) {
			commentList.clear();
			commentList.addAll(voComment.getInfo());
			commentAdapter.notifyDataSetChanged();
			setListViewHeight(comment_list);
		}
		initContent();
	}

	/**
	 * 初始化内容
	 */
	private void initContent() {
		txtTitle.setText(voGlobal.getTitle());
		txtPhone.setText(voGlobal.getTel());
		txtAddress.setText(voGlobal.getAddress());
		txtComment
				.setText(voGlobal.getNum() + "人评论 (" + voGlobal.getFavour() + "人赞)");
		imageLoader.displayImage(voGlobal.getPic(), img_desc, options,
				animateFirstListener);
		initWebView(wv_desc);
		// The record's HTML is wrapped by wrapHtml and loaded with no base URL.
		wv_desc.loadDataWithBaseURL(null, wrapHtml(voGlobal.getContent()),
				"text/html", "utf-8", null);

		//判断是否包含相关
		String relation = HandApplication.about;
		String Str = "";
		if (relation != null) {
			try {
				// list is shared with the relation click listener, so it is cleared here before
				// reparsing to avoid duplicate entries.
				list.clear();
				JSONArray aboutarray = new JSONArray(relation);
				for (int i = 0; i < aboutarray.length(); i++) {
					JSONObject json2 = new JSONObject(aboutarray.get(i)
							.toString());
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("title", json2.getString("title").toString());
					item.put("columnid", json2.getString("columnid").toString());
					item.put("infoid", json2.getString("infoid").toString());
					list.add(item);
					Str += json2.getString("title").toString() + "\n";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		relation_txt.setText(Str);
		// The joined titles are set but hidden; related items are shown through relation_list
		// instead.
		relation_txt.setVisibility(View.GONE);
		RelationAdapter adapter = new RelationAdapter(LifeDetailActivity.this, list);
		relation_list.setAdapter(adapter);
		setListViewHeightBasedOnChildren(relation_list);

		setStart();
		setListener();

	}

	/**
	 * Sizes a ListView to show every row at once: each row is built from the adapter and measured
	 * unconstrained, the heights are summed, and one divider height is added between each pair of
	 * rows.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// For 3 rows of 40 px and a 2 px divider this gives 120 + 2 × 2 = 124; Math.max keeps an
		// empty adapter from adding a negative divider count.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;

		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	private void initWebView(WebView webView) {
		// Zoom and JavaScript are enabled, and overview mode with a wide viewport makes wide
		// content scale to fit the view.
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
	}

	private void setStart() {
		// The score string is parsed as an int, and a NumberFormatException is thrown if it is not
		// numeric. Bands of 20 light stars from left to right: 0–19 one, 20–39 two, 40–59 three,
		// 60–79 four, 80–100 five; 55 lights three. A score outside 0–100 leaves the stars as they
		// were.
		int start = Integer.parseInt(voGlobal.getScore());
		if (start >= 0 && start < 20) {
			img_start_one
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_two
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
			img_start_three
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
			img_start_four
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
			img_start_five
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
		} else if (start >= 20 && start < 40) {
			img_start_one
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_two
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_three
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
			img_start_four
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
			img_start_five
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
		} else if (start >= 40 && start < 60) {
			img_start_one
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_two
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_three
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_four
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
			img_start_five
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
		} else if (start >= 60 && start < 80) {
			img_start_one
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_two
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_three
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_four
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_five
					.setBackgroundResource(R.drawable.ic_rating_star_large_off);
		} else if (start >= 80 && start <= 100) {
			img_start_one
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_two
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_three
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_four
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
			img_start_five
					.setBackgroundResource(R.drawable.ic_rating_star_large_on);
		}
	}

	private void setListener() {

		// A related item opens LifeDetailActivity2, passing its infoid as "aid" together with its
		// columnid.
		relation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("aid", list.get(position).get("infoid")
						.toString());
				bundle.putString("columnid", list.get(position).get("columnid")
						.toString());
				ActivityUtils.to(LifeDetailActivity.this,
						LifeDetailActivity2.class, bundle);
			}
		});

		linear_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank GPS value after trimming shows a toast; otherwise the title and GPS
				// string are passed to GaoMapActivity.
				if (voGlobal.getGps().trim().equals("")) {
					WarnUtils.toast(LifeDetailActivity.this,"无法定位！");
				} else {
					Bundle bundle = new Bundle();
					if (voGlobal != null) {
						bundle.putString("name", voGlobal.getTitle());
					}
					if (voGlobal != null) {
						bundle.putString("gps", voGlobal.getGps());
					}
					ActivityUtils.to(LifeDetailActivity.this,
							GaoMapActivity.class, bundle);
				}
			}
		});

		group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 3 opens LifeGroupListActivity for this merchant's aid; any other row
				// opens LifeGroupActivity with that row's joinid.
				if (position == 3) {
					Bundle bundle = new Bundle();
					bundle.putString("aid", aid);
					ActivityUtils.to(LifeDetailActivity.this,
							LifeGroupListActivity.class, bundle);
				} else {
					String groupId = joinList.get(position).getJoinid();
					Bundle bundle = new Bundle();
					bundle.putString("groupId", groupId);
					ActivityUtils.to(LifeDetailActivity.this,
							LifeGroupActivity.class, bundle);
				}

			}
		});

		food_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same scheme for the food list: position 3 opens LifeFoodListActivity with aid,
				// other rows open LifeFoodActivity with the row's extendid.
				if (position == 3) {
					Bundle bundle = new Bundle();
					bundle.putString("aid", aid);
					ActivityUtils.to(LifeDetailActivity.this,
							LifeFoodListActivity.class, bundle);
				} else {
					String foodId = extendList.get(position).getExtendid();
					Bundle bundle = new Bundle();
					bundle.putString("foodId", foodId);
					ActivityUtils.to(LifeDetailActivity.this,
							LifeFoodActivity.class, bundle);
				}

			}
		});
		
		btnComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showComment();
			}
		});
	}
	

	@Override
	public void showComment() {
		// After the base class handling, CommentActivity opens with the record's infoid as "id";
		// nothing opens before the detail has loaded.
		super.showComment();
		if (voGlobal == null) {
			return;
		}
		Bundle b = new Bundle();
		b.putString("id", voGlobal.getInfoid());
		ActivityUtils.to(LifeDetailActivity.this, CommentActivity.class, b);
	}


}
