/*
 * Shows a fixed set of six entries and turns each tap into an activity launch. onCreateView
 * inflates the layout once and reuses it. onActivityCreated then looks up the six entry views and
 * attaches their click handlers. Three entries go through toChange, which passes a title and a url
 * to WebviewActivity. The other three go through toDetail, which passes a title and a type key to
 * MediaDetailActivity.
 */
package com.talririx.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talririx.app.R;
import com.talririx.app.fragment.ui.MediaDetailActivity;
import com.talririx.app.fragment.ui.WebviewActivity;
import com.talririx.app.utils.ActivityUtils;

/**
 * Entry grid for the media channels. Entries with a link open WebviewActivity; the others open
 * MediaDetailActivity with a short type key instead.
 */
public class AllMediaFragment extends Fragment {
	/**
	 * Inflated root kept across view recreation, so a second onCreateView returns this same view
	 * instead of inflating again.
	 */
	private View mMedia = null;
	private LinearLayout btnReport, btnWeibo, btnWeixin, btnWeb, btnHand, btnPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mMedia == null) {
			mMedia = inflater.inflate(R.layout.fragment_allmedia, container, false);
		}
		return mMedia;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews and setListener both read mMedia, so they run only once it is set. setListener
		// must come after initViews because it uses the buttons that initViews assigns.
		if (mMedia != null) {
			initViews();
			setListener();
		}
	}
	private void initViews() {
		btnReport = (LinearLayout) mMedia.findViewById(R.id.btnReport);
		btnWeibo = (LinearLayout) mMedia.findViewById(R.id.btnWeibo);
		btnWeixin = (LinearLayout) mMedia.findViewById(R.id.btnWeixin);
		btnWeb = (LinearLayout) mMedia.findViewById(R.id.btnWeb);
		btnHand = (LinearLayout) mMedia.findViewById(R.id.btnHand);
		btnPhone = (LinearLayout) mMedia.findViewById(R.id.btnPhone);
	}
	private void setListener() {
		
		btnReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toChange("手机报数字报", "http://epaper.example/?appkey=1");
			}
		});
		btnWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toChange("启东日报官方微博", "http://weibo.com/example");
			}
		});
		btnWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetail("启东日报官方微信", "weixin");
			}
		});
		btnWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toChange("启东新闻网", "http://www.news.example");
			}
		});
		btnHand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetail("移动启东", "app");
			}
		});
		btnPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetail("移动手机报", "phone");
			}
		});
	}
	
	/**
	 * Packs the url and title under the keys "url" and "title" and starts WebviewActivity with
	 * them through ActivityUtils.to, using the host activity as the context.
	 */
	private void toChange(String title, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		ActivityUtils.to(getActivity(), WebviewActivity.class, bundle);
	}
	/**
	 * Works like toChange but uses the key "type" instead of "url", so MediaDetailActivity
	 * receives a short key such as "weixin" rather than an address.
	 */
	private void toDetail(String title, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("title", title);
		ActivityUtils.to(getActivity(), MediaDetailActivity.class, bundle);
	}
}
