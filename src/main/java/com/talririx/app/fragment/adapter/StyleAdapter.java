/*
 * Supplies image-only items, one per ColumnDao, each showing the entry's thumb URL in a single
 * ImageView. Row views are inflated once and reused through a holder stored as the view's tag.
 * Images come from the shared Universal Image Loader instance, with stub, failure, empty-URI and
 * caching options built once in the constructor.
 */
package com.talririx.app.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ColumnDao;
import com.talririx.app.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StyleAdapter extends BaseAdapter {
	 
    private Context mContext;
    private List<ColumnDao> stylesItems;
    private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    
	public StyleAdapter(Context mContext,List<ColumnDao> stylesItems) {
		this.mContext = mContext;
		this.stylesItems = stylesItems;
		// Fetching the inflater from the system service yields the same inflater that
		// LayoutInflater.from returns.
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.wall_default_image).showImageForEmptyUri(R.color.transparent).showImageOnFail(R.drawable.wall_default_image).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).build();
		
	}

	@Override
	public int getCount() {
		return stylesItems.size();
	}

	@Override
	public Object getItem(int position) {
		return stylesItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_style_item, null);
			holder.relLay = (ImageView) convertView.findViewById(R.id.itemStyle_rel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
			// This runs on every call, for new and reused views alike, so a recycled view is
			// pointed at its new position's thumb. A null or empty thumb shows the transparent
			// empty-URI image.
			imageLoader.displayImage(stylesItems.get(position).getThumb(), holder.relLay, options,animateFirstListener);
		return convertView;
	}

	private class ViewHolder {
		ImageView relLay;
	}

}
