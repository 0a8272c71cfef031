/*
 * Runs one search for the term passed in the "searchKey" extra and lists the matching news.
 * onCreate sets up the title bar and item clicks, then starts NewsInitTask. The task hides the
 * list behind a progress bar, calls GlobalTools.Search off the main thread, and on completion
 * fills the list through NewsAdapter. Tapping a row opens NewsArticleActivity with that item's id
 * under "aid".
 */
package com.talririx.app.fragment.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.NewsAdapter;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SearchDetailActivity extends FinalActivity {

	/**
	 * Set only by NewsInitTask; the item click reads rows from it by position, so list positions
	 * must match its info list.
	 */
	private GlobalDao voGlobal = null;
	private NewsAdapter listAdapter;
	private String searchKey = null;
	private GlobalTools globalTool;
	
	@ViewInject(id = R.id.progress_wait)
	ProgressBar waitLay;
	@ViewInject(id = R.id.list_view)
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_search_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);

		initTitleBar();
		LightnessControl.SetLightness(SearchDetailActivity.this, SharePreferenceUtil.getLightness());
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions index voGlobal's info list directly, because this list has no header
				// rows and the adapter was built from that same list.
				String aid = voGlobal.getInfo().get(pos).getInfoid();
				Intent intent = new Intent().setClass(SearchDetailActivity.this, NewsArticleActivity.class);
		  		Bundle bundle = new Bundle();
		  		bundle.putString("aid", aid);
		  		intent.putExtras(bundle);
		  		startActivity(intent);
			}
		});
		globalTool = new GlobalTools(this);
		Bundle bundle = getIntent().getExtras();
		// Without extras, searchKey stays null and is still passed to Search.
		if(bundle != null) {
			searchKey = bundle.getString("searchKey");
		}
		new NewsInitTask().execute();
		
	}

	private void initTitleBar()
	{
		ImageView leftButton=(ImageView)findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SearchDetailActivity.this.finish();
			}
		});
		TextView titleText=(TextView)findViewById(R.id.title);
		titleText.setText("新闻搜索");
		ImageView rightButton=(ImageView)findViewById(R.id.right_btn);
		rightButton.setVisibility(View.INVISIBLE);
	}

	private class NewsInitTask extends AsyncTask<Void, Integer, String> {
		/**
		 * Written on the background thread and read later in onProgressUpdate on the main thread.
		 */
		String errorInfo;
		int ERRORCODE=1;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listView.setVisibility(View.INVISIBLE);
			waitLay.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				voGlobal = globalTool.Search(searchKey);
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// The failure goes through publishProgress so the toast is shown on the main
				// thread; voGlobal keeps whatever value it had before the call.
				publishProgress(ERRORCODE);
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (ERRORCODE == progress[0]) {
				Toast.makeText(SearchDetailActivity.this, errorInfo, Toast.LENGTH_LONG).show();
			}
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A failed or empty result sets no adapter, so the list is shown empty; in every case
			// the progress bar is hidden and the list made visible.
			if(voGlobal != null && voGlobal.getInfo() != null && voGlobal.getInfo().size() > 0) {
				listAdapter = new NewsAdapter(getApplicationContext(), voGlobal.getInfo());
				listView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			}
			waitLay.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}
	}
	
	
}
