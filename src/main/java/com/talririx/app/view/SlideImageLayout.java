/*
 * Builds one ImageView page per advert, loads its picture through the ImageLoader singleton and
 * records its info id in build order. All pages share one tap behaviour: they open
 * NewsArticleActivity with the id at pageIndex. The caller must therefore keep pageIndex in step
 * with the visible page, and start each new set with setCircleImageLayout so the ids line up with
 * page positions.
 */
package com.talririx.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.AdvertDao;
import com.talririx.app.fragment.ui.NewsArticleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 幻灯片页面: builds one page (the advert's picture) per advert for a ViewPager. A tap on the
 * slider opens the article of the page last set with setPageIndex (the caller's dots are its own).
 */
public class SlideImageLayout {

	private final Activity activity;
	/**
	 * Shows the default picture while loading and for empty or failed URIs. RGB_565 uses two bytes
	 * per pixel, and results are cached both in memory and on disc.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.wall_default_image)
			.showImageForEmptyUri(R.drawable.wall_default_image)
			.showImageOnFail(R.drawable.wall_default_image)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	private List<String> infoids = new ArrayList<String>();
	private int pageIndex;

	public SlideImageLayout(Activity activity) {
		this.activity = activity;
	}

	/** Starts a new set of count pages, the first one current. */
	public void setCircleImageLayout(int count) {
		infoids = new ArrayList<String>(count);
		pageIndex = 0;
	}

	public View getSlideImageLayout(AdvertDao item) {
		return page(item.getPic(), item.getInfoid());
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}

	protected View page(String pic, String infoid) {
		infoids.add(infoid);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(pic, image, options);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An index past the recorded ids, or a null or empty id, makes the tap do nothing.
				String aid = pageIndex < infoids.size() ? infoids.get(pageIndex) : null;
				if (aid != null && aid.length() > 0) {
					Intent intent = new Intent(activity, NewsArticleActivity.class);
					intent.putExtra("aid", aid);
					activity.startActivity(intent);
				}
			}
		});
		return image;
	}
}
