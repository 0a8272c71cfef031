/*
 * Pages through a set of images, one per page. Each page is a new ImageView that fills the pager,
 * and Universal Image Loader fetches its image from the entry's URL. A page is removed from the
 * container when the pager drops it, and every page uses the same display options.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ImageDao;
import com.talririx.app.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 图集翻页：每页一张图片
 */
public class ImagePageAdapter extends PagerAdapter {
	private Context mContext;
	private List<ImageDao.InfoFile> list;
	/**
	 * Built once in the constructor. The default image shows while loading, for an empty URL and
	 * on failure. Images are decoded as RGB_565 at exact scale and cached both in memory and on
	 * disk.
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ImagePageAdapter(Context context, List<ImageDao.InfoFile> list) {
		this.mContext = context;
		this.list = list;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.wall_default_image).showImageForEmptyUri(R.drawable.wall_default_image).showImageOnFail(R.drawable.wall_default_image).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so instantiateItem is never called for it.
		return list != null ? list.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage(list.get(position).getUrl(), imageView, options, animateFirstListener);
		// The page must be added to the container here, because the pager only keeps the returned
		// object.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
