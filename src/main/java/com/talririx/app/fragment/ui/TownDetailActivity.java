/*
 * Shows one town, chosen by the int extra "tid": a header with its picture and intro, then its
 * columns, each a head row followed by its article rows. onStart runs DataInitTask, which fetches
 * the town through GlobalTools.getTownById and, on success, calls initNews to flatten the columns
 * into listItem, add the header and bind NewsListItemAdapter. A tapped article row goes to
 * StartWebView, which opens an article, image set, video or registration screen according to the
 * row's type. A head row's more button reaches onMoreClick, which opens the column's full list.
 */
package com.talririx.app.fragment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.Const;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.TownColumn;
import com.talririx.app.fragment.domain.TownDao;
import com.talririx.app.fragment.ui.adapter.NewsListItemAdapter;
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

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TownDetailActivity extends FinalActivity {

	/**
	 * Filled by afinal's view injection from the layout set in onCreate.
	 */
	@ViewInject(id = R.id.listView1)
	ListView list;

	@ViewInject(id = R.id.progress_wait)
	ProgressBar waitLay;

	private GlobalTools globalTool;
	/**
	 * Written by the background fetch; it stays null on failure, which lets onStart retry.
	 */
	private TownDao voTown = null;
	private DataInitTask task;

	/**
	 * Shared image loader; initTops displays the town picture through it with options and
	 * animateFirstListener.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	private int tid;
	private String title;
	private TextView titleText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_town_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(this,SharePreferenceUtil.getLightness());

		// A missing, empty or failed picture shows the same default wall image; RGB_565 uses two
		// bytes per pixel, and images are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wall_default_image)
				.showImageForEmptyUri(R.drawable.wall_default_image)
				.showImageOnFail(R.drawable.wall_default_image)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true).build();
		if (getIntent() == null) {
			WarnUtils.toast(TownDetailActivity.this, "暂无数据");
		} else {
			// The town id is read as an int extra and turned into a string for the fetch.
			tid = getIntent().getExtras().getInt("tid");
			title = getIntent().getExtras().getString("title");
			titleText.setText(title);
		}
	}

	protected void onStart() {
		super.onStart();

		// Fetches again on each onStart until a town has loaded, so a failed load is retried when
		// the screen returns; a load still running is left to finish.
		if (voTown == null && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
			globalTool = new GlobalTools(this);
			(task = new DataInitTask()).execute();
		}
	}

	private class DataInitTask extends AsyncTask<Void, Integer, String> {
		String errorInfo;
		int ERRORCODE = 1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list stays hidden behind the progress bar until onPostExecute swaps them back,
			// whether or not the fetch succeeded.
			list.setVisibility(View.GONE);
			waitLay.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// voTown is written here on the background thread and read in onPostExecute after
				// this completes.
				voTown = globalTool.getTownById(tid+"");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// A failure leaves voTown null, so onPostExecute skips initNews and shows an empty
				// list.
				publishProgress(ERRORCODE);// 更新UI，显示错误
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) {
				WarnUtils.toast(TownDetailActivity.this, errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if (voTown != null) {
				initNews();
			}
			waitLay.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title);
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TownDetailActivity.this.finish();
			}
		});
		ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * Dispatches on the row's type: news and topic open NewsArticleActivity with "aid", images
	 * open ImageInfoActivity with "ImageAid", video plays path only when it is non-empty, and
	 * activity opens RegDetailActivity with "activityId"; any other type does nothing.
	 */
	private void StartWebView(String aid, String type, String path) {

		if (type.equals("news") || type.equals("topic")) {

			Bundle bundle = new Bundle();
			bundle.putString("aid", aid);
			ActivityUtils.to(TownDetailActivity.this,
					NewsArticleActivity.class, bundle);

		} else if (type.equals("images")) {

			Bundle bundle = new Bundle();
			bundle.putString("ImageAid", aid);
			ActivityUtils.to(TownDetailActivity.this, ImageInfoActivity.class,
					bundle);

		} else if (type.equals("video")) {

			if (path != null && !path.equals("")) {
				playVideo(path);
			}

		} else if (type.equals("activity")) {
			Bundle bundle = new Bundle();
			bundle.putString("activityId", aid);

			ActivityUtils.to(TownDetailActivity.this, RegDetailActivity.class,
					bundle);
		}
	}

	private void playVideo(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		// Asks the system for an app that can view the URL as MP4 video; startActivity throws
		// ActivityNotFoundException if none can.
		it.setDataAndType(Uri.parse(url), "video/mp4");
		startActivity(it);
	}

	/**
	 * Opens the full list of one town column, passing its app id and column id as string extras.
	 */
	private void StartNewsActivity(String appid, String columnid) {
		Bundle bundle = new Bundle();
		bundle.putString("appid", appid);
		bundle.putString("columnid", columnid);
		ActivityUtils.to(TownDetailActivity.this, TownMoreNewsActivity.class,
				bundle);
	}

	private View initTops() {
		View view = getLayoutInflater().inflate(R.layout.town_detail, null);

		ImageView imgPic = (ImageView) view.findViewById(R.id.imgPic);
		TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
		// An empty picture URL hides the image, and an empty intro likewise hides the text.
		if (voTown.getPic().equals("")) {
			imgPic.setVisibility(View.GONE);
		} else {
			imageLoader.displayImage(voTown.getPic(), imgPic, options,
					animateFirstListener);
			imgPic.setVisibility(View.VISIBLE);
		}
		if (voTown.getIntro().equals("")) {
			txtDesc.setVisibility(View.GONE);
		} else {
			txtDesc.setText(voTown.getIntro());
			txtDesc.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Flat rows for the adapter, shared with the item click listener, which indexes it by list
	 * position.
	 */
	private List<Map<String, Object>> listItem;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initNews() {
		listItem = new ArrayList<Map<String, Object>>();

		// Each column adds a head row and then one row per article, e.g. column A with two
		// articles and column B with one give [headA, a1, a2, headB, b1].
		if (voTown.getColumn() != null && voTown.getColumn().size() > 0) {
			for (int i = 0; i < voTown.getColumn().size(); i++) {
				TownColumn town = voTown.getColumn().get(i);
				HashMap<String, Object> headmap = new HashMap<String, Object>();
				headmap.put("viewType", Const.TYPE_LIST_HEAD);
				headmap.put("headName", town.getTitle());
				// headCid and headColumnId both hold the column id.
				headmap.put("headCid", town.getColumnid());
				headmap.put("headAppId", town.getApplyid());
				headmap.put("headColumnId", town.getColumnid());

				listItem.add(headmap);

				List<ArticleDao> articleList = voTown.getColumn().get(i)
						.getArticle();

				if (articleList != null && articleList.size() > 0) {
					for (int j = 0; j < articleList.size(); j++) {

						ArticleDao article = articleList.get(j);

						HashMap map = new HashMap();
						map.put("viewType", Const.TYPE_LIST_ITEM);
						map.put("news", article.getTitle());
						map.put("aid", article.getInfoid());
						map.put("type", article.getType());
						map.put("path", article.getLink());
						listItem.add(map);
					}
				}
			}
		}
		// The from/to arrays bind the "news" title to textView_news; aid, type and path are read
		// back from the map on click.
		NewsListItemAdapter listItemAdapter = new NewsListItemAdapter(this,
				listItem, R.layout.listitem_town_news, new String[] { "news" },
				new int[] { R.id.textView_news });
		View topView = initTops();

		// The header is added before setAdapter and is non-selectable; it takes position 0, so
		// listItem rows start at list position 1.
		list.addHeaderView(topView, null, false);
		list.setAdapter(listItemAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Head rows open nothing; their "更多" button opens the column.
				if (pos - 1 >= 0 && !listItem.get(pos - 1).get("viewType").equals(Const.TYPE_LIST_HEAD)) {
					// In the example above, pos 2 maps to listItem[1], article a1.
					Map<String, Object> map = listItem
							.get(pos - 1);
					String aid = (String) map.get("aid");
					String type = (String) map.get("type");
					String path = (String) map.get("path");

					StartWebView(aid, type, path);
				}
			}

		});
	}

	public void onMoreClick(View v) {
		Log.i("TownDetailActivity", "" + v);
		// The column id is read from tag key list_head_cid, and the app id from tag key
		// list_head_appid.
		String columnid = (String) v.getTag(R.id.list_head_cid);
		String appid = (String) v.getTag(R.id.list_head_appid);

		StartNewsActivity(appid, columnid);

	}

}
