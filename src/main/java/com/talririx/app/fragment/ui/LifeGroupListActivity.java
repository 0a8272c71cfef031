/*
 * Lists the entries returned for one aid. On its first start a single background fetch loads the
 * record, and a main-thread Handler swaps the spinner for the list on success or hides both on
 * failure. Worker code only stores voGlobal and posts codes; views change only in handleMessage.
 * Tapping a row opens LifeGroupActivity, passing that row's join id as "groupId".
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
import com.talririx.app.fragment.ui.adapter.SaleListAdapter;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LifeGroupListActivity extends FinalActivity{
	
	private static final int GET_DATA_FROM_DETAIL = 1;
	private static final int GET_FAILED = 3;
	private static final int GET_SUCCESSED = 4;
	
	@ViewInject(id=R.id.list_view)
	ViewPaperListView listView;
	
	@ViewInject(id=R.id.progress_wait)
	ProgressBar wait_lay;
	
	/**
	 * Read from the intent extra "aid". If it stays null, onStart never starts a load.
	 */
	private String aid = null;
	
	private LifeDao voGlobal = null;
	private SaleListAdapter saleAdapter = null;
	/**
	 * Backing list for saleAdapter. initViews refills it in place, so the adapter reflects the
	 * change after notifyDataSetChanged.
	 */
	private List<LifeDao.JoinInfo> joinList = new ArrayList<LifeDao.JoinInfo>();
	
	private GlobalTools tools;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_life_group_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		initTitleBar();
		if(getIntent()==null){
			WarnUtils.toast(this, "\u6682\u65e0\u6570\u636e");
			wait_lay.setVisibility(View.GONE);
			return;
		}else{
			aid = getIntent().getExtras().getString("aid");
		}
	}
	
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
		TextView titleText = (TextView)findViewById(R.id.title);
		titleText.setText("\u4fe1\u606f");
		ImageView rightBBubton  = (ImageView)findViewById(R.id.right_btn);
		rightBBubton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// voGlobal is set only after a fetch, so a screen that has already loaded does not
		// refetch. A null result leaves voGlobal null, so a later onStart tries again.
		if(aid!=null&&voGlobal==null){
			saleAdapter = new SaleListAdapter(this, joinList);
			listView.setAdapter(saleAdapter);
			// tools must exist before GET_DATA_FROM_DETAIL is posted, because the worker thread
			// calls it.
			tools = new GlobalTools(this);
			mHandler.sendEmptyMessage(GET_DATA_FROM_DETAIL);
		}
	}
	
	private void getDataFromDetail() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					voGlobal = tools.getLifeById(aid, "");
					if(voGlobal!=null){
						mHandler.sendEmptyMessage(GET_SUCCESSED);
					}else{
						mHandler.sendEmptyMessage(GET_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// GET_FAILED hides both the list and the spinner.
					mHandler.sendEmptyMessage(GET_FAILED);
				}
			}
		}.start();
	}
	
	private void initViews() {
		// Rows are replaced only when the join list is non-empty; otherwise the list keeps its
		// previous rows. The click listener is attached on every success either way.
		if(voGlobal.getJoin()!=null&&voGlobal.getJoin().size()>0){
			joinList.clear();
			joinList.addAll(voGlobal.getJoin());
			saleAdapter.notifyDataSetChanged();
		}
		setListener();
	}
	
	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The joinList index is pos-1; position 0 is the list header.
				if(pos-1>=0){
					// For example, tapping pos 1 opens joinList.get(0).
					String groupId = joinList.get(pos-1).getJoinid();
					Bundle bundle = new Bundle();
					bundle.putString("groupId", groupId);
					ActivityUtils.to(LifeGroupListActivity.this, LifeGroupActivity.class, bundle);
				}
			}
		});
	}
	
	/**
	 * GET_DATA_FROM_DETAIL shows the spinner and starts the worker. The worker then posts
	 * GET_SUCCESSED to fill and show the list, or GET_FAILED.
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
	
}
