/*
 * Binds ArticleDao items to news rows of title, intro and an optional picture. getView builds a
 * ViewHolder once per row and rebinds the three views each time the row is used; VideoAdapter
 * inherits this unchanged. The picture view is hidden or shown for each item, and only a non-blank
 * url is sent to the image loader.
 */
package com.talririx.app.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 新闻列表：标题、简介，有配图时左侧显示配图
 */
public class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ArticleDao> list;
	private DisplayImageOptions options;
	/**
	 * Listener shared by every row.
	 */
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public NewsAdapter(Context context, List<ArticleDao> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// Same image options as ImgAdapter: a stub while loading and on failure, RGB_565, exact
		// scaling, and memory and disk cache.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.wall_default_image).showImageForEmptyUri(R.color.transparent).showImageOnFail(R.drawable.wall_default_image).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list gives no rows; getItem and getView assume a list is present.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = inflater.inflate(R.layout.adapter_news_item, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.item_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_title);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleDao item = list.get(position);
		holder.tvTitle.setText(item.getTitle());
		// A null intro shows empty text.
		holder.tvIntro.setText(item.getIntro());
		// A blank pic hides the picture. Both branches set the visibility, since the row may be recycled.
		String pic = item.getPic();
		// Whitespace-only counts as blank: "  " hides the picture, and "  a.jpg " is trimmed to
		// a.jpg before loading.
		if (pic == null || pic.trim().equals("")) {
			holder.ivPic.setVisibility(View.GONE);
		} else {
			holder.ivPic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pic.trim(), holder.ivPic, options, animateFirstListener);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvIntro;
	}
}
