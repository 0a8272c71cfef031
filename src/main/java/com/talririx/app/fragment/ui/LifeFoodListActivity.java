/*
 * Fetches one life record by the "aid" extra on a background thread and lists its extend entries,
 * opening LifeFoodActivity with the tapped entry's extend id. onStart posts GET_DATA_FROM_DETAIL
 * to mHandler, which shows the spinner and starts the fetch thread. That thread posts
 * GET_SUCCESSED for a non-null record, or GET_FAILED for a null record or an exception. On
 * success, the main thread copies the entries into extendList, which is shared with infoAdapter,
 * and attaches the item click listener.
 */
package com.talririx.app.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.LifeDao;
import com.talririx.app.fragment.ui.adapter.InfoListAdapter;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LifeFoodListActivity extends FinalActivity {
	/**
	 * Message codes exchanged between the fetch thread and mHandler.
	 */
	private static final int GET_DATA_FROM_DETAIL = 1;
	private static final int GET_FAILED = 3;
	private static final int GET_SUCCESSED = 4;

	@ViewInject(id = R.id.list_view)
	ViewPaperListView listView;
	@ViewInject(id = R.id.progress_wait)
	ProgressBar wait_lay;

	/**
	 * Read from the "aid" extra; while it stays null, onStart never loads.
	 */
	private String aid = null;
	/**
	 * Non-null after a successful load, which stops onStart from refetching on later starts; a
	 * failed load leaves it null, so the next start retries.
	 */
	private LifeDao voGlobal = null;
	private InfoListAdapter infoAdapter = null;
	/**
	 * Shared with infoAdapter, so mutate it in place only.
	 */
	private List<LifeDao.ExtendInfo> extendList = new ArrayList<LifeDao.ExtendInfo>();

	private GlobalTools tools = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_life_group_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		initTitleBar();
		if (getIntent() == null) {
			// No load will start, so the spinner is hidden straight away.
			WarnUtils.toast(this, "暂无数据");
			wait_lay.setVisibility(View.GONE);
		} else {
			aid = getIntent().getExtras().getString("aid");
		}
	}

	public void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("信息");

		ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (aid != null && voGlobal == null) {
			// Adapter and tools are created only when a load is about to run, and tools must exist
			// before getDataFromDetail uses it.
			infoAdapter = new InfoListAdapter(this, extendList);
			listView.setAdapter(infoAdapter);
			tools = new GlobalTools(this);
			mHandler.sendEmptyMessage(GET_DATA_FROM_DETAIL);
		}
	}

	/**
	 * Built during construction, so handleMessage runs on the main thread and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_FROM_DETAIL:
				listView.setVisibility(View.GONE);
				wait_lay.setVisibility(View.VISIBLE);
				getDataFromDetail();
				break;
			case GET_FAILED:
				listView.setVisibility(View.GONE);
				wait_lay.setVisibility(View.GONE);
				break;
			case GET_SUCCESSED:
				initViews();
				listView.setVisibility(View.VISIBLE);
				wait_lay.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private void getDataFromDetail() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					// The second argument is always an empty string here.
					voGlobal = tools.getLifeById(aid, "");
					if (voGlobal != null) {
						mHandler.sendEmptyMessage(GET_SUCCESSED);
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

	private void initViews() {
		// A null or empty extend list leaves extendList and the adapter untouched, but the click
		// listener is still attached below.
		if (voGlobal.getExtend() != null && voGlobal.getExtend().size() > 0) {
			extendList.clear();
			extendList.addAll(voGlobal.getExtend());
			infoAdapter.notifyDataSetChanged();
		}
		setListener();
	}

	private void setListener() {
		// Runs on every successful load and replaces any earlier listener on the list view.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// position 0 is the list header
				if (pos - 1 >= 0) {
					// List positions are offset by one from extendList. Tapping pos 3 opens
					// extendList.get(2).
					String foodId = extendList.get(pos - 1).getExtendid();
					// The extend id is passed under the "foodId" key, which LifeFoodActivity reads
					// in onCreate.
					Bundle bundle = new Bundle();
					bundle.putString("foodId", foodId);
					ActivityUtils.to(LifeFoodListActivity.this,
							LifeFoodActivity.class, bundle);
				}
			}
		});
	}
}
