/*
 * Supplies gallery-style image cells from a list of ImageDao entries and loads each picture
 * asynchronously through the shared Universal Image Loader instance. The constructor builds one
 * set of display options that every cell reuses. getView recycles row views through a ViewHolder
 * kept in the row's tag. setmGalleryItemBackground sets the background that each image gets the
 * next time it is bound. getScale is a standalone helper that turns a distance from the centre
 * item into a size factor.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ImageDao;
import com.talririx.app.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ImageDao> images;
	
	/**
	 * Drawable resource drawn behind each image. It is 0 until setmGalleryItemBackground is
	 * called, and setBackgroundResource(0) clears the background.
	 */
	int mGalleryItemBackground;
	/**
	 * A single listener instance receives the load callbacks for every cell's displayImage call.
	 */
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	
	public ImageAdapter(Context c,List<ImageDao> images) {
		mContext = c;
		this.images = images;
		this.inflater = LayoutInflater.from(mContext);
		
		 // The default wall image is shown while loading, for an empty URI and on failure. RGB_565
		 // stores two bytes per pixel instead of four, and results are cached both in memory and
		 // on disc.
		 options = new DisplayImageOptions.Builder()
									.showStubImage(R.drawable.wall_default_image)
									.showImageForEmptyUri(R.drawable.wall_default_image)
									.showImageOnFail(R.drawable.wall_default_image)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.imageScaleType(ImageScaleType.EXACTLY)
									.cacheInMemory(true)
									.cacheOnDisc(true)
									.build();
	}


	
	
	public void setmGalleryItemBackground(int mGalleryItemBackground) {
		this.mGalleryItemBackground = mGalleryItemBackground;
	}




	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public ImageDao getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the image view so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {  
		ImageView imageView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.style_imageview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_style);
            convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if (images != null && images.size() > 0) {
			ImageDao item = images.get(position);
			
			// The entry's id is stored on the image view itself, separate from the ViewHolder kept
			// in the row's tag.
			holder.imageView.setTag(item.getInfoid());
			
			imageLoader.displayImage(item.getPic(), holder.imageView, options, animateFirstListener);
			
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setBackgroundResource(mGalleryItemBackground);
		}
		return convertView;
		
	}
	
	// Scale halves with each step away from the centre item
	public float getScale(boolean focused, int offset) {
	    // Example: offset 0 gives 1.0, offset 1 or -1 gives 0.5, and offset -3 gives 0.125.
	    return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
	
}
